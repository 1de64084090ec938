/*
 * Builds and posts the app's alerts: server messages, a bus-arrival list for one driver, a status
 * update for one child and a next-student notice. Each post increments the static notificationId,
 * which all instances share, and that value becomes the request code of the tap and delete
 * PendingIntents built for it. Tapping opens MainActivity, and dismissing sends a broadcast to
 * NotificationBroadcastReceiver, which calls resetNotificationId so counting restarts. On API 26
 * and up each post registers the high-importance channel "CHANNEL_ID" through
 * NotificationApiHelper; older devices use the platform builder without a channel.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;

import java.util.HashMap;
import java.util.UUID;

public class Notifcations {


    Context context;
    /**
     * Every notification joins this single group and is marked as its summary.
     */
    private static final String GROUP_KEY_MESSAGES = "group_key_messages";

    private NotificationManagerCompat manager;
    /**
     * Static, so the count carries across instances, including ones created later.
     */
    public static int notificationId;

    /**
     * Creating an instance removes every notification the app is showing.
     */
    public Notifcations(Context context) {
        this.context = context;
        manager = NotificationManagerCompat.from(context);
        manager.cancelAll();
    }

    /**
     * Here the counter is the notification id, so each message gets its own slot. After a reset,
     * the next message uses id 1 again and replaces any message still shown under id 1.
     */
    public void addServerNotification(String title, String body) {
        notificationId++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel id that already exists does not create a second channel, so
            // repeating this on every post is fine.
            manager.createNotificationChannel(NotificationApiHelper.createChannel("CHANNEL_ID", "CHANNEL_ID", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new NotificationCompat.Builder(context, "CHANNEL_ID")
                .setAutoCancel(true)
                .setContentIntent(getPendingIntent())
                .setDeleteIntent(getDeleteIntent()) // used when the user dismisses the notification
                .setContentText(body)
                .setContentTitle(title)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon))
                .setSmallIcon(R.drawable.notification_icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setOnlyAlertOnce(false)
                .setGroup(GROUP_KEY_MESSAGES)
                .setGroupSummary(true)
                .build();


        manager.notify(notificationId, notification);
    }

    /**
     * driverMap must hold driverId, or the lookup gives null and reading its children fails. The
     * body lists the driver's children one per line, so names Ana and Ben give "Ana\nBen", and the
     * large icon comes from the driver's color.
     */
    public void addNotification(HashMap<String, MapDriver> driverMap, String driverId, String locale) {
        notificationId++;
        MapDriver driver = driverMap.get(driverId);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        String busStringLines = "";


        // A newline goes before every name except the first, so the text has no leading or
        // trailing break.
        for (MapChild child : driver.children) {
            if (!busStringLines.equals("")) {
                busStringLines += "\n";
            }

            busStringLines += child.child.getUserFullName(locale);

        }

        String busArrived = context.getResources().getString(R.string.bus_arrived_notification);

        // Pairing a random tag with the fixed id 0 makes every post distinct, so a new
        // notification never replaces an earlier one.
        String tag = "tag-" + UUID.randomUUID().toString();
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setAutoCancel is called twice in this chain and the later false wins, so tapping
            // does not remove the notification. The same holds for the other builders in this
            // class.
            notification = NotificationApiHelper.createBuilder(context, "CHANNEL_ID")
                    .setContentTitle(busArrived)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getStudentIconByColor(driver.driverColor)))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setGroup(GROUP_KEY_MESSAGES)
                    .setGroupSummary(true).setStyle(new Notification.BigTextStyle().bigText(busStringLines))
                    .setOnlyAlertOnce(false).build();
            NotificationChannel channel = NotificationApiHelper.createChannel("CHANNEL_ID", "CHANNEL_ID", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }else{

            notification = new  Notification.Builder(context)
                    .setContentTitle(busArrived)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getStudentIconByColor(driver.driverColor)))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setGroup(GROUP_KEY_MESSAGES)
                    .setGroupSummary(true).setStyle(new Notification.BigTextStyle().bigText(busStringLines))
                    .setOnlyAlertOnce(false).build();

        }

        manager.notify(tag, 0, notification);
    }

    /**
     * Maps three bus colors, plus the three status keys from getNotificationIconByStatus, to
     * drawables. Any other string returns 0, and a null color makes the switch throw
     * NullPointerException.
     */
    public int getStudentIconByColor(String color) {
        switch (color) {
            case "#E7803D":
                return R.drawable.bus_icon_two;
            case "#E8E046":
                return R.drawable.bus_icon_three;
            case "#E8B247":
                return R.drawable.bus_icon_one;
            case "#111111":
                return R.drawable.status_icon_not_available;
            case "#222222":
                return R.drawable.status_icon_available;
            case "#333333":
                return R.drawable.status_icon_next;

        }

        return 0;
    }

    /**
     * The counter is used as the request code because otherwise two intents with the same action
     * and target would share one PendingIntent. Each notification therefore gets a separate one
     * until the counter is reset. FLAG_MUTABLE states the mutability that newer Android releases
     * require.
     */
    public PendingIntent getPendingIntent() {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction("notification_clicked");
        return PendingIntent.getActivity(context, notificationId,
                notificationIntent, PendingIntent.FLAG_MUTABLE);
    }


    /**
     * Sends the dismissal to NotificationBroadcastReceiver with the exact action string that the
     * receiver checks.
     */
    public PendingIntent getDeleteIntent() {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * This action matches the receiver's click branch, which calls onClick. It differs in case
     * from the action that getPendingIntent sends to the activity.
     */
    public PendingIntent getClickedIntent() {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_Clicked");
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * The receiver calls this on dismissal, so later ids and request codes start again at 1.
     */
    public void resetNotificationId() {
        notificationId = 0;
    }

    /**
     * Clears the counter and removes all shown notifications in one step.
     */
    public void onClick() {

        notificationId = 0;
        manager.cancelAll();
    }

    /**
     * The title is the child's name, a space, then the phrase for the status. The body is the
     * status message, and the icon is chosen by turning the status into a key for
     * getStudentIconByColor.
     */
    public void addNotification(MapChild mapChild, String locale) {

        notificationId++;
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Concatenating with "" makes a null message appear as the text "null".
        String busStringLines = mapChild.childValues.message + "";

        String busArrived = mapChild.child.getUserFullName(locale) + " " + this.getNotificationTitleByStatus(mapChild.childValues.status, mapChild.childValues.droppedInHomeZone);

        String tag = "tag-" + UUID.randomUUID().toString();
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = NotificationApiHelper.createBuilder(context, "CHANNEL_ID")
                    .setContentTitle(busArrived)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getStudentIconByColor(getNotificationIconByStatus(mapChild.childValues.status))))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setGroup(GROUP_KEY_MESSAGES)
                    .setGroupSummary(true).setStyle(new Notification.BigTextStyle().bigText(busStringLines))
                    .setOnlyAlertOnce(false).build();
            NotificationChannel channel = NotificationApiHelper.createChannel("CHANNEL_ID", "CHANNEL_ID", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }else{

            notification = new  Notification.Builder(context)
                    .setContentTitle(busArrived)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getStudentIconByColor(getNotificationIconByStatus(mapChild.childValues.status))))
                  .setSmallIcon(R.drawable.notification_icon)
                  .setAutoCancel(false)
                  .setGroup(GROUP_KEY_MESSAGES)
                  .setGroupSummary(true).setStyle(new Notification.BigTextStyle().bigText(busStringLines))
                  .setOnlyAlertOnce(false).build();

        }

        manager.notify(tag, 0, notification);


    }

    /**
     * For "notAvailable", the not-home text is used only when dropInHome is explicitly false; null
     * or true gives the not-on-bus text. Any status other than the two handled returns "", leaving
     * the title as the name plus a trailing space.
     */
    public String getNotificationTitleByStatus(String status, Boolean dropInHome) {
        switch (status) {
            case "notAvailable":
                if(dropInHome != null && !dropInHome){
                    return context.getResources().getString(R.string.notification_not_home_string);
                }else{
                    return context.getResources().getString(R.string.notification_not_on_bus_string);
                }
            case "available":
                return context.getResources().getString(R.string.notification_on_bus_string);
        }

        return "";
    }

    /**
     * Returns a key that getStudentIconByColor turns into a status drawable, so "available" gives
     * "#222222" and then status_icon_available. An unknown status gives "", which maps to resource
     * 0.
     */
    public String getNotificationIconByStatus(String status) {
        switch (status) {
            case "notAvailable":
                return "#111111";
            case "available":
                return "#222222";
            case "nextStudent":
                return "#333333";

        }

        return "";
    }


    /**
     * The title repeats the message after the child's name, and the icon is always the
     * next-student drawable through the "#333333" key.
     */
    public void nextStudentNotification(Children children, String locale){
        notificationId++;
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        String busStringLines = children.realmGet$message() + "";

        String busArrived = children.getUserFullName(locale) + " " + children.realmGet$message();

        String tag = "tag-" + UUID.randomUUID().toString();
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = NotificationApiHelper.createBuilder(context, "CHANNEL_ID")
                    .setContentTitle(busArrived)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getStudentIconByColor("#333333")))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setGroup(GROUP_KEY_MESSAGES)
                    .setGroupSummary(true).setStyle(new Notification.BigTextStyle().bigText(busStringLines))
                    .setOnlyAlertOnce(false).build();
            NotificationChannel channel = NotificationApiHelper.createChannel("CHANNEL_ID", "CHANNEL_ID", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }else{

            notification = new  Notification.Builder(context)
                    .setContentTitle(busArrived)
                    .setAutoCancel(true)
                    .setContentIntent(getPendingIntent())
                    .setDeleteIntent(getDeleteIntent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getStudentIconByColor("#333333")))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setGroup(GROUP_KEY_MESSAGES)
                    .setGroupSummary(true).setStyle(new Notification.BigTextStyle().bigText(busStringLines))
                    .setOnlyAlertOnce(false).build();

        }

        manager.notify(tag, 0, notification);

    }


}
