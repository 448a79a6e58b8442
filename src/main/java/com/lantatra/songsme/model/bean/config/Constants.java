/*
 * Holds app-wide mutable state as public static fields: user details, the selected request,
 * history entry, song, musician and category. One part of the app sets a selection and another
 * reads it. The values last for the whole process until overwritten, since nothing here resets
 * them. Also offers a reverse-geocoding helper.
 */
package com.lantatra.songsme.model.bean.config;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.lantatra.songsme.bean.GetSongHistory;
import com.lantatra.songsme.bean.GetSongRequest;
import com.lantatra.songsme.bean.SongResponse;
import com.lantatra.songsme.bean.UserDetail;
import com.lantatra.songsme.model.bean.Musicians;
import com.lantatra.songsme.musician.models.GetSongs;

import java.util.List;
import java.util.Locale;

public class Constants {


    public static GetSongRequest.Response SELECTED_SONG_REQUEST;
    /**
     * Both user-detail fields start as new objects rather than null, so readers can call methods
     * on them before any user data is stored.
     */
    public static UserDetail USER_DETAIL = new UserDetail();
    public static UserDetail AudUSER_DETAIL = new UserDetail();

    public static GetSongHistory.Response SELECTED_HISTORY = null;

    public static String SELECTED_USER_ID = "";

    public static String SELECTED_CATEGORY = "";
    public static SongResponse.Songs SELECTED_SONG;

    public static GetSongs.Response SELECTED_MUSICIAN_SONG;
    public static String PAYMENT_DETAILS = "";

    public static String Musician_id = "";
    public static String Musician_user_id = "";
    public static String Musicain_id = "";
    public static Musicians.MusicianDetail MUSICIAN_SELECTED;

    private static Geocoder geocoder;

    /**
     * Returns the first address the platform geocoder finds for the coordinates, or null when the
     * context is null or the lookup fails.
     */
    public static Address getAddressFromLatLong(Context context, double latitude, double longitude) {
        if (context != null) {
            geocoder = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                Log.v("@@@@ADDRESS",addresses.toString());
                // An empty result list makes get(0) throw, and the catch turns that, like any
                // geocoder error, into a null return.
                return addresses.get(0);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }


}
