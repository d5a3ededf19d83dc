/*
 * Sets up OneSignal push notifications when the app process starts and sends a tapped notification
 * to MainActivity. onCreate registers the inner handler. When a notification is opened, the
 * handler copies the payload's custom fields into intent extras, stores its nid in the static
 * JsonConfig.NEWS_ITEMID and starts MainActivity. Only payloads that contain str_status trigger
 * this navigation.
 */
package com.dorlalio.tvlanka.onesignal;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.dorlalio.tvlanka.activities.MainActivity;
import com.dorlalio.tvlanka.json.JsonConfig;

import org.json.JSONObject;

public class PushNotificationHandler extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.WARN);

        // The opened-handler is attached to the builder before init, so taps are delivered to it
        // from the start. autoPromptLocation(true) lets the SDK ask the user for location
        // permission.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .autoPromptLocation(true)
                .init();
    }

    // This fires when a notification is opened by tapping on it.
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            // additionalData holds the sender's custom key/value pairs and is null when the
            // notification carries none, hence the check below.
            JSONObject data = result.notification.payload.additionalData;

            if (data != null) {
                // optString with a null fallback leaves a variable null when its key is absent, so
                // any of these extras may be null.
                String m_title = data.optString("str_title", null);
                String m_image = data.optString("str_image", null);
                String m_date = data.optString("str_date", null);
                String m_category = data.optString("str_cat_name", null);
                String m_url = data.optString("str_url", null);
                String status = data.optString("str_status", null);
                String nid = data.optString("nid", null);

                // Only the presence of str_status decides whether the app opens. The title, url
                // and the other values are passed along even if they are null.
                if (status != null){
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.putExtra("str_title", m_title);
                    i.putExtra("str_image", m_image);
                    i.putExtra("str_date", m_date);
                    i.putExtra("str_cat_name", m_category);
                    i.putExtra("str_url", m_url);
                    i.putExtra("str_status", status);
                    // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from the
                    // application context rather than an activity. REORDER_TO_FRONT brings an
                    // existing MainActivity forward instead of stacking a new one.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The item id goes through a static field rather than an extra, and it is
                    // assigned before the activity is started.
                    JsonConfig.NEWS_ITEMID = nid;
                    startActivity(i);
                }
            }

            // For a tap on an action button, the button's id is only logged.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
        }
    }
}
