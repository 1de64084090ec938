/*
 * Drives V1 start-up end to end on the local back end as one Robolectric test. The private show
 * helper captures every screen. start() first starts BackendServer and builds the splash. It then
 * takes the MainActivity the splash hands off to and answers its permission request as if the user
 * granted everything. Next it fills and submits the login form and waits for the map before the
 * last capture. Each step depends on the one before: login fields exist only after permissions are
 * handled, and map_view only after a successful login.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.google.android.material.textfield.TextInputEditText;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionOnePackage.SplashPackage.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import backend.BackendServer;

/**
 * Starts V1 (application Main) as a user would: `mvn -B test -Dtest=SafetyVersionOneStart`. The back end
 * up, the launcher screen, the start-up permissions granted, then login with -Duser= and -Dpassword=
 * (a parent of stubs/backend/data.json by default) and the main page; prints each screen and saves
 * it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafetyVersionOneStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Screens.next yields the activity the splash started, or null when no MainActivity
        // followed.
        MainActivity main = Screens.next(MainActivity.class);
        // Without a MainActivity there is nothing further to drive, so the run captures the splash
        // as it stands and ends without failing.
        if (main == null) {
            show("splash", splash);
            return;
        }
        show("intro", main);
        // Robolectric shows no permission dialog; it only records the last request, which is null
        // when the activity asked for nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            // Granting on the shadow application makes later permission checks succeed, while the
            // manual onRequestPermissionsResult call delivers the callback the activity waits for.
            shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
            // One result per requested permission, all PERMISSION_GRANTED; for two requested
            // permissions this is {PERMISSION_GRANTED, PERMISSION_GRANTED}.
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        show("login", main);
        ((TextInputEditText) main.findViewById(R.id.login_username)).setText(System.getProperty("user", "parent@school.example"));
        ((TextInputEditText) main.findViewById(R.id.login_password)).setText(System.getProperty("password", "parent123"));
        main.findViewById(R.id.login_button).performClick();
        // The map view appearing marks the main page as loaded after login; the boolean result is
        // not checked.
        Screens.waitUntil(() -> main.findViewById(R.id.map_view) != null);
        Screens.waitUntil(() -> false);
        show("main", main);
    }

    /**
     * Prints a header with the screen name and whatever Screens.savePng returns for the image
     * saved under "v1-" plus the name, followed by the screen's texts.
     */
    private static void show(String name, android.app.Activity activity) throws Exception {
        System.out.println("=== " + name + " (" + Screens.savePng(activity, "v1-" + name) + ")\n" + Screens.texts(activity));
    }
}
