/*
 * Drives the login screen under Robolectric as a fresh install reaches it, from the splash screen,
 * and checks the outcomes against the test back end and the app's local database. Helpers either
 * type a username and password and click login, or render a QR image that the scanner screen reads
 * through the camera.frame system property and then pass the scanner's result back by hand. Work
 * that answers asynchronously is polled with Screens.waitUntil. Started screens are read from the
 * application shadow's queue of started intents.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseUtils.SafetyDatabaseFunctions;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.SafetySplashScreenActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SafetyLoginActivityTest {

    /**
     * Every test runs inside the rule from Screens.newProcess, and the tests below start from no
     * active user and no stored settings.
     */
    @Rule
    public final TestRule process = Screens.newProcess();

    @After
    public void tearDown() {
        // camera.frame is a JVM-wide system property, so clearing it after each test keeps a frame
        // set by scan from reaching a later test's camera.
        System.clearProperty("camera.frame");
    }

    @Test
    public void parentLogsInAndTripsOpens() throws Exception {
        SafetyLoginActivity login = login();
        logIn(login, "parent@school.example", "parent123");

        assertTrue(opened(SafetyTripsActivity.class));
        // The login screen finishes itself once the trips screen starts, so it no longer sits
        // behind the trips screen.
        assertTrue(login.isFinishing());
        assertEquals("501@1@7", db().grabActiveUser().realmGet$generatedUserKey());
        assertEquals(2, db().grabAllChildren().size());
        assertEquals("Karim", db().grabAllChildren().get(1).realmGet$firstNameEn());
        // The login posts the messaging token to the back end keyed by the device id, so the
        // server's fcmTokens map must hold the same token the app stored.
        String device = db().grabAppSettings().realmGet$deviceId();
        assertEquals(db().grabAppSettings().realmGet$fcmToken(), BackendServer.data().getJSONObject("fcmTokens").getString(device));
    }

    @Test
    public void refusedLoginsShowTheirError() {
        SafetyLoginActivity login = login();

        logIn(login, "parent@school.example", "  ");
        // Not wrapped in waitUntil: a password of two spaces is rejected on the click itself, so
        // the fields are checked after trimming and before any request.
        assertEquals(login.getString(R.string.complete_login_required_fields), error(login));

        logIn(login, "parent@school.example", "wrong");
        // A wrong password goes to the server, so the error only appears when the asynchronous
        // response comes back.
        assertTrue(Screens.waitUntil(() -> login.getString(R.string.login_invalid_username_password_string).equals(error(login))));

        // not a parent (id2 2): refused as a failed migration is, code 400
        logIn(login, "teacher@school.example", "teacher123");
        assertTrue(Screens.waitUntil(() -> login.getString(R.string.transform_error).equals(error(login))));

        // the server down
        BackendServer.setDown(true);
        logIn(login, "parent@school.example", "parent123");
        assertTrue(Screens.waitUntil(() -> login.getString(R.string.network_error).equals(error(login))));

        // After four refused attempts the button is enabled again, no user was stored and no
        // screen was started.
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        assertNull(db().grabActiveUser());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void scannedQrCodeLogsIn() throws Exception {
        // Granted before the screen is built, so the QR button leads straight to the scanner
        // rather than to a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SafetyLoginActivity login = login();

        // Text without a tab between username and password is rejected by the scanner flow with a
        // toast.
        scan(login, "parent@school.example", false);
        assertTrue(Screens.waitUntil(() -> "Wrong QR scanned!".equals(ShadowToast.getTextOfLatestToast())));

        // Here username and password are tab-separated, and the frame only shows after a pause, to
        // cover the scanner resuming behind a dialog.
        scan(login, "parent@school.example\tparent123", true);
        assertTrue(opened(SafetyTripsActivity.class));
        assertEquals("501@1@7", db().grabActiveUser().realmGet$generatedUserKey());
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        SafetyLoginActivity login = login();
        // The click must start a VIEW intent for the policy page, which the shadow records instead
        // of opening a browser.
        login.findViewById(R.id.privacy_policy_text_view).performClick();

        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.app-vendor.example/help/privacy.html", browser.getDataString());
    }

    private static SafetyMainClass app() {
        return (SafetyMainClass) RuntimeEnvironment.getApplication();
    }

    private static SafetyDatabaseFunctions db() {
        return app().getSafetyDataBaseFunctions();
    }

    /** The login screen as a fresh install reaches it, from the splash. */
    private static SafetyLoginActivity login() {
        // setup takes the splash through create, start and resume, and Screens.next then returns
        // the login screen that the splash started.
        Robolectric.buildActivity(SafetySplashScreenActivity.class).setup();
        return Screens.next(SafetyLoginActivity.class);
    }

    private static void logIn(SafetyLoginActivity login, String user, String password) {
        ((TextInputEditText) login.findViewById(R.id.login_username)).setText(user);
        ((TextInputEditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private static String error(Activity login) {
        return ((TextView) login.findViewById(R.id.login_error_message)).getText().toString();
    }

    /**
     * Each getNextStartedActivity call consumes one queued intent, so earlier unrelated intents
     * are skipped until one for the wanted class appears or the wait times out.
     */
    private static boolean opened(Class<? extends Activity> type) {
        return Screens.waitUntil(() -> {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
        });
    }

    /** Taps the QR button, shows the camera a QR code of the text (if paused, only after a dialog has covered the scanner a moment), and hands the scanner's result back to the login screen. */
    private static void scan(SafetyLoginActivity login, String text, boolean paused) throws Exception {
        File frame = File.createTempFile("frame", ".png");
        frame.deleteOnExit();
        // Encodes the text as a 300 by 300 QR matrix and writes it as a PNG for the camera to
        // read.
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", frame.toPath());
        // When paused, the camera first gets "none", so the scanner sees no code until after the
        // pause and resume below.
        System.setProperty("camera.frame", paused ? "none" : frame.getPath());

        login.findViewById(R.id.login_by_qr_btn).performClick();
        // Robolectric records the scanner request instead of launching it, so the scanner is built
        // here from that same intent.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        ActivityController<SafetyLoginByQRActivity> scanning = Robolectric.buildActivity(SafetyLoginByQRActivity.class, asked.intent).setup();
        SafetyLoginByQRActivity scanner = scanning.get();
        // the window makes the camera preview's surface (Robolectric's surface holder does not announce it)
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Callbacks are called from a copy, so a callback that changes the holder's list does not
        // break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        if (paused) {
            // the dialog leaves the preview's surface as it is
            System.setProperty("camera.frame", frame.getPath());
            // Pausing and resuming mimics a dialog covering the scanner while the real frame is
            // now in place.
            scanning.pause().resume();
        }
        assertTrue(Screens.waitUntil(scanner::isFinishing));
        // Results do not pass between separately built activities on their own, so the scanner's
        // result code and intent are handed to the login screen by hand.
        shadowOf(login).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
