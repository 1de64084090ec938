/*
 * Drives V2 from the splash to login and then to Trips. Along the way it fakes FCM delivery by
 * starting SafetyFireBaseMessagingService with a MESSAGING_EVENT intent, and reads what was posted
 * through the shadow NotificationManager. push() builds messages that carry notification keys. A
 * data-only message is built inline to check that nothing is shown for it.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyFireBasePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.textfield.TextInputEditText;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.SafetySplashScreenActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafetyFireBaseMessagingServiceTest {

    @Rule
    public final TestRule process = Screens.newProcess();

    @Test
    public void serverPushBecomesANotification() {
        Robolectric.buildActivity(SafetySplashScreenActivity.class).setup();
        // The splash hands off to login, which must happen before any Trips screen exists.
        SafetyLoginActivity login = Screens.next(SafetyLoginActivity.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // on the login screen, before any Trips screen
        push("Welcome", "Log in to follow the bus.");
        // get(0) is the first notification posted, here the one pushed on the login screen.
        assertEquals("Welcome", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        ((TextInputEditText) login.findViewById(R.id.login_username)).setText("parent@school.example");
        ((TextInputEditText) login.findViewById(R.id.login_password)).setText("parent123");
        login.findViewById(R.id.login_button).performClick();
        assertNotNull(Screens.next(SafetyTripsActivity.class));

        // a data message carries no notification part: nothing to show
        Robolectric.buildService(SafetyFireBaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("tripId", "5")).create().startCommand(0, 1);
        // Also requires that the notification posted on the login screen is no longer listed once
        // Trips is open.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        push("School closed", "No buses run tomorrow.");

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The newest notification is the last in the list.
        Notification last = shown.get(shown.size() - 1);
        assertEquals("School closed", last.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("No buses run tomorrow.", last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // on the app's channel: from Android 8 the system drops a notification without one
        assertEquals("CHANNEL_ID", last.getChannelId());
        assertNotNull(manager.getNotificationChannel("CHANNEL_ID"));
    }

    /** FCM hands a message to the app's messaging service. */
    private static void push(String title, String body) {
        // The gcm.notification.title and gcm.notification.body extras are where the FCM library
        // reads a message's notification title and body.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body);
        Robolectric.buildService(SafetyFireBaseMessagingService.class, message).create().startCommand(0, 1);
    }
}
