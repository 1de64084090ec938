package com.telsavio.safety.SafetyVersionOnePackage.FireBase;

import androidx.annotation.NonNull;

import com.telsavio.safety.SafetyVersionOnePackage.Main;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Expects a notification payload and forwards its title and body to the application object, which
 * must be Main.
 */
public class FireBaseMssagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        Main main = (Main) getApplicationContext();

        main.addServerNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

    }


}
