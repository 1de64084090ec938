/*
 * Holds calls that need API 26: creating a channel, creating a channel-aware builder, and checking
 * whether a permission rationale should be shown. Callers reach these only behind their own
 * SDK_INT checks. @DoNotInline stops the code shrinker from inlining these bodies into callers
 * that also run on older devices.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

@RequiresApi(Build.VERSION_CODES.O)
public final class NotificationApiHelper {
    @DoNotInline
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @DoNotInline
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    @DoNotInline
    public static boolean shouldShowRationale(SafetyTripsActivity activity, String name) {
        return activity.shouldShowRequestPermissionRationale(name);
    }
}
