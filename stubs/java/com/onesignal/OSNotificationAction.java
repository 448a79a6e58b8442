// Stand-in for the OneSignal push service's client: how a notification was opened (on its body,
// or by one of its action buttons, named by actionID).
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened,
        ActionTaken
    }

    public ActionType type;
    /** The pressed button's id; null when the body was tapped. */
    public String actionID;
}
