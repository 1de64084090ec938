// Stand-in for firebase-iid's com.google.firebase.iid.InstanceIdResult (FCM's registration servers cannot be
// reached): this install's token (see FirebaseInstanceId).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
