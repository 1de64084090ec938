package com.telsavio.safety.SafetyVersionTwoPackage;

import com.google.android.material.textfield.TextInputEditText;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.SafetySplashScreenActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * Starts V2 as a user would: `mvn -B test -Dtest=SafetyVersionTwoStart`. The back end up, the launcher
 * screen, then login with the user and password given as -Duser= and -Dpassword= (a parent of
 * stubs/backend/data.json by default) and Trips; prints each screen and saves it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafetyVersionTwoStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        SafetySplashScreenActivity splash = Robolectric.buildActivity(SafetySplashScreenActivity.class).setup().get();
        SafetyLoginActivity login = Screens.next(SafetyLoginActivity.class);
        if (login == null) {
            show("splash", splash);
            return;
        }
        show("login", login);
        ((TextInputEditText) login.findViewById(R.id.login_username)).setText(System.getProperty("user", "parent@school.example"));
        ((TextInputEditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "parent123"));
        login.findViewById(R.id.login_button).performClick();
        SafetyTripsActivity trips = Screens.next(SafetyTripsActivity.class);
        if (trips == null) {
            show("login", login);
            return;
        }
        Screens.waitUntil(() -> false);
        show("trips", trips);
    }

    private static void show(String name, android.app.Activity activity) throws Exception {
        System.out.println("=== " + name + " (" + Screens.savePng(activity, "v2-" + name) + ")\n" + Screens.texts(activity));
    }
}
