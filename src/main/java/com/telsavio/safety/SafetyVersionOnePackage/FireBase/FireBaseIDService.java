/*
 * Receives new Firebase messaging tokens and passes them only to the base implementation. A
 * private helper logs a given token at debug level.
 */
package com.telsavio.safety.SafetyVersionOnePackage.FireBase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class  FireBaseIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }


    private void sendRegistrationToServer(String token) {

        Log.d("token", "token =  " + token);
    }

}
