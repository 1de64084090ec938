package com.telsavio.safety.SafetyVersionTwoPackage.SafetyFireBasePackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyNotificationsPackage.SafetyNotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SafetyFireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Assumes the application class is SafetyMainClass, otherwise the cast throws.
        SafetyMainClass safetyMain = (SafetyMainClass) getApplicationContext();
        // Only the notification title and body are forwarded; a data-only message has neither.
        if (remoteMessage.getNotification() == null)
            return;
        // Without the Trips screen, e.g. on the login screen, a helper on this service posts it.
        if (safetyMain.getSafetyTripsActivity() == null) {
            new SafetyNotificationActivity(this).addServerNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody());
            return;
        }
        safetyMain.getSafetyTripsActivity().addServerNotification(remoteMessage.getNotification().getTitle(),
                remoteMessage.getNotification().getBody());
    }

}
