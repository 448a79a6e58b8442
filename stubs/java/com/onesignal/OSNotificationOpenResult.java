// Stand-in for the OneSignal push service's client: what a notification tap hands to the
// app's NotificationOpenedHandler (the tapped notification and the action taken).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
