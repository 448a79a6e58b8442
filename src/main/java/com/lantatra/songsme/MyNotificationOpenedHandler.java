/*
 * Routes taps on push notifications delivered through OneSignal. When a notification is opened,
 * the handler reads the "type" key from its additional data. For seven known values it starts
 * either MusicianActivity or AudienceActivity with the extras "notificaion" = true and "type" =
 * that value, so the activity can tell why it was opened. After that, if the tap was on an action
 * button, it logs the button id and shows a toast for two known ids. Both the routing and the
 * button check run on the same open, in that order.
 */
package com.lantatra.songsme;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.musician.MusicianActivity;

import org.json.JSONObject;

class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    /**
     * Called when a notification is opened from the Android status bar.
     *
     * @param result The message and any additional data associated with the notification.
     */
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // Read up front but only used by the action-button check at the end of the method.
        OSNotificationAction.ActionType actionType = result.action.type;

        // The null check covers notifications sent without custom data; in that case no activity
        // is started and only the button check below can act.
        JSONObject data = result.notification.payload.additionalData;
        String customKey;
        if (data != null) {
            // optString with a null fallback yields null when the key is absent, so the next check
            // skips routing instead of comparing against a missing value.
            customKey = data.optString("type", null);
            if (customKey != null) {
                // Matching is exact and case-sensitive; a value outside the seven listed in this
                // chain (for example "AcceptTeamRequest") starts nothing.
                if(customKey.equals("acceptteamrequest")){
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                    Intent  intent = new Intent(MyApp.getContext(), MusicianActivity.class);
                    // Receivers must read this boolean under the key exactly as written here,
                    // "notificaion", or they will not see it.
                    intent.putExtra("notificaion",true);
                    intent.putExtra("type","acceptteamrequest");
                    // NEW_TASK lets startActivity work from a context that is not an Activity;
                    // REORDER_TO_FRONT brings an already running MusicianActivity forward rather
                    // than stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApp.getContext().startActivity(intent);

                }
                else if(customKey.equals("delete_team_member")){
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                    Intent  intent = new Intent(MyApp.getContext(), MusicianActivity.class);
                    intent.putExtra("notificaion",true);
                    intent.putExtra("type","delete_team_member");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApp.getContext().startActivity(intent);

                }else if(customKey.equals("decline_team_request")){
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                    Intent  intent = new Intent(MyApp.getContext(), MusicianActivity.class);
                    intent.putExtra("notificaion",true);
                    intent.putExtra("type","decline_team_request");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApp.getContext().startActivity(intent);

                }else if(customKey.equals("postsongrequest")){
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                    Intent  intent = new Intent(MyApp.getContext(), MusicianActivity.class);
                    intent.putExtra("notificaion",true);
                    intent.putExtra("type","postsongrequest");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApp.getContext().startActivity(intent);
                }else if(customKey.equals("update_song_request_accept")){
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                    // The two song-request update types open AudienceActivity; every other
                    // recognised type opens MusicianActivity with the same extras and flags.
                    Intent  intent = new Intent(MyApp.getContext(), AudienceActivity.class);
                    intent.putExtra("notificaion",true);
                    intent.putExtra("type","update_song_request_accept");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApp.getContext().startActivity(intent);
                }else if(customKey.equals("update_song_request_declined")){
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                    Intent  intent = new Intent(MyApp.getContext(), AudienceActivity.class);
                    intent.putExtra("notificaion",true);
                    intent.putExtra("type","update_song_request_declined");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApp.getContext().startActivity(intent);
                }
                else if(customKey.equals("sendteamrequest")){
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                    Intent  intent = new Intent(MyApp.getContext(), MusicianActivity.class);
                    intent.putExtra("notificaion",true);
                    intent.putExtra("type","sendteamrequest");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApp.getContext().startActivity(intent);

                }
            }
        }

        // Runs whether or not a screen was launched above; ActionTaken means a button on the
        // notification was tapped rather than the notification body.
        if (actionType == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            // Only the ids ActionOne and ActionTwo show a toast; any other button id is just
            // logged.
            if (result.action.actionID.equals("ActionOne"))
                Toast.makeText(MyApp.getContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
            else if (result.action.actionID.equals("ActionTwo"))
                Toast.makeText(MyApp.getContext(), "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();
        }
}}
