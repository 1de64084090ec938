/*
 * Builds and posts the app's local notifications through NotificationManagerCompat and clears them
 * again. Every post first increments the static notificationId, which all instances share. That
 * value is both the notification id and the request code of the tap and delete PendingIntents.
 * resetNotificationId and onClick put it back to 0. A tap opens SafetyTripsActivity with action
 * "notification_clicked", and a dismissal sends "notification_cancelled" to
 * SafetyNotificationBroadcastReceiver. The driver, child and next-child variants make sure the
 * high-importance "CHANNEL_ID" channel exists on Android 8 and later, build with the platform
 * builder there and with NotificationCompat below, and post under a random tag.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyNotificationsPackage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyChildrenViewObject;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

import java.util.List;
import java.util.UUID;

public class SafetyNotificationActivity {
    /**
     * Used for resources, builders and the PendingIntents; getPendingIntent and getDeleteIntent
     * always read this field, even when a method's own context parameter shadows it.
     */
    Context context;
    private NotificationManagerCompat manager;
    /**
     * Static, so the count is shared by every instance and survives creating a new one; the add
     * methods increment it before posting, so after a reset the first notification gets id 1.
     */
    public static int notificationId = 0;

    public SafetyNotificationActivity(Context context) {

        this.context = context;

        manager = NotificationManagerCompat.from(context);

        // Removes every notification this app has posted, so constructing an instance clears the
        // tray; the static counter is left as it is.
        manager.cancelAll();

    }

    public void addServerNotification(String title, String text) {


        notificationId++;

        // The channel the other notifications use; from Android 8 one without a channel is dropped.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("CHANNEL_ID",
                NotificationManagerCompat.IMPORTANCE_HIGH).setName("Notification Channel").build());

        // Auto-cancel stays on here, so a tap removes this notification; from Android 8 the
        // channel's sound applies and setSound matters only on older versions.
        Notification notification = new NotificationCompat.Builder(context, "CHANNEL_ID")
                .setAutoCancel(true)
                .setContentIntent(getPendingIntent())
                .setDeleteIntent(getDeleteIntent())
                .setContentText(text)
                .setContentTitle(title)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notification_icon))
                .setSmallIcon(R.drawable.notification_icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setOnlyAlertOnce(false)
                .build();

        // Posted without a tag, so if the counter was reset and climbs back to the same number, a
        // later server notification replaces the earlier one with that id.
        manager.notify(notificationId, notification);


    }

    /**
     * The request code is the current notificationId, so each post gets its own PendingIntent
     * instead of reusing an earlier equal one; every add method calls this after its increment, so
     * the code matches the posted id.
     */
    public PendingIntent getPendingIntent() {
        Intent intent = new Intent(context, SafetyTripsActivity.class);

        intent.setAction("notification_clicked");

        // A mutability flag is required when targeting Android 12 or later, and creation throws
        // without one.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
    }

    public PendingIntent getDeleteIntent() {

        // When the user dismisses the notification, this broadcast lets the receiver reset the
        // static counter through the trips activity, if one is present.
        Intent intent = new Intent(context, SafetyNotificationBroadcastReceiver.class);

        intent.setAction("notification_cancelled");

        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Called on dismissal; it only zeroes the counter and leaves the posted notifications in
     * place.
     */
    public void resetNotificationId() {
        notificationId = 0;
    }

    /**
     * Clears the counter and every notification this app posted, so the next post starts again at
     * id 1.
     */
    public void onClick() {

        notificationId = 0;

        //Cancel all notifications
        manager.cancelAll();

    }


    /**
     * Posts one bus-arrived notification listing the children's names in its expanded text;
     * busSelectedColor must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    public void addNotificationByDriver(List<SafetyChildrenViewObject> childrenViewObjectList,
                                 String insitutionSelectedLocale, String busSelectedColor) {

        notificationId++;

        String title = "";

        // Joins names with newlines: for children A and B the text is A, a newline, then B; an
        // empty list leaves it "", so the expanded text is empty.
        for (SafetyChildrenViewObject childrenViewObject : childrenViewObjectList) {
            if (!title.isEmpty()) {
                title = title + "\n";
            }

            title = title + childrenViewObject.getUserFullName(insitutionSelectedLocale);
        }

        // A fixed heading; the names appear only in the big-text style below.
        String notificationTitle = context.getResources().getString(R.string.bus_arrived_notification);

        Notification notification;

        // A random tag makes the tag-and-id pair unique, so this notification never replaces an
        // earlier one, even when a reset counter repeats an id.
        String tag = "tag-" + UUID.randomUUID().toString();

        // The platform builder that takes a channel id exists only from Android 8; below that,
        // NotificationCompat is used without a channel, since older versions have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("CHANNEL_ID");

                // Creates the channel only if it is missing, with the same id and name as
                // addServerNotification, so both paths post to one channel.
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    notificationChannel = new NotificationChannel("CHANNEL_ID",
                            "Notification Channel", importance);

                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }


            // The later setAutoCancel(false) overrides the earlier true, so these notifications
            // stay in the tray after a tap.
            notification = new Notification.Builder(context, "CHANNEL_ID")
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(), getBusIconByColor(busSelectedColor)))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(title))
                    .setOnlyAlertOnce(false)
                    .build();


        } else {

            // Same settings as the branch above, built without a channel id for versions before
            // Android 8.
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(), getBusIconByColor(busSelectedColor)))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(title))
                    .setOnlyAlertOnce(false)
                    .build();


        }

        manager.notify(tag, notificationId, notification);

    }


    /**
     * Posts a status notification for one child: the title is the full name plus a status phrase,
     * the expanded text is the child's message, and the large icon follows the status, which must
     * be non-null for both switch helpers.
     */
    public void addNotificationByChild(SafetyChildrenViewObject childrenViewObject,
                                String insitutionSelectedLocale, Boolean tripPickup) {


        notificationId++;

        String text = "";

        // A null message leaves the expanded text empty.
        if (childrenViewObject.message != null) {
            text = text + childrenViewObject.message;
        }

        String notificationTitle;

        // A null tripPickup is passed on as null, which getNotificationTitleByStatus treats like
        // true; for example, status "notAvailable" with tripPickup false gives the name followed
        // by the not-home string.
        if (tripPickup != null) {
            notificationTitle = childrenViewObject.getUserFullName(insitutionSelectedLocale) + " " +
                    getNotificationTitleByStatus(childrenViewObject.status, tripPickup);
        } else {
            notificationTitle = childrenViewObject.getUserFullName(insitutionSelectedLocale) + " " +
                    getNotificationTitleByStatus(childrenViewObject.status, null);
        }

        Notification notification;

        String tag = "tag-" + UUID.randomUUID().toString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {

                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("CHANNEL_ID");

                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    notificationChannel = new NotificationChannel("CHANNEL_ID",
                            "Notification Channel", importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // The large icon comes from getNotificationIconByStatus; a status outside its three
            // cases gives 0, which is not a valid resource id.
            notification = new Notification.Builder(context, "CHANNEL_ID")
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(), getNotificationIconByStatus(childrenViewObject.status)))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(text))
                    .setOnlyAlertOnce(false)
                    .build();

        } else {

            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(), getNotificationIconByStatus(childrenViewObject.status)))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(text))
                    .setOnlyAlertOnce(false)
                    .build();


        }

        manager.notify(tag, notificationId, notification);

    }

    /**
     * Posts the next-child notification with the fixed next icon. The context parameter shadows
     * the field, so resources and the notification service come from the caller's context, while
     * the PendingIntents still use the field.
     */
    public void addNotificationByNextChild(SafetyChildrenViewObject childrenViewObject,
                                    String insitutionSelectedLocale, Context context) {


        notificationId++;

        String text = "";

        if (childrenViewObject.message != null) {
            text = text + childrenViewObject.message;
        }

        String notificationTitle = childrenViewObject.getUserFullName(insitutionSelectedLocale) + " " +
                context.getResources().getString(R.string.child_next_message_string);

        Notification notification;

        String tag = "tag-" + UUID.randomUUID().toString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {

                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("CHANNEL_ID");

                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    notificationChannel = new NotificationChannel("CHANNEL_ID",
                            "Notification Channel", importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            notification = new Notification.Builder(context, "CHANNEL_ID")
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(), R.drawable.status_icon_next))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(text))
                    .setOnlyAlertOnce(false)
                    .build();

        } else {

            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(), R.drawable.status_icon_next))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(text))
                    .setOnlyAlertOnce(false)
                    .build();


        }

        manager.notify(tag, notificationId, notification);

    }

    /**
     * Maps only three exact uppercase hex strings to bus icons; any other spelling, such as
     * lowercase "#e8b247", falls to the default and returns 0.
     */
    public int getBusIconByColor(String busColor) {
        switch (busColor) {
            case "#E8B247":
                return R.drawable.bus_icon_one;
            case "#E7803D":
                return R.drawable.bus_icon_two;
            case "#E8E046":
                return R.drawable.bus_icon_three;
            default:
                return 0;
        }
    }

    /**
     * Maps the three known status strings to icons and returns 0 for anything else; a null status
     * throws NullPointerException in the switch.
     */
    public int getNotificationIconByStatus(String status) {
        switch (status) {
            case "nextStudent":
                return R.drawable.status_icon_next;
            case "available":
                return R.drawable.status_icon_available;
            case "notAvailable":
                return R.drawable.status_icon_not_available;
            default:
                return 0;
        }
    }

    /**
     * Returns the phrase appended after the child's name; any status other than the two below,
     * such as "nextStudent", gives "", leaving the title as the name plus a trailing space.
     */
    public String getNotificationTitleByStatus(String status, Boolean tripPickup) {
        switch (status) {
            case "available":
                return context.getResources().getString(R.string.notification_on_bus_string);
            case "notAvailable":
                // The null check comes first, so the Boolean is unboxed only when it is non-null;
                // null or true gives the not-on-bus string, and false gives the not-home string.
                if (tripPickup == null || tripPickup) {
                    return context.getResources().getString(R.string.notification_not_on_bus_string);
                } else {
                    return context.getResources().getString(R.string.notification_not_home_string);
                }
            default:
                return "";
        }

    }


}
