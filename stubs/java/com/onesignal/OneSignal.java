// Stand-in for the OneSignal push service's client (com.onesignal, not served here): keeps the
// app's "notification opened" handler, hands out a player id, and lets a notification tap be
// delivered to the handler the way the push service would.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

public final class OneSignal {

    /** Receives the taps on this app's notifications. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationOpenedHandler openedHandler;
    private static String playerId;

    private OneSignal() {
    }

    /** Registers the handler and gives this device (process) its player id. */
    public static synchronized void init(Context context, NotificationOpenedHandler handler) {
        openedHandler = handler;
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
        }
    }

    /** The player id made by {@link #init}, or null before it. */
    public static synchronized String getPlayerId() {
        return playerId;
    }

    /**
     * The push path: the user tapped a notification carrying {@code additionalData}, on its body
     * ({@code actionId} null) or on the action button {@code actionId}. Does nothing when no
     * handler is registered.
     */
    public static void deliverOpened(JSONObject additionalData, String actionId) {
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = openedHandler;
        }
        if (handler == null) {
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = actionId != null
                ? OSNotificationAction.ActionType.ActionTaken
                : OSNotificationAction.ActionType.Opened;
        result.action.actionID = actionId;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        handler.notificationOpened(result);
    }
}
