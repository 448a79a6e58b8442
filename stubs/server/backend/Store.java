// A small working replacement of the app's HTTP backend, for tests and the start example:
// the in-memory store that BackendServer works on (users, songs, catalogue, requests, reviews,
// teams, members, reset codes, pictures). Public fields, so that tests can seed and inspect it.
package backend;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        public String id, email = "", password = "", role = "musician", googleId = "", name = "",
                firstname = "", lastname = "", phoneNumber = "", about = "", birthday = "", instrument = "",
                city = "", state = "", country = "", picture = "", playerId = "";
        public double latitude, longitude;
        /** "1" available, "0" not; online "1"/"0"; global song mode "1"/"0". */
        public String availability = "1", online = "0", globalMode = "0";
        public double earnings;
    }

    /** A song of a musician's own list. */
    public static class Song {
        public String id, musicianId, name, author, defaultAmount, minAmount;
        public long createdAt = System.currentTimeMillis();
    }

    /** A song of the global catalogue (catalogue.csv). */
    public static class CatalogueSong {
        public String id, song, artist, category, year, minAmount, defaultAmount;
    }

    public static class SongRequest {
        /** musicianId is a user id, or a team id when isTeam is "1"; songFrom "global" = catalogue. */
        public String id, requesterId, musicianId, songId, isTeam = "0", songFrom = "musician", amount,
                latitude = "", longitude = "", status = "pending";
        public long createdAt = System.currentTimeMillis(), timerExpires;
        public boolean reviewed;
    }

    public static class Review {
        public String id, songRequestId, musicianId, ratedBy, text;
        public double rating;
    }

    public static class Team {
        public String id, leaderId, name;
    }

    /** userId asked (status "pending") or joined (status "accepted") team teamId. */
    public static class Member {
        public String id, teamId, userId, status = "pending";
    }

    public static class ResetCode {
        public String email, code;
    }

    public static class Picture {
        public String name, contentType;
        public byte[] bytes;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Song> songs = new ArrayList<>();
    public final List<CatalogueSong> catalogue = new ArrayList<>();
    public final List<SongRequest> requests = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    public final List<Team> teams = new ArrayList<>();
    public final List<Member> members = new ArrayList<>();
    public final List<ResetCode> resetCodes = new ArrayList<>();
    /** Uploaded pictures by file name, served back under baseUrl + "uploads/" + name. */
    public final Map<String, Picture> pictures = new LinkedHashMap<>();
    public String baseUrl = "http://127.0.0.1:8765/";
    private int lastId;

    public Store() {
        loadCatalogue();
    }

    /** One counter for every record, so a team id never equals a user id. */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** Clears everything but the catalogue. */
    public synchronized void reset() {
        users.clear(); songs.clear(); requests.clear(); reviews.clear(); teams.clear();
        members.clear(); resetCodes.clear(); pictures.clear();
        lastId = 0;
    }

    // ---- seeding ----

    public synchronized User addUser(String email, String password, String role, String firstname,
                                     String lastname, double lat, double lng) {
        User u = new User();
        u.id = nextId(); u.email = email; u.password = password; u.role = role;
        u.firstname = firstname; u.lastname = lastname; u.name = (firstname + " " + lastname).trim();
        u.latitude = lat; u.longitude = lng;
        users.add(u);
        return u;
    }

    public synchronized Song addSong(String musicianId, String name, String author, String defaultAmount, String minAmount) {
        Song s = new Song();
        s.id = nextId(); s.musicianId = musicianId; s.name = name; s.author = author;
        s.defaultAmount = defaultAmount; s.minAmount = minAmount;
        songs.add(s);
        return s;
    }

    public synchronized Team addTeam(String leaderId, String name) {
        Team t = new Team();
        t.id = nextId(); t.leaderId = leaderId; t.name = name;
        teams.add(t);
        return t;
    }

    public synchronized Member addMember(String teamId, String userId, String status) {
        Member m = new Member();
        m.id = nextId(); m.teamId = teamId; m.userId = userId; m.status = status;
        members.add(m);
        return m;
    }

    /** songFrom "global" takes songId from the catalogue, anything else from the musicians' songs. */
    public synchronized SongRequest addRequest(String requesterId, String musicianId, String isTeam, String songId,
                                               String songFrom, String amount, String status) {
        SongRequest r = new SongRequest();
        r.id = nextId(); r.requesterId = requesterId; r.musicianId = musicianId; r.isTeam = isTeam;
        r.songId = songId; r.songFrom = songFrom; r.amount = amount; r.status = status;
        r.timerExpires = r.createdAt + 10 * 60_000L;
        requests.add(r);
        return r;
    }

    public synchronized Review addReview(String songRequestId, String musicianId, String ratedBy, double rating, String text) {
        Review v = new Review();
        v.id = nextId(); v.songRequestId = songRequestId; v.musicianId = musicianId; v.ratedBy = ratedBy;
        v.rating = rating; v.text = text;
        reviews.add(v);
        SongRequest r = request(songRequestId);
        if (r != null) r.reviewed = true;
        return v;
    }

    // ---- look-ups ----

    public User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public Team team(String id) {
        for (Team t : teams) if (t.id.equals(id)) return t;
        return null;
    }

    public SongRequest request(String id) {
        for (SongRequest r : requests) if (r.id.equals(id)) return r;
        return null;
    }

    public Song song(String id) {
        for (Song s : songs) if (s.id.equals(id)) return s;
        return null;
    }

    public CatalogueSong catalogueSong(String id) {
        for (CatalogueSong c : catalogue) if (c.id.equals(id)) return c;
        return null;
    }

    /** The team that the user leads, or null. */
    public Team teamLedBy(String userId) {
        for (Team t : teams) if (t.leaderId.equals(userId)) return t;
        return null;
    }

    /** The accepted members' user ids of a team (the leader not included). */
    public List<String> acceptedMembers(String teamId) {
        List<String> ids = new ArrayList<>();
        for (Member m : members) if (m.teamId.equals(teamId) && m.status.equals("accepted")) ids.add(m.userId);
        return ids;
    }

    /** The URL that replies carry for a stored picture, "" for none. */
    public String pictureUrl(User u) {
        return u == null || u.picture.isEmpty() ? "" : baseUrl + "uploads/" + u.picture;
    }

    // ---- the catalogue data file ----

    private void loadCatalogue() {
        try (InputStream in = openCatalogue();
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            boolean header = true;
            while ((line = r.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) continue;
                if (header) { header = false; continue; }
                String[] f = line.split(",", -1);
                CatalogueSong c = new CatalogueSong();
                c.id = f[0].trim(); c.song = f[1].trim(); c.artist = f[2].trim(); c.category = f[3].trim();
                c.year = f[4].trim(); c.minAmount = f[5].trim(); c.defaultAmount = f[6].trim();
                catalogue.add(c);
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot read catalogue.csv", e);
        }
    }

    /** From the class path (backend/catalogue.csv), else from the file beside the sources. */
    private static InputStream openCatalogue() throws Exception {
        InputStream in = Store.class.getResourceAsStream("catalogue.csv");
        if (in != null) return in;
        for (String p : new String[]{"stubs/server/backend/catalogue.csv", "backend/catalogue.csv"}) {
            Path path = Paths.get(p);
            if (Files.exists(path)) return Files.newInputStream(path);
        }
        throw new IllegalStateException("catalogue.csv not found on the class path nor under stubs/server/backend");
    }
}
