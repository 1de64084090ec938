// Stand-in for firebase-messaging's com.google.firebase.messaging.FirebaseMessaging (FCM's servers cannot be
// reached): the token is this install's one from FirebaseInstanceId.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(FirebaseInstanceId.getInstance().getToken());
    }
}
