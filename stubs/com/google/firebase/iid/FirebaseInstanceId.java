// Stand-in for firebase-iid's com.google.firebase.iid.FirebaseInstanceId (FCM's registration servers cannot be
// reached): one token per install, made at random the first time and kept in the app's SharedPreferences; as FCM's
// registration, getInstanceId fails with SERVICE_NOT_AVAILABLE while the device has no network.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Context context = FirebaseApp.getApps(null).get(0).getApplicationContext();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        String token = getToken();
        return Tasks.forResult(() -> token);
    }

    public synchronized String getToken() {
        // The apps register only a named FirebaseApp, so the context is taken from the first app there is
        // (getApps does not use its argument).
        Context context = FirebaseApp.getApps(null).get(0).getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
