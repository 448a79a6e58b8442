/*
 * Retrofit description of the app's HTTP endpoints, and Retrofit builds its implementation at
 * runtime. Each method maps to a relative api/ path that is resolved against the Retrofit
 * instance's base URL. Most calls POST form-encoded fields, a few POST multipart bodies so they
 * can carry a profile image, and the two profile reads use GET query parameters. Each method
 * returns a Call that does nothing until it is executed or enqueued, and each Call runs only once.
 * Replies arrive either as typed models or as raw JsonElement trees that callers must pick apart
 * themselves.
 */
package com.lantatra.songsme.presenter.apiconnection;

import com.google.gson.JsonElement;
import com.lantatra.songsme.bean.SongResponse;
import com.lantatra.songsme.model.bean.Pojo;
import com.lantatra.songsme.model.bean.SignupPojo;
import com.lantatra.songsme.model.get_songs_categories_response;
import com.lantatra.songsme.model.searchResponse;
import com.lantatra.songsme.musician.models.AcceptTeamRequest;
import com.lantatra.songsme.musician.models.GetOnlineStatus;
import com.lantatra.songsme.musician.models.GetTeamRequest;
import com.lantatra.songsme.musician.models.MusicianSongCreate;
import com.lantatra.songsme.musician.models.PostReview;
import com.lantatra.songsme.musician.models.SongRequests;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {


    /**
     * Posts the credentials together with player_id. The reply is raw JSON, so the caller decides
     * how to read success and user data from it.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<JsonElement> getLogin(@Field("email") String email, @Field("password") String
            password, @Field("player_id") String player_id);


    /**
     * Logs in with the Facebook id and no password, sending player_id as the email login does.
     */
    @FormUrlEncoded
    @POST("api/facebook-login")
    Call<JsonElement> getFacebookLogin(@Field("facebook_id") String facebook_id, @Field("player_id") String player_id);

    /**
     * Registers a Facebook account and, unlike the Google variant, also sends is_silhoutee. Every
     * value goes as a string, so the caller must format coordinates itself.
     */
    @FormUrlEncoded
    @POST("api/facebook-register")
    Call<JsonElement> getFacebookRegister(
            @Field("facebook_id") String facebook_id,
            @Field("email") String email,
            @Field("name") String name,
            @Field("role") String role,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("city") String city,
            @Field("state") String state,
            @Field("country") String country,
            @Field("is_silhoutee") String is_silhoutee,
            @Field("player_id") String player_id
    );

    /**
     * Google counterpart of getFacebookLogin, keyed by google_id.
     */
    @FormUrlEncoded
    @POST("api/google-login")
    Call<JsonElement> getGoogleLogin(@Field("google_id") String google_id, @Field("player_id") String player_id);

    /**
     * Sends the same fields as getFacebookRegister except is_silhoutee.
     */
    @FormUrlEncoded
    @POST("api/google-register")
    Call<JsonElement> getGoogleRegister(
            @Field("google_id") String google_id,
            @Field("email") String email,
            @Field("name") String name,
            @Field("role") String role,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("city") String city,
            @Field("state") String state,
            @Field("country") String country,
            @Field("player_id") String player_id
    );


    /**
     * Multipart signup in which each text value is a RequestBody part named by its annotation.
     * profile_picture is a MultipartBody.Part that carries its own part name and file name.
     * Retrofit leaves a null part out of the body, so the picture can be omitted.
     */
    @Multipart
    @POST("api/signup")
    Call<SignupPojo> getSignup(
            @Part("email") RequestBody email,
            @Part("password") RequestBody password,
            @Part("role") RequestBody role,
            @Part("firstname") RequestBody firstname,
            @Part("lastname") RequestBody lastname,
            @Part("phone_number") RequestBody phonenumber,
            @Part("about") RequestBody aboutme,
            @Part("birthday") RequestBody birthday,
            @Part("instrument") RequestBody instrument,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part MultipartBody.Part profile_picture,
            @Part("city") RequestBody city,
            @Part("state") RequestBody state,
            @Part("country") RequestBody country,
            @Part("player_id") RequestBody player_id

    );


    /**
     * Sends only the email, and the reply maps onto Pojo.
     */
    @FormUrlEncoded
    @POST("api/forgot-password")
    Call<Pojo> ForgotPassword(@Field("email") String email);

    /**
     * Sends a verification code and the new password in one form, and the reply maps onto Pojo.
     */
    @FormUrlEncoded
    @POST("api/reset-password")
    Call<Pojo> ResetPassword(@Field("verification_code") String code, @Field("password") String password);


    /**
     * Retrofit turns the numeric fields into text before encoding them, so latitude 12.5 becomes
     * "12.5" and radius 10 becomes "10".
     */
    @FormUrlEncoded
    @POST("api/get_musicians")
    Call<JsonElement> getMusicians
            (@Field("user_id") String userId, @Field("latitude") double latitude,
             @Field("longitude") double longitude, @Field("radius") int radius,
             @Field("filter_by") String filter_by);


    /**
     * Shares the GetOnlineStatus reply type with getonlinestatus, which posts to a different path
     * and also sends is_online.
     */
    @FormUrlEncoded
    @POST("api/updatelocation")
    Call<GetOnlineStatus> updatelocation
            (@Field("user_id") String userId, @Field("latitude") double latitude,
             @Field("longitude") double longitude);


    /**
     * Fetches one musician's songs as seen by user_id, narrowed by filter. Retrofit leaves a null
     * filter out of the form.
     */
    @FormUrlEncoded
    @POST("api/get_songs")
    Call<JsonElement> getsongs(
            @Field("user_id") String userId,
            @Field("musician_id") String musicianId,
            @Field("filter") String filter);


    /**
     * Amounts go as strings, and the parameter named userId is sent under the key musician_id.
     */
    @FormUrlEncoded
    @POST("api/songcreate")
    Call<JsonElement> songcreate(
            @Field("musician_id") String userId,
            @Field("song_name") String songName,
            @Field("song_author") String songAuthor,
            @Field("default_amount") String defaultamount,
            @Field("min_amount") String mindmaount);


    /**
     * Identifies the song to remove by both musician_id and song_id.
     */
    @FormUrlEncoded
    @POST("api/removesong")
    Call<JsonElement> removesong(
            @Field("musician_id") String userId,
            @Field("song_id") String song_id);


    /**
     * Creates a song request from a requester to a musician. Coordinates go as strings here,
     * whereas getMusicians sends doubles.
     */
    @FormUrlEncoded
    @POST("api/postsongrequest")
    Call<JsonElement> getpostsongrequest(
            @Field("requested_user_id") String requested_user_id,
            @Field("musician_id") String musicianId,
            @Field("song_id") String song_id,
            @Field("is_team") String is_team,
            @Field("amount") String amout,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("song_from") String song_from
    );

    /**
     * Same endpoint as getSongRequests, but returns raw JSON.
     */
    @FormUrlEncoded
    @POST("api/get_song_requests")
    Call<JsonElement> getsongrequest(
            @Field("musician_id") String musicianId,
            @Field("status") String status);


    /**
     * Typed form of getsongrequest, in which Gson maps the reply onto SongRequests instead of
     * leaving a JsonElement.
     */
    @FormUrlEncoded
    @POST("api/get_song_requests")
    Call<SongRequests> getSongRequests(
            @Field("musician_id") String musicianId,
            @Field("status") String status);


    /**
     * Changes a request's status and sends update_earnings and timer_expire_string as plain
     * strings alongside it.
     */
    @FormUrlEncoded
    @POST("api/updatesongrequest")
    Call<JsonElement> updateSongRequest(
            @Field("song_request_id") String song_request_id,
            @Field("update_earnings") String update_earnings,
            @Field("timer_expire_string") String timer_expire_string,
            @Field("status") String status);


    /**
     * Updates location and the online flag together in one request.
     */
    @FormUrlEncoded
    @POST("api/updatelocation_and_onlinestatus")
    Call<GetOnlineStatus> getonlinestatus(
            @Field("user_id") String user_id,
            @Field("latitude") double latitude,
            @Field("longitude") double longitude,
            @Field("is_online") String is_online
    );


    /**
     * Lists the songs in one named category for a musician.
     */
    @FormUrlEncoded
    @POST("api/get_songs_by_category")
    Call<JsonElement> get_songs_by_category(
            @Field("musician_id") String musicianId,
            @Field("category_name") String categoryName
    );


    /**
     * The reply maps onto get_songs_categories_response, and get_songs_by_category then loads a
     * single category by its name.
     */
    @FormUrlEncoded
    @POST("api/get_songs_categories")
    Call<get_songs_categories_response> get_songs_categories(
            @Field("musician_id") String musicianId
    );


    @FormUrlEncoded
    @POST("api/get_musician_songs")
    Call<JsonElement> get_musician_songs(
            @Field("musician_id") String musicianId
    );


    /**
     * Posts to the same path as the two-argument overload but sends no filter key at all.
     */
    @FormUrlEncoded
    @POST("api/get_song_history")
    Call<JsonElement> get_song_history(
            @Field("user_id") String musicianId
    );


    /**
     * Adds filter, and the parameter named musicianId is sent under the key user_id.
     */
    @FormUrlEncoded
    @POST("api/get_song_history")
    Call<JsonElement> get_song_history(
            @Field("user_id") String musicianId,
            @Field("filter") String filter
    );


    /**
     * Posts to the same path as getSongByCatories, but sends only filter and returns raw JSON.
     */
    @FormUrlEncoded
    @POST("api/get_global_songs")
    Call<JsonElement> getSongCatories(
            @Field("filter") String filter
    );


    /**
     * Adds categoryname to the get_global_songs form and maps the reply onto SongResponse.
     */
    @FormUrlEncoded
    @POST("api/get_global_songs")
    Call<SongResponse> getSongByCatories(
            @Field("filter") String filter,
            @Field("categoryname") String categoryname
    );


    /**
     * Looks up the team requests addressed to the given member id.
     */
    @FormUrlEncoded
    @POST("api/getteamrequest")
    Call<GetTeamRequest> getteamrequest(@Field("team_member_id") String user_id);


    /**
     * Accepts membership of teamId for the given member, and its reply type AcceptTeamRequest is
     * shared with both decline calls.
     */
    @FormUrlEncoded
    @POST("api/acceptteamrequest")
    Call<AcceptTeamRequest> acceptteamrequest(@Field("team_member_id") String user_id,
                                              @Field("team_id") String teamId
    );


    /**
     * Posts to delete_team_member with only user_id and no team id, whereas decline_team_request
     * also names the team.
     */
    @FormUrlEncoded
    @POST("api/delete_team_member")
    Call<AcceptTeamRequest> declineteamrequest(@Field("user_id") String user_id);

    /**
     * The team-creation reply is mapped onto MusicianSongCreate.
     */
    @FormUrlEncoded
    @POST("api/teamcreate")
    Call<MusicianSongCreate> teamcreate(@Field("leader_id") String leader_id,
                                        @Field("team_name") String team_name
    );


    /**
     * Sends team_member_id and team_id together to invite a member into a team.
     */
    @FormUrlEncoded
    @POST("api/sendteamrequest")
    Call<JsonElement> sendteamrequest(
            @Field("team_member_id") String userid,
            @Field("team_id") String id);


    /**
     * Lists the teams for one musician id.
     */
    @FormUrlEncoded
    @POST("api/my_team_list")
    Call<JsonElement> my_team_list(
            @Field("musician_id") String userid
    );


    /**
     * Deletes a team identified by team_id alone.
     */
    @FormUrlEncoded
    @POST("api/teamdelete")
    Call<JsonElement> teamdelete(
            @Field("team_id") String teamId
    );


    /**
     * GET request that appends user_id as a query parameter, for example
     * api/user_profile?user_id=7.
     */
    @GET("api/user_profile")
    Call<JsonElement> userprofile(
            @Query("user_id") String userid
    );


    /**
     * Musician counterpart of userprofile, keyed by musician_id.
     */
    @GET("api/musician_profile")
    Call<JsonElement> getmusicianprofile(
            @Query("musician_id") String userid
    );


    /**
     * Form keys are sent exactly as written, so each must match the server's key character for
     * character.
     */
    @FormUrlEncoded
    @POST("api/profileavailability")
    Call<JsonElement> profileavailability(
            @Field("user_id") String user_id,
            @Field("availbility") String availbility


    );

    /**
     * Multipart profile update. Retrofit drops a null profile_picture part, so the text fields can
     * change without a new image.
     */
    @Multipart
    @POST("api/update_user_profile")
    Call<JsonElement> updateuserprofile(
            @Part("user_id") RequestBody user_id,
            @Part("firstname") RequestBody firstname,
            @Part("lastname") RequestBody lastname,
            @Part("about") RequestBody about,
            @Part("instrument") RequestBody instrument,
            @Part("birthday") RequestBody birthday,
            @Part("phone_number") RequestBody phone_number,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part MultipartBody.Part profile_picture,
            @Part("name") RequestBody name,
            @Part("email") RequestBody email

    );


    /**
     * Sends the same parts as updateuserprofile except that the id part is musician_id.
     */
    @Multipart
    @POST("api/update_musician_profile")
    Call<JsonElement> updatemusicianprofile(
            @Part("musician_id") RequestBody musician_id,
            @Part("firstname") RequestBody firstname,
            @Part("lastname") RequestBody lastname,
            @Part("about") RequestBody about,
            @Part("instrument") RequestBody instrument,
            @Part("birthday") RequestBody birthday,
            @Part("phone_number") RequestBody phone_number,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part MultipartBody.Part profile_picture,
            @Part("name") RequestBody name,
            @Part("email") RequestBody email

    );

    /**
     * Checks all team requests for one musician id.
     */
    @FormUrlEncoded
    @POST("api/check_all_teamrequests_musician")
    Call<JsonElement> checkallteamrequestsmusician(@Field("musician_id") String musician_id);

    /**
     * Keyed by user_id, whereas getmyteamrequests_ posts to a different path keyed by musician_id.
     */
    @FormUrlEncoded
    @POST("api/get_my_team_requests")
    Call<JsonElement> getmyteamrequests(@Field("user_id") String user_id);

    /**
     * Sends the search text and filter in one form, and the reply maps onto searchResponse.
     */
    @FormUrlEncoded
    @POST("api/search")
    Call<searchResponse> search(@Field("search") String search,
                                @Field("filter") String filter);

    /**
     * Names both the user and the team, unlike declineteamrequest, which sends only user_id.
     */
    @FormUrlEncoded
    @POST("api/decline_team_request")
    Call<AcceptTeamRequest> decline_team_request(
            @Field("user_id") String user_id,
            @Field("team_id") String team_id);

    /**
     * Returns one user's song history narrowed by both status and filter.
     */
    @FormUrlEncoded
    @POST("api/get_user_song_history")
    Call<JsonElement> getusersonghistory(@Field("user_id") String user_id, @Field("status") String status, @Field("filter") String filter);

    @FormUrlEncoded
    @POST("api/my_team_requests")
    Call<JsonElement> getmyteamrequests_(@Field("musician_id") String user_id);

    /**
     * Retrofit sends the float rating as text, so 4.5 becomes "4.5", and the reply maps onto
     * PostReview.
     */
    @FormUrlEncoded
    @POST("api/postreview")
    Call<PostReview> postreview(
            @Field("song_request_id") String song_request_id,
            @Field("musician_id") String musician_id,
            @Field("rating") float rating,
            @Field("review") String review,
            @Field("rated_by") String rated_by);

    /**
     * Sends a musician's mode value as a string.
     */
    @FormUrlEncoded
    @POST("api/updateMusicianGlobalMode")
    Call<JsonElement> updateMusicianGlobalMode(@Field("musician_id") String musician_id, @Field("mode") String mode);


}
