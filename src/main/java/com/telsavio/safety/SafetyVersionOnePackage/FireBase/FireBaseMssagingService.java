package com.telsavio.safety.SafetyVersionOnePackage.FireBase;

import androidx.annotation.NonNull;

import com.telsavio.safety.SafetyVersionOnePackage.Main;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Forwards a notification payload's title and body to the application object, which must be Main.
 * A message without one (data only) shows nothing.
 */
public class FireBaseMssagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        Main main = (Main) getApplicationContext();

        if (remoteMessage.getNotification() != null) {
            main.addServerNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

    }


}
