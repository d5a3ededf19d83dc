// Stand-in for the OneSignal push SDK (no served version fits): only the members the app calls.
// There is no push server here: the push id is made on this device, and a notification is opened
// only when a caller hands one to openNotification, as a tap on the device would.
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static String userId;
    private static NotificationOpenedHandler openedHandler;

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        // Nothing is logged by the stand-in.
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Answers at once with this device's push id, made on first use. */
    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        handler.idsAvailable(userId, null);
    }

    /** What the device does when the user taps a notification: the registered handler runs. */
    public static void openNotification(OSNotificationOpenResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
