/*
 * Handles broadcasts attached to notifications, reaching the current MainActivity through the
 * application object, which must be of type Main. A dismissal resets the counter of that
 * activity's Notifcations, and a click broadcast clears the counter and removes all notifications.
 * When no activity or Notifcations is set, it does nothing.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("notification_cancelled")) {
            // The user dismissed the notification without opening it
            MainActivity activity = ((Main) context.getApplicationContext()).mainActivity;
            if (activity != null && activity.notifcation != null) {
                activity.notifcation.resetNotificationId();
            }

        }else if(action.equals("notification_Clicked")){
            MainActivity activity = ((Main) context.getApplicationContext()).mainActivity;
            if (activity != null && activity.notifcation != null) {
                activity.notifcation.onClick();
            }
        }
    }
}
