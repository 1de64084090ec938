/*
 * Runs the splash screen under Robolectric and checks each path it can take. It can register the
 * messaging token and open login, or show a retry when there is no network. It can migrate or
 * remove a user written by the older Realm model, force or recommend an update according to the
 * back end's app record, show a retry when the server is down, and repost a changed token. Before
 * building the splash, each test arranges state through the test back end's JSON data, the app's
 * database functions, the connectivity shadow or a raw Realm write. Results are read from view
 * visibility, toasts, the database and the started-intent queue, polled where the work is
 * asynchronous.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Users;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyAppSettings;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseUtils.SafetyDatabaseFunctions;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.realm.Realm;
import io.realm.RealmConfiguration;

@RunWith(RobolectricTestRunner.class)
public class SafetySplashScreenActivityTest {

    @Rule
    public final TestRule process = Screens.newProcess();

    @Test
    public void freshStartStoresTokenAndOpensLogin() {
        // These checks run before any screen exists, so the application's own startup must already
        // have set up Fresco, the "en" locale and the named FirebaseApp; getInstance throws if no
        // app has that name.
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("en", app().getCurrentLocale());
        FirebaseApp.getInstance("TelsavioSafety");

        splash();

        assertTrue(opened(SafetyLoginActivity.class));
        SafetyAppSettings settings = db().grabAppSettings();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), settings.realmGet$fcmToken());
        // The stored device id begins with the stored token.
        assertTrue(settings.realmGet$deviceId().startsWith(settings.realmGet$fcmToken()));
        assertEquals(Integer.valueOf(24), settings.realmGet$appVersion());
    }

    @Test
    public void tokenFailureShowsRetry() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; setting the active network to null
        // makes the app see no connection.
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.setActiveNetworkInfo(null);

        SafetySplashScreenActivity splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_registration_failure_container).getVisibility());
        assertEquals(splash.getString(R.string.registration_play_services_connection_failure), text(splash, R.id.splash_registration_error_text_view));
        // While registration fails, no settings row is written.
        assertNull(db().grabAppSettings());

        connectivity.setActiveNetworkInfo(network);
        // With the network back, retry runs registration again and goes on to login.
        splash.findViewById(R.id.splash_registration_retry_button).performClick();
        assertTrue(opened(SafetyLoginActivity.class));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), db().grabAppSettings().realmGet$fcmToken());
    }

    @Test
    public void oldUserIsMigratedOnContinue() {
        // The test expects the back end to accept this token and exchange it, since the stored
        // token afterwards differs from it.
        oldUser("v1-token-parent");
        SafetySplashScreenActivity splash = splash();
        assertTrue(Screens.waitUntil(() -> splash.findViewById(R.id.user_migration_container).getVisibility() == View.VISIBLE));

        splash.findViewById(R.id.user_migration_continue_button).performClick();

        assertTrue(opened(SafetyTripsActivity.class));
        assertEquals("501@1@7", db().grabActiveUser().realmGet$generatedUserKey());
        // After migration the app holds a newly issued auth token, not the one left by the older
        // model.
        assertNotEquals("v1-token-parent", db().grabActiveAuthToken());
        assertEquals(2, db().grabAllChildren().size());
        assertEquals("Lina", db().grabAllChildren().get(0).realmGet$firstNameEn());
    }

    @Test
    public void refusedMigrationToastsAndRemoveOpensLogin() {
        // With this token the migration is expected to be refused.
        oldUser("expired-token");
        SafetySplashScreenActivity splash = splash();
        assertTrue(Screens.waitUntil(() -> splash.findViewById(R.id.user_migration_container).getVisibility() == View.VISIBLE));

        splash.findViewById(R.id.user_migration_continue_button).performClick();
        assertTrue(Screens.waitUntil(() -> "Update User Data Failed!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(db().grabActiveUser());
        // After the refusal the migration choice stays on screen, so the parent can try again or
        // remove the old user.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.user_migration_container).getVisibility());

        splash.findViewById(R.id.user_migration_remove_button).performClick();
        assertTrue(opened(SafetyLoginActivity.class));
        // Removing clears the older-version user before login opens.
        assertNull(db().grabOldVersionActiveUser());
    }

    @Test
    public void newerVersionShowsForcedThenRecommendedUpdate() throws Exception {
        // The served JSON object is changed in place, so each splash built afterwards reads the
        // edited record.
        JSONObject served = BackendServer.data().getJSONObject("apps").getJSONObject("20");
        // Worked case: the stored app version is 24, so a force version of 25 is newer and forces
        // the update; appVersion is removed so only the force value applies.
        served.put("forceUpdateVersion", 25);
        served.remove("appVersion");
        SafetySplashScreenActivity forced = splash();
        assertTrue(Screens.waitUntil(() -> forced.findViewById(R.id.splash_check_update_container).getVisibility() == View.VISIBLE));
        assertEquals("Please update the app to go on.", text(forced, R.id.splash_check_update_message_text_view));
        // A forced update hides the dismiss button, leaving update as the only way on.
        assertEquals(View.GONE, forced.findViewById(R.id.splash_check_update_dismiss_button).getVisibility());

        forced.findViewById(R.id.splash_check_update_button).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telsavio.safety", store.getDataString());

        // Now the force version 20 is not above 24, but appVersion 25 is, so the update is only
        // recommended and can be dismissed.
        served.put("forceUpdateVersion", 20).put("appVersion", 25);
        SafetySplashScreenActivity recommended = splash();
        assertTrue(Screens.waitUntil(() -> "A new version is available.".equals(text(recommended, R.id.splash_check_update_message_text_view))));
        assertEquals(View.VISIBLE, recommended.findViewById(R.id.splash_check_update_dismiss_button).getVisibility());
        recommended.findViewById(R.id.splash_check_update_dismiss_button).performClick();
        assertTrue(opened(SafetyLoginActivity.class));
    }

    @Test
    public void unreachableServerShowsUpdateRetry() {
        // The down server makes the version check fail, which shows the update retry instead of
        // going on.
        BackendServer.setDown(true);
        SafetySplashScreenActivity splash = splash();
        assertTrue(Screens.waitUntil(() -> splash.findViewById(R.id.splash_update_failure_container).getVisibility() == View.VISIBLE));
        assertEquals(splash.getString(R.string.force_update_update_failed_string), text(splash, R.id.splash_update_error_text_view));

        BackendServer.setDown(false);
        splash.findViewById(R.id.splash_update_retry_button).performClick();
        assertTrue(opened(SafetyLoginActivity.class));
    }

    @Test
    public void changedTokenIsPostedAndStoredOnceAcknowledged() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // The stored token is set to "old-token", so it differs from the token Firebase reports.
        db().createAppSettingsFCMToken("old-token", "en");
        // Logging in through the service handler posts "old-token" to the server for this device,
        // as the assert below confirms.
        app().getSafetyServiceHandlerClass().postLoginService("parent@school.example", "parent123");
        assertTrue(Screens.waitUntil(() -> db().grabActiveUser() != null));
        JSONObject serverTokens = BackendServer.data().getJSONObject("fcmTokens");
        String device = db().grabAppSettings().realmGet$deviceId();
        assertEquals("old-token", serverTokens.getString(device));

        splash();

        // The splash sees the changed token, posts it, and the stored token becomes the new one;
        // the server map must match.
        assertTrue(Screens.waitUntil(() -> token.equals(db().grabAppSettings().realmGet$fcmToken())));
        assertEquals(token, serverTokens.getString(device));
        assertTrue(opened(SafetyTripsActivity.class));
    }

    private static SafetyMainClass app() {
        return (SafetyMainClass) RuntimeEnvironment.getApplication();
    }

    private static SafetyDatabaseFunctions db() {
        return app().getSafetyDataBaseFunctions();
    }

    private static SafetySplashScreenActivity splash() {
        // Each call builds a new splash and runs create, start and resume.
        return Robolectric.buildActivity(SafetySplashScreenActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the app to start the given screen (its intent only). */
    private static boolean opened(Class<? extends Activity> type) {
        return Screens.waitUntil(() -> {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
        });
    }

    /** A user left by V1 in the same Realm file. */
    private static void oldUser(String authToken) {
        // Opens the file by its name at schema version 24, so the older model's Users row sits in
        // the database the splash reads.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("telsavio_bus.realm").schemaVersion(24).build());
        Users user = new Users();
        user.generatedUserKey = "501@1@7";
        user.authToken = authToken;
        // Realm writes must run inside a transaction, and the row becomes visible to other Realm
        // instances only after commit.
        realm.beginTransaction();
        realm.insertOrUpdate(user);
        realm.commitTransaction();
    }
}
