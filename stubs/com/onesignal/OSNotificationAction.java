// Stand-in for the OneSignal push SDK: the action of an opened notification.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type = ActionType.Opened;
    public String actionID;
}
