// Stand-in for the OneSignal push service's client: a notification's payload (only the sender's
// additional data).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
