/*
 * Stores the user's settings and session flags in the app's private SharedPreferences file
 * "SongMe", one key per value. Each setter writes through one shared editor and commits at once,
 * so the value is saved when the setter returns. Getters read straight from the preferences,
 * falling back to a fixed default. clearPreference wipes every key except the player id.
 */
package com.lantatra.songsme.model.db;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public UserPreference(Context context) {
        preferences = context.getSharedPreferences("SongMe", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setUserId(String userId) {
        // commit() is synchronous and blocks the calling thread until the write finishes.
        editor.putString("id", userId).commit();
    }

    public String getUserId() {
        // With no id stored this reads as empty, so no request names another user's id.
        return preferences.getString("id", "");
    }

    public void setearning(String earning) {
        editor.putString("earning", earning).commit();
    }

    public String getprofileimage() {
        return preferences.getString("profileimage", "image");
    }

    public void setprofileimage(String profileimage) {
        editor.putString("profileimage", profileimage).commit();
    }


    public String getearning() {
        // With nothing saved, earning reads as the string "100", not an empty string.
        return preferences.getString("earning", "100");
    }

    public void setusername(String username) {
        editor.putString("name", username).commit();
    }

    public String getusername() {
        return preferences.getString("name", "username");
    }

    public void setprofilestatus(String profilestatus) {
        editor.putString("status", profilestatus).commit();
    }

    public String getprofilestatus() {
        // The profile status is stored under the plain key "status" and defaults to "1".
        return preferences.getString("status", "1");
    }

    public void setGobal(String global) {
        editor.putString("global", global).commit();
    }

    public String getglobal() {
        return preferences.getString("global", "1");
    }

    public void clearPreference() {
        // The player id is read before the clear and written back after it, so it survives the
        // wipe; moving the read after the clear would lose it.
        String id = preferences.getString("player_id", "");
        editor.clear().commit();

        editor.putString("player_id", id).commit();
    }


    public void setradius(int distance) {
        editor.putInt("radiusvalue", distance).commit();
    }

    public int getradius() {
        // The stored value is multiplied by 1000, so setradius(5) reads back as 5000 and the
        // default 100 reads as 100000; setradius takes the unscaled number.
        return preferences.getInt("radiusvalue", 100) * 1000;
    }



    public boolean isAudience() {
        return preferences.getBoolean("isAudience", false);
    }

    public void setAudience(boolean isAudience) {
        editor.putBoolean("isAudience", isAudience).commit();
    }

    public boolean isLogin() {
        return preferences.getBoolean("isLogin", false);
    }

    public void setLogin(boolean isLogin) {
        editor.putBoolean("isLogin", isLogin).commit();
    }

    public void setPlayer_id(String id) {
        editor.putString("player_id", id).commit();
    }

    public String getplayer_id() {
        return preferences.getString("player_id", "");
    }

}
