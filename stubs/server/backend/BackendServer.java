// A small working replacement of the app's HTTP backend, for tests and the start example:
// a JDK HttpServer on loopback answering the endpoints of ApiInterface that the app calls, each
// doing its work on the in-memory Store and replying in the JSON shape that its caller reads.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store.CatalogueSong;
import backend.Store.Member;
import backend.Store.ResetCode;
import backend.Store.Review;
import backend.Store.Song;
import backend.Store.SongRequest;
import backend.Store.Team;
import backend.Store.User;

public class BackendServer {

    public final Store store = new Store();
    private final HttpServer http;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();

    /** Starts the server on 127.0.0.1:port (8765 is the app's base_url; 0 picks a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
    }

    public static BackendServer start() {
        return start(8765);
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes an endpoint answer with HTTP 500 from now on, as a failing server does (tests of the app's error paths). */
    public void breakRoute(String path) {
        routes.put(path, r -> { throw new IllegalStateException("endpoint down"); });
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes.put("api/login", this::login);
        routes.put("api/google-login", this::googleLogin);
        routes.put("api/google-register", this::googleRegister);
        routes.put("api/signup", this::signup);
        routes.put("api/forgot-password", this::forgotPassword);
        routes.put("api/reset-password", this::resetPassword);
        routes.put("api/get_musicians", this::getMusicians);
        routes.put("api/updatelocation", this::updateLocation);
        routes.put("api/updatelocation_and_onlinestatus", this::updateLocation);
        routes.put("api/songcreate", this::songCreate);
        routes.put("api/removesong", this::removeSong);
        routes.put("api/get_musician_songs", this::getMusicianSongs);
        routes.put("api/postsongrequest", this::postSongRequest);
        routes.put("api/get_song_requests", this::getSongRequests);
        routes.put("api/updatesongrequest", this::updateSongRequest);
        routes.put("api/get_songs_categories", this::getSongsCategories);
        routes.put("api/get_songs_by_category", this::getSongsByCategory);
        routes.put("api/search", this::search);
        routes.put("api/get_global_songs", this::getGlobalSongs);
        routes.put("api/get_user_song_history", this::getUserSongHistory);
        routes.put("api/get_song_history", this::getSongHistory);
        routes.put("api/postreview", this::postReview);
        routes.put("api/profileavailability", this::profileAvailability);
        routes.put("api/updateMusicianGlobalMode", this::globalMode);
        routes.put("api/user_profile", r -> profile(r.get("user_id")));
        routes.put("api/musician_profile", r -> profile(r.get("musician_id")));
        routes.put("api/update_musician_profile", this::updateProfile);
        routes.put("api/get_my_team_requests", this::getMyTeam);
        routes.put("api/teamcreate", this::teamCreate);
        routes.put("api/sendteamrequest", this::sendTeamRequest);
        routes.put("api/my_team_requests", this::myTeamRequests);
        routes.put("api/acceptteamrequest", this::acceptTeamRequest);
        routes.put("api/decline_team_request", this::declineTeamRequest);
        routes.put("api/my_team_list", this::myTeamList);
        routes.put("api/delete_team_member", this::deleteTeamMember);
        http.createContext("/", this::exchange);
        http.start();
        System.out.println("[backend] listening on " + store.baseUrl);
    }

    // ------------------------------------------------------------------ accounts

    private Object login(Req r) {
        for (User u : store.users) {
            if (u.email.equalsIgnoreCase(r.get("email")) && !u.password.isEmpty() && u.password.equals(r.get("password"))) {
                if (r.has("player_id")) u.playerId = r.get("player_id");
                return ok(map("user_id", u.id, "role", u.role, "profile_availability", u.availability,
                        "message", "Login successfully"));
            }
        }
        return fail("Invalid email or password");
    }

    private Object googleLogin(Req r) {
        for (User u : store.users) {
            if (!u.googleId.isEmpty() && u.googleId.equals(r.get("google_id"))) {
                if (r.has("player_id")) u.playerId = r.get("player_id");
                return ok(map("user_id", u.id, "role", u.role, "message", "Login successfully"));
            }
        }
        return fail("User not registered");
    }

    private Object googleRegister(Req r) {
        if (r.get("google_id").isEmpty()) return fail("google_id is required");
        for (User u : store.users) if (u.googleId.equals(r.get("google_id"))) return fail("User already registered");
        User u = store.addUser(r.get("email"), "", r.get("role").isEmpty() ? "audience" : r.get("role"),
                r.get("firstname"), r.get("lastname"), dbl(r.get("latitude")), dbl(r.get("longitude")));
        u.googleId = r.get("google_id");
        if (!r.get("name").isEmpty()) u.name = r.get("name");
        u.city = r.get("city"); u.state = r.get("state"); u.country = r.get("country"); u.playerId = r.get("player_id");
        return map("status", true, "new_user_id", u.id, "response", "Registered successfully");
    }

    private Object signup(Req r) {
        if (r.get("email").isEmpty() || r.get("password").isEmpty()) return fail("Email and password are required");
        for (User u : store.users) if (u.email.equalsIgnoreCase(r.get("email"))) return fail("Email already exists");
        User u = store.addUser(r.get("email"), r.get("password"), r.get("role").isEmpty() ? "musician" : r.get("role"),
                r.get("firstname"), r.get("lastname"), dbl(r.get("latitude")), dbl(r.get("longitude")));
        u.phoneNumber = r.get("phone_number"); u.about = r.get("about"); u.birthday = r.get("birthday");
        u.instrument = r.get("instrument"); u.city = r.get("city"); u.state = r.get("state");
        u.country = r.get("country"); u.playerId = r.get("player_id");
        savePicture(u, r.files.get("profile_picture"));
        return map("status", true, "response", "Registered successfully", "user_id", u.id);
    }

    private Object forgotPassword(Req r) {
        User u = null;
        for (User x : store.users) if (!r.get("email").isEmpty() && x.email.equalsIgnoreCase(r.get("email"))) u = x;
        if (u == null) return fail("Email not found");
        String email = u.email;
        store.resetCodes.removeIf(c -> c.email.equals(email));
        String code;
        do code = String.format("%04d", random.nextInt(10000)); while (resetCode(code) != null);
        ResetCode c = new ResetCode();
        c.email = email; c.code = code;
        store.resetCodes.add(c);
        System.out.println("[backend] reset code for " + email + ": " + code);
        return ok("A verification code has been sent to your email");
    }

    private Object resetPassword(Req r) {
        ResetCode c = resetCode(r.get("verification_code"));
        if (c == null) return fail("Invalid verification code");
        if (r.get("password").isEmpty()) return fail("Password is required");
        for (User u : store.users) if (u.email.equals(c.email)) u.password = r.get("password");
        store.resetCodes.remove(c);
        return ok("Password reset successfully");
    }

    private ResetCode resetCode(String code) {
        for (ResetCode c : store.resetCodes) if (c.code.equals(code)) return c;
        return null;
    }

    // ------------------------------------------------------------------ profile

    private Object profile(String id) {
        User u = store.user(id);
        if (u == null) return fail("User not found");
        return ok(profileOf(u));
    }

    private Map<String, Object> profileOf(User u) {
        return map("user_id", u.id, "email", u.email, "role", u.role, "name", u.name, "firstname", u.firstname,
                "lastname", u.lastname, "phone_number", u.phoneNumber, "about", u.about, "birthday", u.birthday,
                "instrument", u.instrument, "latitude", str(u.latitude), "longitude", str(u.longitude),
                "city", u.city, "state", u.state, "country", u.country, "profile_picture", store.pictureUrl(u),
                "profile_availability", u.availability, "is_online", u.online,
                "musician_global_song_mode", u.globalMode, "earnings", str(u.earnings),
                "rating", rating(u.id), "total_songs", String.valueOf(songsOf(u.id).size()), "google_id", u.googleId);
    }

    private Object updateProfile(Req r) {
        User u = store.user(r.get("musician_id"));
        if (u == null) return fail("User not found");
        if (r.has("email") && !r.get("email").isEmpty()) {
            for (User x : store.users) if (x != u && x.email.equalsIgnoreCase(r.get("email"))) return fail("Email already exists");
            u.email = r.get("email");
        }
        if (r.has("firstname")) u.firstname = r.get("firstname");
        if (r.has("lastname")) u.lastname = r.get("lastname");
        if (r.has("name")) u.name = r.get("name");
        if (r.has("about")) u.about = r.get("about");
        if (r.has("instrument")) u.instrument = r.get("instrument");
        if (r.has("birthday")) u.birthday = r.get("birthday");
        if (r.has("phone_number")) u.phoneNumber = r.get("phone_number");
        if (r.has("latitude")) u.latitude = dbl(r.get("latitude"));
        if (r.has("longitude")) u.longitude = dbl(r.get("longitude"));
        savePicture(u, r.files.get("profile_picture"));
        return ok("Profile updated successfully");
    }

    private Object profileAvailability(Req r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        String a = r.get("availbility");
        u.availability = a.equalsIgnoreCase("active") || a.equals("1") ? "1" : "0";
        return ok(u.availability.equals("1") ? "You are now available" : "You are now unavailable");
    }

    private Object globalMode(Req r) {
        User u = store.user(r.get("musician_id"));
        if (u == null) return fail("User not found");
        u.globalMode = r.get("mode").equals("1") ? "1" : "0";
        return ok(u.globalMode.equals("1") ? "Global song mode on" : "Global song mode off");
    }

    private Object updateLocation(Req r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        u.latitude = dbl(r.get("latitude"));
        u.longitude = dbl(r.get("longitude"));
        if (r.has("is_online")) u.online = r.get("is_online").equals("1") ? "1" : "0";
        return ok(r.has("is_online") ? "Online status updated" : "Location updated");
    }

    private void savePicture(User u, Upload f) {
        if (f == null || f.bytes.length == 0) return;
        Store.Picture p = new Store.Picture();
        boolean png = f.bytes.length > 3 && (f.bytes[0] & 0xff) == 0x89 && f.bytes[1] == 'P';
        p.contentType = png ? "image/png" : (f.bytes[0] & 0xff) == 0xff ? "image/jpeg"
                : f.contentType.contains("/") && !f.contentType.endsWith("*") ? f.contentType : "application/octet-stream";
        p.name = u.id + "-" + store.nextId() + (png ? ".png" : ".jpg");
        p.bytes = f.bytes;
        store.pictures.put(p.name, p);
        u.picture = p.name;
    }

    // ------------------------------------------------------------------ nearby musicians and teams

    private Object getMusicians(Req r) {
        double lat = dbl(r.get("latitude")), lng = dbl(r.get("longitude")), radius = dbl(r.get("radius"));
        String filter = r.get("filter_by");
        List<Object[]> found = new ArrayList<>();
        for (User u : store.users) {
            if (!u.role.equals("musician") || !u.availability.equals("1")) continue;
            double d = km(lat, lng, u.latitude, u.longitude);
            if (d <= radius) found.add(new Object[]{d, map("user_id", u.id, "musician_radius", round(d), "role", u.role,
                    "firstname", u.firstname, "lastname", u.lastname, "profile_picture", store.pictureUrl(u),
                    "about", u.about, "song_count", String.valueOf(songsOf(u.id).size()), "avg_rating", rating(u.id),
                    "is_online", u.online.equals("1") ? 1 : 0, "city", u.city,
                    "latitude", str(u.latitude), "longitude", str(u.longitude))});
        }
        List<Object[]> teams = new ArrayList<>();
        for (Team t : store.teams) {
            User leader = store.user(t.leaderId);
            if (leader == null) continue;
            double d = km(lat, lng, leader.latitude, leader.longitude);
            if (d <= radius) teams.add(new Object[]{d, map("id", t.id, "team_name", t.name, "leader_id", t.leaderId,
                    "lastname", "", "distance", round(d), "song_count", String.valueOf(songsOf(t.id).size()),
                    "profile_picture", store.pictureUrl(leader), "rating", rating(t.id),
                    "member_count", String.valueOf(store.acceptedMembers(t.id).size() + 1))});
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        if (!filter.equals("team")) resp.put("musicians", nearestFirst(found));
        if (filter.equals("team") || filter.equals("both")) resp.put("teams", nearestFirst(teams));
        return ok(resp);
    }

    private static List<Object> nearestFirst(List<Object[]> rows) {
        rows.sort(Comparator.comparingDouble(a -> (Double) a[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] a : rows) out.add(a[1]);
        return out;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    // ------------------------------------------------------------------ songs

    /** The songs of a musician, or of a team (its leader's and accepted members'). */
    private List<Song> songsOf(String id) {
        List<String> owners = new ArrayList<>();
        Team t = store.team(id);
        if (t != null) { owners.add(t.leaderId); owners.addAll(store.acceptedMembers(t.id)); } else owners.add(id);
        List<Song> out = new ArrayList<>();
        for (Song s : store.songs) if (owners.contains(s.musicianId)) out.add(s);
        return out;
    }

    private Map<String, Object> songRow(Song s) {
        return map("id", s.id, "musician_id", s.musicianId, "song_name", s.name, "song_author", s.author,
                "default_amount", s.defaultAmount, "min_amount", s.minAmount, "created_at", time(s.createdAt));
    }

    private static Map<String, Object> catalogueRow(CatalogueSong c) {
        return map("id", c.id, "song", c.song, "artist", c.artist, "category", c.category, "year", c.year,
                "min_amount", c.minAmount, "default_amount", c.defaultAmount);
    }

    private Object songCreate(Req r) {
        if (store.user(r.get("musician_id")) == null) return fail(map("message", "User not found"));
        if (r.get("song_name").isEmpty()) return fail(map("message", "Song name is required"));
        Song s = store.addSong(r.get("musician_id"), r.get("song_name"), r.get("song_author"),
                r.get("default_amount"), r.get("min_amount"));
        return ok(map("message", "Song added successfully", "song_id", s.id));
    }

    private Object removeSong(Req r) {
        Song s = store.song(r.get("song_id"));
        if (s == null || !s.musicianId.equals(r.get("musician_id"))) return map("status", false, "message", "Song not found");
        store.songs.remove(s);
        return map("status", true, "message", "Song removed successfully");
    }

    private Object getMusicianSongs(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Song s : store.songs) if (s.musicianId.equals(r.get("musician_id"))) rows.add(songRow(s));
        return ok(rows);
    }

    private Object getSongsCategories(Req r) {
        String id = r.get("musician_id");
        List<Object> musician = new ArrayList<>();
        Team t = store.team(id);
        User u = store.user(id);
        if ((t != null || u != null) && !songsOf(id).isEmpty())
            musician.add(map("musician_id", id, "category_name", t != null ? t.name : (u.firstname + " " + u.lastname).trim()));
        List<Object> global = new ArrayList<>();
        for (String c : categories()) global.add(map("category", c));
        return ok(map("musician", musician, "global", global));
    }

    private LinkedHashSet<String> categories() {
        LinkedHashSet<String> cats = new LinkedHashSet<>();
        for (CatalogueSong c : store.catalogue) cats.add(c.category);
        return cats;
    }

    private Object getSongsByCategory(Req r) {
        List<Object> rows = new ArrayList<>();
        if (!r.get("musician_id").isEmpty()) {
            for (Song s : songsOf(r.get("musician_id"))) rows.add(songRow(s));
        } else {
            for (CatalogueSong c : store.catalogue)
                if (r.get("category_name").isEmpty() || c.category.equalsIgnoreCase(r.get("category_name"))) rows.add(catalogueRow(c));
        }
        return ok(rows);
    }

    /** filter "artist": musicians' songs by name or author; "category": the catalogue by category; "": both. */
    private Object search(Req r) {
        String q = r.get("search").trim().toLowerCase(Locale.ROOT), f = r.get("filter");
        List<Object> musicianSongs = new ArrayList<>(), globalSongs = new ArrayList<>();
        if (!f.equalsIgnoreCase("category"))
            for (Song s : store.songs)
                if (s.name.toLowerCase(Locale.ROOT).contains(q) || s.author.toLowerCase(Locale.ROOT).contains(q)) musicianSongs.add(songRow(s));
        if (!f.equalsIgnoreCase("artist"))
            for (CatalogueSong c : store.catalogue) {
                boolean hit = c.category.toLowerCase(Locale.ROOT).contains(q) || (!f.equalsIgnoreCase("category")
                        && (c.song.toLowerCase(Locale.ROOT).contains(q) || c.artist.toLowerCase(Locale.ROOT).contains(q)));
                if (hit) globalSongs.add(catalogueRow(c));
            }
        return ok(map("musician_songs", musicianSongs, "global_songs", globalSongs));
    }

    /** The list goes under "songs", as SongResponse reads it. */
    private Object getGlobalSongs(Req r) {
        List<Object> rows = new ArrayList<>();
        String cat = r.get("categoryname"), f = r.get("filter");
        if (!cat.isEmpty()) {
            for (CatalogueSong c : store.catalogue) if (c.category.equalsIgnoreCase(cat)) rows.add(catalogueRow(c));
        } else if (f.equalsIgnoreCase("category")) {
            for (String c : categories()) {
                int n = 0;
                for (CatalogueSong s : store.catalogue) if (s.category.equals(c)) n++;
                rows.add(map("category", c, "song_count", String.valueOf(n)));
            }
        } else {
            List<CatalogueSong> all = new ArrayList<>(store.catalogue);
            if (f.equalsIgnoreCase("year")) all.sort(Comparator.comparingInt(c -> (int) dbl(c.year)));
            for (CatalogueSong c : all) rows.add(catalogueRow(c));
        }
        return map("status", true, "songs", rows);
    }

    // ------------------------------------------------------------------ song requests

    private Object postSongRequest(Req r) {
        User requester = store.user(r.get("requested_user_id"));
        if (requester == null) return fail("User not found");
        boolean isTeam = r.get("is_team").equals("1");
        String mid = r.get("musician_id");
        User musician = isTeam ? null : store.user(mid);
        if (isTeam ? store.team(mid) == null : musician == null) return fail(isTeam ? "Team not found" : "Musician not found");
        if (musician != null && !musician.availability.equals("1")) return fail("Musician is not available");
        boolean global = r.get("song_from").equalsIgnoreCase("global");
        Song s = global ? null : store.song(r.get("song_id"));
        CatalogueSong c = global || s == null ? store.catalogueSong(r.get("song_id")) : null;
        if (s == null && c == null) return fail("Song not found");
        double amount = dbl(r.get("amount"));
        if (amount <= 0 || amount < dbl(s != null ? s.minAmount : c.minAmount))
            return fail("Amount must be at least the minimum amount of " + (s != null ? s.minAmount : c.minAmount));
        SongRequest q = store.addRequest(requester.id, mid, isTeam ? "1" : "0", s != null ? s.id : c.id,
                s != null ? "musician" : "global", r.get("amount"), "pending");
        q.latitude = r.get("latitude");
        q.longitude = r.get("longitude");
        return map("status", true, "response", "Song request sent successfully", "song_request_id", q.id);
    }

    /** Whether user userId answers request q: its musician, or the leader or a member of its team. */
    private boolean servedBy(SongRequest q, String userId) {
        if (!q.isTeam.equals("1")) return q.musicianId.equals(userId);
        Team t = store.team(q.musicianId);
        return t != null && (t.leaderId.equals(userId) || store.acceptedMembers(t.id).contains(userId));
    }

    /** {song name, artist} of a request. */
    private String[] songOf(SongRequest q) {
        if (q.songFrom.equalsIgnoreCase("global")) {
            CatalogueSong c = store.catalogueSong(q.songId);
            if (c != null) return new String[]{c.song, c.artist};
        } else {
            Song s = store.song(q.songId);
            if (s != null) return new String[]{s.name, s.author};
        }
        return new String[]{"", ""};
    }

    private List<SongRequest> newestFirst(List<SongRequest> list) {
        list.sort(Comparator.comparingLong((SongRequest q) -> q.createdAt).thenComparingInt(q -> Integer.parseInt(q.id)).reversed());
        return list;
    }

    private Object getSongRequests(Req r) {
        List<SongRequest> list = new ArrayList<>();
        for (SongRequest q : store.requests)
            if (servedBy(q, r.get("musician_id")) && (r.get("status").isEmpty() || q.status.equals(r.get("status")))) list.add(q);
        List<Object> rows = new ArrayList<>();
        for (SongRequest q : newestFirst(list)) {
            User a = store.user(q.requesterId);
            String[] song = songOf(q);
            rows.add(map("id", q.id, "song_request_id", q.id, "song_id", q.songId, "song_name", song[0],
                    "song_artist", song[1], "song_from", q.songFrom, "amount", q.amount,
                    "firstname", a == null ? "" : a.firstname, "lastname", a == null ? "" : a.lastname,
                    "profile_picture", store.pictureUrl(a), "status", q.status, "latitude", q.latitude,
                    "longitude", q.longitude, "created_at", time(q.createdAt), "timer_expires", time(q.timerExpires),
                    "is_team", q.isTeam, "musician_id", q.musicianId, "requested_user_id", q.requesterId));
        }
        return ok(rows);
    }

    private Object updateSongRequest(Req r) {
        SongRequest q = store.request(r.get("song_request_id"));
        if (q == null) return fail("Song request not found");
        String st = r.get("status");
        if (!Arrays.asList("pending", "accepted", "declined", "completed", "timed_out").contains(st)) return fail("Invalid status");
        if (st.equals("accepted")) q.timerExpires = System.currentTimeMillis() + (long) (dbl(r.get("timer_expire_string")) * 60_000);
        if (st.equals("completed") && !q.status.equals("completed") && r.get("update_earnings").equals("1")) {
            Team t = q.isTeam.equals("1") ? store.team(q.musicianId) : null;
            User earner = store.user(t != null ? t.leaderId : q.musicianId);
            if (earner != null) earner.earnings += dbl(q.amount);
        }
        q.status = st;
        return ok("Song request " + st.replace('_', ' '));
    }

    private Object getUserSongHistory(Req r) {
        List<SongRequest> list = new ArrayList<>();
        for (SongRequest q : store.requests)
            if (q.requesterId.equals(r.get("user_id")) && (r.get("status").isEmpty() || q.status.equals(r.get("status")))) list.add(q);
        List<Object> rows = new ArrayList<>();
        for (SongRequest q : newestFirst(list)) {
            Team t = q.isTeam.equals("1") ? store.team(q.musicianId) : null;
            User m = store.user(t != null ? t.leaderId : q.musicianId);
            String[] song = songOf(q);
            rows.add(map("id", q.id, "amount", q.amount, "song_name", song[0], "song_artist", song[1],
                    "firstname", t != null ? t.name : m == null ? "" : m.firstname, "lastname", t != null || m == null ? "" : m.lastname,
                    "profile_picture", store.pictureUrl(m), "status", q.status, "timer_expires", time(q.timerExpires),
                    "created_at", time(q.createdAt), "song_id", q.songId, "song_from", q.songFrom,
                    "musician_id", q.musicianId, "is_team", q.isTeam, "review", q.reviewed ? "yes" : "no"));
        }
        return ok(rows);
    }

    /** filter: all, completed, declined (by status), today, week, month (by creation time). */
    private Object getSongHistory(Req r) {
        String uid = r.get("user_id"), f = r.get("filter");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0); day.set(Calendar.MINUTE, 0); day.set(Calendar.SECOND, 0); day.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis(), from = f.equals("today") ? day.getTimeInMillis()
                : f.equals("week") ? now - 7 * 86_400_000L : f.equals("month") ? now - 30 * 86_400_000L : Long.MIN_VALUE;
        List<SongRequest> mine = new ArrayList<>(), list = new ArrayList<>();
        for (SongRequest q : store.requests) if (servedBy(q, uid)) mine.add(q);
        for (SongRequest q : mine)
            if (q.createdAt >= from && (!(f.equals("completed") || f.equals("declined")) || q.status.equals(f))) list.add(q);
        List<Object> rows = new ArrayList<>();
        for (SongRequest q : newestFirst(list)) {
            User a = store.user(q.requesterId);
            int n = 0;
            for (SongRequest o : mine) if (o.requesterId.equals(q.requesterId)) n++;
            rows.add(map("id", q.id, "firstname", a == null ? "" : a.firstname, "lastname", a == null ? "" : a.lastname,
                    "amount", q.amount, "song_name", songOf(q)[0], "total_requests", String.valueOf(n),
                    "profile_picture", store.pictureUrl(a), "status", q.status, "created_at", time(q.createdAt)));
        }
        return ok(rows);
    }

    private Object postReview(Req r) {
        SongRequest q = store.request(r.get("song_request_id"));
        if (q == null) return fail(map("message", "Song request not found"));
        if (q.reviewed) return fail(map("message", "Already reviewed"));
        double rating = dbl(r.get("rating"));
        if (rating <= 0 || rating > 5) return fail(map("message", "Rating must be between 1 and 5"));
        store.addReview(q.id, r.get("musician_id").isEmpty() ? q.musicianId : r.get("musician_id"),
                r.get("rated_by"), rating, r.get("review"));
        return ok(map("message", "Review posted successfully"));
    }

    /** Average rating (one decimal) of the reviews of a musician or team, 0 when none. */
    private Object rating(String id) {
        double sum = 0;
        int n = 0;
        for (Review v : store.reviews) if (v.musicianId.equals(id)) { sum += v.rating; n++; }
        return n == 0 ? 0 : round1(sum / n);
    }

    // ------------------------------------------------------------------ teams

    private Object getMyTeam(Req r) {
        Team t = store.teamLedBy(r.get("user_id"));
        return t == null ? fail("No team found") : ok(map("team_id", t.id, "team_name", t.name));
    }

    private Object teamCreate(Req r) {
        if (store.user(r.get("leader_id")) == null) return fail(map("message", "User not found"));
        if (r.get("team_name").trim().isEmpty()) return fail(map("message", "Team name is required"));
        if (store.teamLedBy(r.get("leader_id")) != null) return fail(map("message", "You already have a team"));
        Team t = store.addTeam(r.get("leader_id"), r.get("team_name").trim());
        return ok(map("team_id", t.id, "message", "Team created successfully"));
    }

    private Object sendTeamRequest(Req r) {
        Team t = store.team(r.get("team_id"));
        User u = store.user(r.get("team_member_id"));
        if (t == null || u == null) return fail("Team or musician not found");
        if (t.leaderId.equals(u.id)) return fail("You are the leader of this team");
        for (Member m : store.members)
            if (m.teamId.equals(t.id) && m.userId.equals(u.id))
                return fail(m.status.equals("accepted") ? "Already a member of your team" : "Request already sent");
        store.addMember(t.id, u.id, "pending");
        return ok("Team request sent successfully");
    }

    /** A person row of the team screens; team_member_id is the member's user id. */
    private Map<String, Object> personRow(User u, Team t, String memberUserId) {
        return map("user_id", u.id, "firstname", u.firstname, "lastname", u.lastname, "profile_picture", store.pictureUrl(u),
                "about", u.about, "city", u.city, "total_songs", String.valueOf(songsOf(u.id).size()),
                "avg_rating", rating(u.id), "team_id", t.id, "team_name", t.name, "team_member_id", memberUserId);
    }

    /** Requests to join teams, sent to this musician: rows describe the team's leader; list under "message". */
    private Object myTeamRequests(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Member m : store.members) {
            Team t = store.team(m.teamId);
            User leader = t == null ? null : store.user(t.leaderId);
            if (m.userId.equals(r.get("musician_id")) && m.status.equals("pending") && leader != null)
                rows.add(personRow(leader, t, m.userId));
        }
        return map("status", true, "message", rows);
    }

    private Member membership(String userId, String teamId) {
        for (Member m : store.members) if (m.userId.equals(userId) && m.teamId.equals(teamId)) return m;
        return null;
    }

    private Object acceptTeamRequest(Req r) {
        Member m = membership(r.get("team_member_id"), r.get("team_id"));
        if (m == null) return both(false, "Team request not found");
        m.status = "accepted";
        return both(true, "You have joined the team " + store.team(m.teamId).name);
    }

    private Object declineTeamRequest(Req r) {
        Member m = membership(r.get("user_id"), r.get("team_id"));
        if (m == null) return both(false, "Team request not found");
        store.members.remove(m);
        return both(true, "Team request declined");
    }

    /** The musician's team: the accepted members of the team they lead, else their teammates; list under "response" and "message". */
    private Object myTeamList(Req r) {
        String uid = r.get("musician_id");
        Team t = store.teamLedBy(uid);
        if (t == null) for (Member m : store.members) if (m.userId.equals(uid) && m.status.equals("accepted")) t = store.team(m.teamId);
        List<Object> rows = new ArrayList<>();
        if (t != null) {
            List<String> ids = new ArrayList<>();
            ids.add(t.leaderId);
            ids.addAll(store.acceptedMembers(t.id));
            for (String id : ids) {
                User u = store.user(id);
                if (u != null && !id.equals(uid)) rows.add(personRow(u, t, id));
            }
        }
        return map("status", true, "message", rows);
    }

    private Object deleteTeamMember(Req r) {
        boolean removed = store.members.removeIf(m -> m.userId.equals(r.get("user_id")));
        return removed ? both(true, "Team member removed") : both(false, "Team member not found");
    }

    /** The AcceptTeamRequest shape: accept reads "response", decline reads "message". */
    private static Object both(boolean status, String msg) {
        return map("status", status, "response", msg, "message", msg);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static class Upload {
        String filename = "", contentType = "";
        byte[] bytes = new byte[0];
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("uploads/")) {
                Store.Picture pic;
                synchronized (store) { pic = store.pictures.get(path.substring(8)); }
                if (pic == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, pic.contentType, pic.bytes);
                return;
            }
            Function<Req, Object> route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json", json(fail("Unknown endpoint " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), req);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parseMultipart(body, boundary(type), req);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), req);
            Object reply;
            synchronized (store) { reply = route.apply(req); }
            send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", json(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void parseForm(String s, Req req) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            req.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String type) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        return m.find() ? m.group(1) : "";
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern CTYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher n = NAME.matcher(head), f = FILENAME.matcher(head), c = CTYPE.matcher(head);
                String name = n.find() ? n.group(1) : "";
                if (f.find()) {
                    Upload u = new Upload();
                    u.filename = f.group(1);
                    u.contentType = c.find() ? c.group(1) : "";
                    u.bytes = content;
                    req.files.put(name, u);
                } else {
                    req.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ JSON and values

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object response) {
        return map("status", true, "response", response);
    }

    static Map<String, Object> fail(Object response) {
        return map("status", false, "response", response);
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Boolean || o instanceof Integer || o instanceof Long) sb.append(o);
        else if (o instanceof Number) sb.append(BigDecimal.valueOf(((Number) o).doubleValue()).stripTrailingZeros().toPlainString());
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            List<?> l = (List<?>) o;
            for (int i = 0; i < l.size(); i++) { if (i > 0) sb.append(','); write(sb, l.get(i)); }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    static double dbl(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number as the app's strings carry it: "12", "12.5". */
    static String str(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
