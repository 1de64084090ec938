/*
 * Robolectric tests that drive V1's MainActivity from the splash screen through its permission
 * intro, the login form, the QR scanner and the metadata loading page. BackendServer answers the
 * app's calls and Firebase holds live data. Tests shape the back end by editing
 * BackendServer.data() in place, and BackendServer.reset brings back its starting data and forgets
 * sessions. Shared helpers reach each screen: loginScreen grants the start-up permissions, login
 * fills and submits the form, scan turns text into a QR frame for the scanner, and push hands an
 * FCM intent to the messaging service. Results that arrive asynchronously are checked through the
 * boolean Screens.waitUntil returns.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionOnePackage.FireBase.FireBaseMssagingService;
import com.telsavio.safety.SafetyVersionOnePackage.QRCodePackage.LoginByQRActivity;
import com.telsavio.safety.SafetyVersionOnePackage.SplashPackage.SplashScreenActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** V1's MainActivity from the splash: start-up permissions, login (form and QR), metadata loading page, push notifications, 401. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit applies this rule around each test, so every test starts from what Screens.newProcess
     * sets up.
     */
    @Rule
    public final TestRule process = Screens.newProcess();

    /**
     * The Robolectric application cast to Main; its database functions show whether a user and
     * children were stored.
     */
    private Main app;

    @Before
    public void setUp() {
        app = (Main) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startUpPermissionsThenLoginForm() {
        // setup takes the splash through its lifecycle, and Screens.next returns the MainActivity
        // it started.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity intro = Screens.next(MainActivity.class);
        // The permissions message is on screen before the user answers anything.
        assertTrue(Screens.texts(intro).contains(intro.getString(R.string.permissions_message)));
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(
                List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)));
        // Denying every permission keeps the intro, so no login field exists.
        answer(intro, PackageManager.PERMISSION_DENIED);
        assertNull(intro.findViewById(R.id.login_username));

        // A MainActivity built directly asks again, and granting everything this time shows the
        // login form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertNotNull(main.findViewById(R.id.login_username));
    }

    @Test
    public void loginByEmailAndPassword() throws JSONException {
        MainActivity main = loginScreen();
        login(main, "parent@school.example", "");
        // Checked at once, without waitUntil, so the empty password is refused before any answer
        // from the back end.
        assertEquals(main.getString(R.string.complete_login_required_fields), error(main));

        login(main, "parent@school.example", "wrong");
        // A wrong password is only known once the back end answers, so the test waits for the
        // invalid-credentials text.
        assertTrue(Screens.waitUntil(() -> main.getString(R.string.login_invalid_username_password_string).equals(error(main))));
        // not a parent (id2 2)
        login(main, "teacher@school.example", "teacher123");
        assertTrue(Screens.waitUntil(() -> main.getString(R.string.login_invalid_username_password_string).equals(error(main))));
        // Neither failed login stored an active user.
        assertNull(app.getDataBaseFunctions().grabActiveUser());
        // a 400 from the server
        BackendServer.data().remove("users");
        login(main, "parent@school.example", "parent123");
        // The 400 shows transform_error, not the invalid-credentials text.
        assertTrue(Screens.waitUntil(() -> main.getString(R.string.transform_error).equals(error(main))));

        // Restores the users array removed above, so the next login can succeed.
        BackendServer.reset();
        // Karim has no middle name
        parent(BackendServer.data()).getJSONObject("profile").getJSONArray("students").getJSONObject(1).put("middleName", new JSONObject());
        login(main, "parent@school.example", "parent123");
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.map_view) != null));
        // The parent is saved as the active user under the generated key the assertion names.
        assertEquals("501@1@7", app.getDataBaseFunctions().grabActiveUser().generatedUserKey);
        // One child per line, each name joined from first, middle and last, with an empty middle
        // name left out.
        assertTrue(Screens.texts(main).contains("Lina Samir Haddad\nKarim Haddad"));
    }

    @Test
    public void loginByQrCode() throws Exception {
        MainActivity main = loginScreen();
        // Camera permission is granted up front so the scanner opens without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // Text with no tab is refused with a toast, and nobody is stored.
        scan(main, "parent@school.example");
        assertEquals("Wrong QR scanned!", ShadowToast.getTextOfLatestToast());
        assertNull(app.getDataBaseFunctions().grabActiveUser());

        // A user name and password separated by a tab log in just as the form does.
        scan(main, "parent@school.example\tparent123");
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.map_view) != null));
        assertEquals("501@1@7", app.getDataBaseFunctions().grabActiveUser().generatedUserKey);
    }

    @Test
    public void metadataLoadingPageRetries() {
        MainActivity main = loginScreen();
        // a child whose bus already reports a status: Firebase answers before the main page exists
        FirebaseDatabase.getInstance().getReference("studentList/601@0@7").setValue("busA");
        FirebaseDatabase.getInstance().getReference("driverList/busA/driverStudentList/601@0@7").setValue(Map.of("status", "available", "isAbsent", false));
        // The removed location info is kept in a one-element array so it can be put back before
        // the retry.
        JSONObject[] location = new JSONObject[1];
        location[0] = (JSONObject) parent(BackendServer.data()).remove("parentLocationInfo");
        login(main, "parent@school.example", "parent123");
        // Without parentLocationInfo the page stops on its error container.
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.error_container) != null
                && main.findViewById(R.id.error_container).getVisibility() == View.VISIBLE));
        // The loading container is hidden while the error shows.
        assertEquals(View.GONE, main.findViewById(R.id.loading_container).getVisibility());
        // turned (or its configuration changed) before any map exists: the page is built again
        main.onConfigurationChanged(main.getResources().getConfiguration());
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.error_container).getVisibility() == View.VISIBLE));

        // With the location info back, the same try-again button reaches the map.
        put(parent(BackendServer.data()), "parentLocationInfo", location[0]);
        main.findViewById(R.id.try_again_btn).performClick();
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.map_view) != null));
    }

    @Test
    public void unauthorizedAnswerLogsOut() {
        MainActivity main = loginScreen();
        // Removing the location info parks the page on its error with a try-again button.
        parent(BackendServer.data()).remove("parentLocationInfo");
        login(main, "parent@school.example", "parent123");
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.try_again_btn) != null
                && main.findViewById(R.id.error_container).getVisibility() == View.VISIBLE));
        // the back end forgets the session: the next call is answered 401
        BackendServer.reset();
        // The retry is answered 401, which sends the app back to the login form and deletes the
        // stored user and children.
        main.findViewById(R.id.try_again_btn).performClick();
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.login_username) != null));
        assertNull(app.getDataBaseFunctions().grabActiveUser());
        assertTrue(app.getDataBaseFunctions().grabAllChildren().isEmpty());
    }

    @Test
    public void serverPushShowsNotification() {
        // before the main page exists
        Robolectric.buildActivity(SplashScreenActivity.class).create();
        push("Welcome", "Log in to follow the bus.");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A notification is posted even though no main page exists yet.
        assertEquals("Welcome", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Reaching the login form first; the data message below carries only a custom extra.
        loginScreen();
        // a data message has no notification part to show
        Robolectric.buildService(FireBaseMssagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("trip", "late")).create().startCommand(0, 1);
        push("Bus delayed", "The bus leaves ten minutes late.");
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is listed here: the data message posted nothing, and the
        // earlier one is no longer listed.
        assertEquals(1, shown.size());
        assertEquals("Bus delayed", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The bus leaves ten minutes late.", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Android 8 and later show only a notification posted on an existing channel
        assertNotNull(manager.getNotificationChannel(shown.get(0).getChannelId()));
    }

    @Test
    public void notificationTapReopensAndClearsDismissResets() throws Exception {
        loginScreen();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        push("First", "one");
        push("Second", "two");
        // Each push raises the notification counter by one, so two pushes give 2.
        assertEquals(2, Notifcations.notificationId);
        // Dismissing a notification fires its delete intent, which puts the counter back to 0.
        shadowOf(manager).getAllNotifications().get(0).deleteIntent.send();
        Screens.waitUntil(() -> true);
        assertEquals(0, Notifcations.notificationId);

        push("Third", "three");
        // Tapping the third notification reopens MainActivity, clears every notification and
        // resets the counter.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        MainActivity reopened = Screens.next(MainActivity.class);
        assertNotNull(reopened);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(0, Notifcations.notificationId);
    }

    /** From the launcher to the login form: splash, then MainActivity with the start-up permissions granted. */
    private MainActivity loginScreen() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity main = Screens.next(MainActivity.class);
        answer(main, PackageManager.PERMISSION_GRANTED);
        return main;
    }

    /** Answers the activity's last permission request as the user would. */
    private void answer(MainActivity main, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Only a grant is recorded with the application, so checkSelfPermission agrees with the
        // result passed on.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // Every requested permission gets the same result, so the activity sees all granted or all
        // denied and never a partial answer.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * Fills both fields and taps login; any server answer comes later, so callers wait for it.
     */
    private static void login(MainActivity main, String user, String password) {
        ((TextInputEditText) main.findViewById(R.id.login_username)).setText(user);
        ((TextInputEditText) main.findViewById(R.id.login_password)).setText(password);
        main.findViewById(R.id.login_button).performClick();
    }

    /**
     * Returns the message only while its layout is visible and null otherwise, so a hidden stale
     * message never matches.
     */
    private static String error(MainActivity main) {
        View layout = main.findViewById(R.id.login_error_message_layout);
        return layout.getVisibility() == View.VISIBLE
                ? ((android.widget.TextView) main.findViewById(R.id.login_error_message)).getText().toString() : null;
    }

    /** Taps "log in with a QR code", shows the camera a QR code of the text and hands the scanner's result back. */
    private static void scan(MainActivity main, String text) throws Exception {
        // The QR image goes to a temporary PNG whose path is published in the camera.frame system
        // property before the scanner starts.
        File frame = File.createTempFile("frame", ".png");
        frame.deleteOnExit();
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", frame.toPath());
        System.setProperty("camera.frame", frame.getPath());

        main.findViewById(R.id.login_by_qr_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginByQRActivity.class.getName(), started.intent.getComponent().getClassName());
        // MainActivity must start the scanner for a result with request code 1040, and the same
        // intent is matched when the result is handed back.
        assertEquals(1040, started.requestCode);
        LoginByQRActivity scanner = Robolectric.buildActivity(LoginByQRActivity.class, started.intent).setup().get();
        SurfaceView surface = scanner.findViewById(R.id.surfaceView);
        // Calling surfaceCreated on every registered callback runs the scanner's surface-driven
        // code, which a fake surface would not trigger on its own.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(Screens.waitUntil(scanner::isFinishing));
        // The scanner ends with RESULT_OK, and its result intent is then delivered to MainActivity
        // through receiveResult.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    /** FCM hands a message to the app's messaging service. */
    private void push(String title, String body) {
        // The gcm.notification extras make the service see a message with a notification part
        // carrying this title and body.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body);
        Robolectric.buildService(FireBaseMssagingService.class, message).create().startCommand(0, 1);
    }

    /**
     * The first entry of the users array is the parent account; a JSON error becomes an unchecked
     * exception so lambdas and tests need no throws clause.
     */
    private static JSONObject parent(JSONObject data) {
        try {
            return data.getJSONArray("users").getJSONObject(0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same unchecked wrapping for JSONObject.put.
     */
    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
