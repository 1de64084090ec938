/*
 * Overrides the new-token callback only to call the superclass; the token is neither stored nor
 * sent.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyFireBasePackage;

import com.google.firebase.messaging.FirebaseMessagingService;

public class SafetyFireBaseIDService extends FirebaseMessagingService {


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
