/*
 * Robolectric tests of V1 start-up, each seeding stored state, sometimes editing what
 * BackendServer serves, then building SplashScreenActivity through splash(). Each test then waits
 * with Screens and asserts on views, the database, toasts or the started intent. The app and db
 * fields are shared by all tests: setUp reads them from the running Main, and restart() re-runs
 * Main.onCreate and refreshes db. Stored state comes from DatabaseFunctions calls, or for the
 * pre-migration case a Parent written straight into Realm. editApp mutates the back end's live
 * JSON for app 20.
 */
package com.telsavio.safety.SafetyVersionOnePackage.SplashPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionOnePackage.Main;
import com.telsavio.safety.SafetyVersionOnePackage.MainActivity;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.AppSettings;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Parent;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Users;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.DatabaseFunctions;
import com.telsavio.safety.Screens;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/** V1 start (Main) and its splash: FCM token, routing, migration of an old user, update check, FCM token rotation. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final TestRule process = Screens.newProcess();

    /**
     * Cast to Main, so the test application must be Main; another application class would throw
     * ClassCastException here.
     */
    private Main app;
    /**
     * Reassigned in restart() after app.onCreate(), so later reads use the instance the re-created
     * Main hands out.
     */
    private DatabaseFunctions db;

    @Before
    public void setUp() {
        app = (Main) RuntimeEnvironment.getApplication();
        db = app.getDataBaseFunctions();
    }

    /**
     * Stored settings plus a user whose token the back end does not know; restart() replays
     * process start on that data so the initialisation steps can be checked.
     */
    @Test
    public void appStartsFromStoredData() {
        // The second argument is the locale that Main is expected to report back at the
        // getCurrentLocale assertion.
        db.createAppSettingsFCMToken("token", "fr");
        db.insertUser(user("expired-session"));
        restart();
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(FirebaseApp.getInstance("TelsavioSafety"));
        assertEquals("fr", app.getCurrentLocale());
        // the start-up getMetadata call is answered 401 for the unknown session, which ends it
        assertTrue(Screens.waitUntil(() -> db.grabActiveUser() == null));
    }

    /**
     * With no active network the splash cannot get a token: it shows the retry button and failure
     * text and stores no settings; once the network is back, the retry both stores the token and
     * routes on.
     */
    @Test
    public void splashGetsFcmTokenOrOffersRetry() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the original network can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreenActivity splash = splash();
        assertTrue(Screens.waitUntil(() -> visible(splash, R.id.splash_registration_retry_button)));
        assertTrue(Screens.texts(splash).contains(splash.getString(R.string.registration_play_services_connection_failure)));
        assertNull(db.grabAppSettings());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        splash.findViewById(R.id.splash_registration_retry_button).performClick();
        // no user and no old Parent: on to MainActivity
        assertNotNull(Screens.next(MainActivity.class));
        AppSettings settings = db.grabAppSettings();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), settings.getFcmToken());
        // Only the prefix is checked: the device id must begin with the FCM token.
        assertTrue(settings.getDeviceId().startsWith(settings.getFcmToken()));
    }

    /**
     * A settings row that exists but has a null token is filled in with the current instance token
     * rather than being left empty.
     */
    @Test
    public void storedSettingsWithoutATokenGetTheNewOne() {
        db.createAppSettingsFCMToken(null, "fr");
        splash();
        assertNotNull(Screens.next(MainActivity.class));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), db.grabAppSettings().getFcmToken());
    }

    /**
     * The settings already hold the current token and a Parent sits in the old Realm with a jwt
     * the back end knows. Continuing migration must create a Users row keyed "501@1@7" with the
     * back end's name and two children pointing at that key. The Parent must then be removed.
     */
    @Test
    public void oldUserIsMigrated() {
        db.createAppSettingsFCMToken(FirebaseInstanceId.getInstance().getToken(), "en");
        storeParent("v1-token-parent");
        // restart() makes Main start again on the stored Parent before the splash is built.
        restart();
        SplashScreenActivity splash = splash();
        assertTrue(visible(splash, R.id.user_migration_container));
        splash.findViewById(R.id.user_migration_continue_button).performClick();
        assertNotNull(Screens.next(MainActivity.class));
        Users user = db.grabActiveUser();
        assertEquals("501@1@7", user.generatedUserKey);
        assertEquals("Samir", user.getFirstName().getEn());
        List<String> children = new ArrayList<>();
        for (Children child : db.grabAllChildren()) {
            children.add(child.getUserFullName("en") + " " + child.generatedParentKey);
        }
        // The order is the order grabAllChildren returns, each entry being full English name plus
        // parent key.
        assertEquals(List.of("Lina Samir Haddad 501@1@7", "Karim Samir Haddad 501@1@7"), children);
        assertNull(db.grabParentUser());
    }

    /**
     * A Parent whose jwt the back end rejects: continuing shows the failure toast and keeps the
     * Parent, while the remove button deletes it and still opens MainActivity.
     */
    @Test
    public void migrationFailureToastAndRemove() {
        storeParent("unknown-token");
        SplashScreenActivity splash = splash();
        assertTrue(Screens.waitUntil(() -> visible(splash, R.id.user_migration_container)));
        splash.findViewById(R.id.user_migration_continue_button).performClick();
        assertTrue(Screens.waitUntil(() -> "Update User Data Failed!".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(db.grabParentUser());

        splash.findViewById(R.id.user_migration_remove_button).performClick();
        assertNotNull(Screens.next(MainActivity.class));
        assertNull(db.grabParentUser());
    }

    /**
     * Three splash runs against one mutated app record. editApp edits accumulate, so the third run
     * sees forceUpdateVersion 20 together with appVersion 24. The first run must force an update
     * with no dismiss button and a Play Store view intent. The second must offer a dismissible
     * update that leads on to MainActivity. The third must go straight to MainActivity and finish
     * the splash.
     */
    @Test
    public void updateCheckAsksForUpdateOrOpensMain() {
        db.createAppSettingsFCMToken(FirebaseInstanceId.getInstance().getToken(), "en");
        db.insertUser(user("v1-token-parent"));

        editApp(app -> app.put("forceUpdateVersion", 30));
        SplashScreenActivity forced = splash();
        assertTrue(Screens.waitUntil(() -> visible(forced, R.id.splash_check_update_container)));
        assertEquals(View.GONE, forced.findViewById(R.id.splash_check_update_dismiss_button).getVisibility());
        assertTrue(Screens.texts(forced).contains("Please update the app to go on."));
        forced.findViewById(R.id.splash_check_update_button).performClick();
        // Pops the next intent started from the application, here the one fired by the update
        // button.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telsavio.safety", store.getDataString());

        editApp(app -> app.put("forceUpdateVersion", 20).put("appVersion", 30));
        SplashScreenActivity recommended = splash();
        assertTrue(Screens.waitUntil(() -> visible(recommended, R.id.splash_check_update_container)));
        assertTrue(visible(recommended, R.id.splash_check_update_dismiss_button));
        assertTrue(Screens.texts(recommended).contains("A new version is available."));
        recommended.findViewById(R.id.splash_check_update_dismiss_button).performClick();
        assertNotNull(Screens.next(MainActivity.class));

        editApp(app -> app.put("appVersion", 24));
        SplashScreenActivity upToDate = splash();
        assertNotNull(Screens.next(MainActivity.class));
        assertTrue(upToDate.isFinishing());
    }

    /**
     * Removing the whole "apps" object makes the update check fail, which must show the failure
     * panel with its text.
     */
    @Test
    public void updateCheckFailureOffersRetry() {
        db.createAppSettingsFCMToken(FirebaseInstanceId.getInstance().getToken(), "en");
        db.insertUser(user("v1-token-parent"));
        // checkUpgrade answers 400 for an app it does not know
        BackendServer.data().remove("apps");
        SplashScreenActivity splash = splash();
        assertTrue(Screens.waitUntil(() -> visible(splash, R.id.splash_update_failure_container)));
        assertTrue(Screens.texts(splash).contains(splash.getString(R.string.force_update_update_failed_string)));

        // Resetting before the retry click lets the retried check find app 20 again, so the flow
        // can reach MainActivity.
        BackendServer.reset();
        splash.findViewById(R.id.splash_update_retry_button).performClick();
        assertNotNull(Screens.next(MainActivity.class));
    }

    @Test
    public void expiredSessionLogsOut() {
        db.createAppSettingsFCMToken(FirebaseInstanceId.getInstance().getToken(), "en");
        db.insertUser(user("expired-session"));
        splash();
        // checkUpgrade answers 401: the session is cleared and the logged-out MainActivity opens
        assertNotNull(Screens.next(MainActivity.class));
        assertNull(db.grabActiveUser());
    }

    /**
     * Stored "old-token" differs from the current instance token, so the splash must replace it;
     * the wait is needed because the stored value only changes after the post is answered, and the
     * temp token must end up equal too.
     */
    @Test
    public void newFcmTokenIsPostedThenStored() {
        db.createAppSettingsFCMToken("old-token", "en");
        db.insertUser(user("v1-token-parent"));
        splash();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(Screens.waitUntil(() -> token.equals(db.grabAppSettings().getFcmToken())));
        assertEquals(token, db.grabAppSettings().getTempFcmToken());
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the splash's start-up work
     * begins before this returns.
     */
    private SplashScreenActivity splash() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false, and an id missing from the layout
     * throws NullPointerException.
     */
    private static boolean visible(SplashScreenActivity splash, int id) {
        return splash.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A new process on the stored data: Firebase apps forgotten, Main created again. */
    private void restart() {
        // Without clearing, initialising the named Firebase app again in onCreate would hit an
        // existing app of the same name.
        FirebaseApp.clearInstancesForTest();
        app.onCreate();
        db = app.getDataBaseFunctions();
        // let a call the start may have made come back
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            Screens.waitUntil(() -> true);
        }
    }

    /**
     * The key joins id1, id2 and sessionId with '@' (501, 1, 7 give "501@1@7"), the same key the
     * migration test expects from the back end.
     */
    private static Users user(String authToken) {
        Users user = new Users();
        user.generatedUserKey = "501@1@7";
        user.id1 = 501;
        user.id2 = 1;
        user.sessionId = 7;
        user.authToken = authToken;
        user.isActive = true;
        return user;
    }

    /**
     * Writes the Parent directly into the Realm file named "telsavio_bus.realm" at schema version
     * 24, in its own transaction, bypassing DatabaseFunctions.
     */
    private static void storeParent(String jwt) {
        Parent parent = new Parent();
        parent.setJwt(jwt);
        parent.setParentUniqueId(1);
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("telsavio_bus.realm").schemaVersion(24L).build());
        realm.beginTransaction();
        realm.insertOrUpdate(parent);
        realm.commitTransaction();
    }

    /**
     * Lets editApp take lambdas whose chained JSONObject.put calls throw the checked
     * JSONException.
     */
    private interface AppEdit {
        void apply(JSONObject app) throws JSONException;
    }

    /** Changes what the back end serves for V1's app (appId 20). */
    private static void editApp(AppEdit edit) {
        try {
            edit.apply(BackendServer.data().getJSONObject("apps").getJSONObject("20"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
