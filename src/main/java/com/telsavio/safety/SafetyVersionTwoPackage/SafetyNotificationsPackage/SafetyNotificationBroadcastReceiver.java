/*
 * Handles two broadcast actions by reaching the live SafetyTripsActivity through the application
 * object and calling its SafetyNotificationActivity. "notification_cancelled" resets the
 * notification counter, and "notification_Clicked" clears the counter and all notifications.
 * Either action does nothing if the activity or its notification helper is null.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyNotificationsPackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

public class SafetyNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals("notification_cancelled")) {
            // The application context must be a SafetyMainClass, or this cast throws
            // ClassCastException.
            SafetyTripsActivity activity = ((SafetyMainClass) context.getApplicationContext()).getSafetyTripsActivity();
            if (activity == null || activity.getSafetyNotificationActivity() == null) return;
            activity.getSafetyNotificationActivity().resetNotificationId();


        } else if (action.equals("notification_Clicked")) {
            SafetyTripsActivity activity = ((SafetyMainClass) context.getApplicationContext()).getSafetyTripsActivity();
            if (activity == null || activity.getSafetyNotificationActivity() == null) return;
            activity.getSafetyNotificationActivity().onClick();

        }

    }
}
