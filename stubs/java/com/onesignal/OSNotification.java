// Stand-in for the OneSignal push service's client: a received notification (only its payload).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
