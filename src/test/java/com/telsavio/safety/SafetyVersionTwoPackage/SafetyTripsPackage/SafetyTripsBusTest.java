/*
 * Runs the trips screen end to end. Each test signs the parent in through splash and login, then
 * plays the driver's side by writing Firebase Realtime Database nodes, and checks map markers,
 * child rows, the pickup zone and notifications. A driver node carries trip_status, tripId,
 * bearing, a GeoFire-style location, nextStudentId and a per-child status list, and each child's
 * studentList entry names its driver. Map and marker state is read by reflection from private
 * fields such as googleMap, overlays and icon. Rows are built straight from the list adapter. Time
 * moves on through a short real sleep plus the main looper's clock, because the app drops a bus
 * position that comes within a second of the last.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.geofire.core.GeoHash;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.SafetySplashScreenActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyChildrenViewObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The trips screen fed by the driver's side through Firebase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi") // a phone's pixels: the map fits all buses with the app's 100 px padding
public class SafetyTripsBusTest {

    /**
     * Each test runs inside the rule from Screens.newProcess, and every test here builds its own
     * driver data and signs in again.
     */
    @Rule
    public final TestRule process = Screens.newProcess();

    /**
     * Driver-side keys of the two children; the first is row 0 and the second is row 1 in the
     * list.
     */
    static final String LINA = "601@0@7", KARIM = "602@0@7";

    @Test
    public void tripsScreenShowsMapSliderChildrenAndAsksPermissions() throws Exception {
        // Karim has no middle name in English
        BackendServer.data().getJSONArray("users").getJSONObject(0).getJSONObject("profile")
                .getJSONArray("students").getJSONObject(1).getJSONObject("middleName").remove("en");
        // Permissions are not granted here, so the screen must request location and notification
        // permissions itself.
        SafetyTripsActivity trips = trips(false);
        String[] asked = shadowOf(trips).getLastRequestedPermission().requestedPermissions;
        assertTrue(List.of(asked).containsAll(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)));
        assertNotNull(map(trips));
        com.google.android.material.slider.Slider slider = trips.findViewById(R.id.location_buffer_zone_radius_slider);
        // The pickup-zone radius slider runs from 200 to 10000.
        assertEquals(200f, slider.getValueFrom(), 0);
        assertEquals(10000f, slider.getValueTo(), 0);
        ListView list = trips.findViewById(R.id.child_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = row(trips, 0);
        assertEquals("Lina Samir Haddad", ((TextView) row.findViewById(R.id.child_name)).getText().toString());
        // With the English middle name removed, the row joins only the first and last names.
        assertEquals("Karim Haddad", ((TextView) row(trips, 1).findViewById(R.id.child_name)).getText().toString());
        // With no trip started, a child's row shows the end-of-trip icon.
        assertEquals(R.drawable.status_icon_end, icon((ImageView) row.findViewById(R.id.child_status)));
    }

    @Test
    public void busMarkerAndRowStatusFollowTheDriversSide() {
        // Trip, bearing, status and location are written before the screen opens, so it must pick
        // up values already present.
        board("d1", LINA, KARIM);
        driver("d1").child("bearing").setValue(90);
        driver("d1").child("driverStudentList/" + LINA + "/status").setValue("available");
        locate("d1", 33.9000, 35.5000);
        SafetyTripsActivity trips = trips(true);
        // The first bus marker is drawn with the level-11 image.
        assertTrue(Screens.waitUntil(() -> markers(trips, R.drawable.bus_icon_one_11).size() == 1));
        Marker bus = markers(trips, R.drawable.bus_icon_one_11).get(0);
        assertEquals(33.9000, bus.getPosition().latitude, 1e-9);
        assertEquals(90f, bus.getRotation(), 0);
        assertEquals(R.drawable.status_icon_available, icon((ImageView) row(trips, 0).findViewById(R.id.child_status)));

        // the bus moves: the marker glides there (the first move fits the camera to all buses), drawn for the camera's zoom
        later(2);
        locate("d1", 33.9050, 35.5050);
        later(2);
        assertEquals(33.9050, bus.getPosition().latitude, 1e-9);
        assertEquals(35.5050, bus.getPosition().longitude, 1e-9);
        locate("d1", 33.9060, 35.5060);
        later(2);
        assertEquals(new LatLng(33.9060, 35.5060), bus.getPosition());
        // Rounds the camera zoom and clamps it to 11 to 21; for example 15.6 gives 16, so the
        // marker must use bus_icon_one_16, and 9.2 gives 9, clamped to 11.
        int zoom = Math.max(11, Math.min(21, Math.round(map(trips).getCameraPosition().zoom)));
        assertEquals(trips.getResources().getIdentifier("bus_icon_one_" + zoom, "drawable", trips.getPackageName()), image(bus));
        // a move within a second of the last one, and then the bus stops: the marker still gets there
        locate("d1", 33.9070, 35.5070);
        // idle runs this move at once, under a second after the previous one; later(3) then lets
        // the pending movement finish.
        shadowOf(Looper.getMainLooper()).idle();
        later(3);
        assertEquals(new LatLng(33.9070, 35.5070), bus.getPosition());

        // setValue replaces the whole child node, so status and the absent flag arrive together.
        driver("d1").child("driverStudentList/" + LINA).setValue(Map.of("status", "notAvailable", "isAbsent", true));
        driver("d1").child("driverStudentList/" + KARIM + "/status").setValue("nextStudent");
        assertTrue(Screens.waitUntil(() -> icon((ImageView) row(trips, 1).findViewById(R.id.child_status)) == R.drawable.status_icon_next));
        assertEquals(R.drawable.status_icon_not_available, icon((ImageView) row(trips, 0).findViewById(R.id.child_status)));
        // The absent flag reaches the adapter's item, not only the drawn row.
        assertTrue(item(trips, 0).absent);

        // the trip ends: the bus leaves the map and the rows show the end of the trip
        driver("d1").child("trip_status").removeValue();
        driver("d1").child("tripId").removeValue();
        // The bus marker must leave the map's overlays once the trip fields are removed.
        assertTrue(Screens.waitUntil(() -> !((List<?>) field(map(trips), "overlays")).contains(bus)));
        assertEquals(R.drawable.status_icon_end, icon((ImageView) row(trips, 0).findViewById(R.id.child_status)));
        assertEquals(R.drawable.status_icon_end, icon((ImageView) row(trips, 1).findViewById(R.id.child_status)));
    }

    @Test
    public void tappingAChildRowGoesToItsBusOrSaysItHasNoLocation() {
        board("d1", LINA, KARIM);
        driver("d1").child("driverStudentList/" + LINA + "/status").setValue("available");
        SafetyTripsActivity trips = trips(true);
        ListView list = trips.findViewById(R.id.child_list_view);
        // With a status but no location yet, tapping the row gives a toast instead of moving the
        // camera.
        list.performItemClick(row(trips, 0), 0, 0);
        assertEquals(trips.getString(R.string.no_location_set_for_current_bus_message), ShadowToast.getTextOfLatestToast());

        driver("d1").child("bearing").setValue(45);
        locate("d1", 33.8800, 35.4800);
        assertTrue(Screens.waitUntil(() -> markers(trips, R.drawable.bus_icon_one_11).size() == 1));
        list.performItemClick(row(trips, 0), 0, 0);
        // Once the bus has a position, tapping the row centres the camera on it at zoom 16.
        assertEquals(33.8800, map(trips).getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map(trips).getCameraPosition().zoom, 0);
    }

    @Test
    public void pickupZoneGivesEachChildItsBusArrivalTimeAndOneNotificationPerBus() {
        board("d1", LINA, KARIM);
        driver("d1").child("bearing").setValue(10);
        locate("d1", 33.9500, 35.5000);
        SafetyTripsActivity trips = trips(true);
        // Waits until the bus position has reached the second child's item, so both children have
        // a location before the zone is set.
        assertTrue(Screens.waitUntil(() -> item(trips, 1).currentLatLng != null));
        // The pickup zone is placed where the camera points, here 33.9000, 35.5000, which the bus
        // positions below approach.
        map(trips).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.9000, 35.5000), 15f));
        trips.onAddPickupLocationClicked();
        trips.findViewById(R.id.location_agreement_btn).performClick();

        // 5.56 km at the test back end's 40 km/h for directions: 500 s
        long eta = System.currentTimeMillis() + 500_000;
        assertTrue(Screens.waitUntil(() -> time(trips, 0) != null && time(trips, 1) != null));
        // Strips the arrival prefix and accepts the minute before, at or after the expected
        // arrival, since rounding and test timing can shift it.
        assertTrue(time(trips, 0), around(eta).contains(time(trips, 0).replace(trips.getString(R.string.bus_will_arrive_message) + " ", "")));
        // Both children ride the same bus, so their rows show the same time.
        assertEquals(time(trips, 0), time(trips, 1));

        later(2);
        // The bus first comes to about 111 m north of the zone's centre, then to about 14 m from
        // it, with over a second between moves.
        locate("d1", 33.9010, 35.5000);
        later(2);
        locate("d1", 33.9001, 35.5001);
        later(2);
        List<Notification> shown = notifications();
        // Both children arrive on one bus, so exactly one notification lists them both.
        assertEquals(1, shown.size());
        assertEquals(trips.getString(R.string.bus_arrived_notification), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // In this test no middle name was removed, so both names are full and are joined by a
        // newline.
        assertEquals("Lina Samir Haddad\nKarim Samir Haddad", shown.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(time(trips, 0).startsWith(trips.getString(R.string.bus_arrived_message) + " "));
        assertEquals(time(trips, 0), time(trips, 1));

        // the parent deletes the zone: the bus going on inside it no longer arrives there
        trips.onMarkerClick(trips.bufferMarker);
        trips.findViewById(R.id.location_delete_btn).performClick();
        later(2);
        locate("d1", 33.9010, 35.5000);
        later(2);
        // With the zone gone, the bus arriving there no longer sets a time on the rows.
        assertNull(time(trips, 0));

        // a new zone there, set twice over: one circle on the map, and the bus arriving is notified again
        map(trips).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.9000, 35.5000), 15f));
        trips.onAddPickupLocationClicked();
        trips.findViewById(R.id.location_agreement_btn).performClick();
        // Keeps the first circle so the test can check that setting the zone again removes it from
        // the map.
        Object first = field(trips, "bufferCircle");
        trips.onAddPickupLocationClicked();
        trips.findViewById(R.id.location_agreement_btn).performClick();
        assertFalse(((List<?>) field(map(trips), "overlays")).contains(first));
        later(2);
        locate("d1", 33.9002, 35.5000);
        later(2);
        // The new zone gives a second arrival notification, so the earlier arrival does not block
        // a new one.
        assertEquals(2, notifications().size());
    }

    @Test
    public void childStatusChangeAndNextChildAreNotified() {
        board("d1", LINA, KARIM);
        driver("d1").child("driverStudentList/" + LINA + "/status").setValue("available");
        SafetyTripsActivity trips = trips(true);
        // An available status gives no notification.
        assertTrue(Screens.waitUntil(() -> "available".equals(item(trips, 0).status)));
        assertTrue(notifications().isEmpty());

        // notAvailable with droppedInHomeZone false must notify that the child is not at home.
        driver("d1").child("driverStudentList/" + LINA).setValue(Map.of("status", "notAvailable", "droppedInHomeZone", false));
        assertTrue(Screens.waitUntil(() -> notifications().size() == 1));
        assertEquals("Lina Samir Haddad " + trips.getString(R.string.notification_not_home_string),
                notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Setting nextStudentId adds a second notification and shows the next icon on that child's
        // row.
        driver("d1").child("nextStudentId").setValue(KARIM);
        later(2);
        assertEquals(2, notifications().size());
        assertTrue(titles().contains("Karim Samir Haddad " + trips.getString(R.string.child_next_message_string)));
        assertEquals(R.drawable.status_icon_next, icon((ImageView) row(trips, 1).findViewById(R.id.child_status)));
    }

    /** The driver's side starts a trip with these children on board. */
    static void board(String driver, String... children) {
        for (String child : children) {
            // Each child's studentList entry holds the driver id, which links the child to the
            // driver node.
            FirebaseDatabase.getInstance().getReference("studentList/" + child).setValue(driver);
        }
        // A started trip_status together with a tripId marks a trip in progress.
        driver(driver).child("trip_status").setValue("started");
        driver(driver).child("tripId").setValue(5);
    }

    static DatabaseReference driver(String driver) {
        return FirebaseDatabase.getInstance().getReference("driverList/" + driver);
    }

    /** The driver's position as its app writes it: a GeoFire node {g: geohash, l: [lat, lng]}. */
    static void locate(String driver, double lat, double lng) {
        // The geohash is computed from the same coordinates, so g and l always agree.
        driver(driver).child("location").setValue(Map.of("g", new GeoHash(lat, lng).getGeoHashString(), "l", List.of(lat, lng)));
    }

    /** Lets the given seconds pass on the main looper's clock and at least a second on the wall clock (the app drops a bus position that comes within a second of the last one). */
    static void later(int seconds) {
        try {
            // 1100 ms makes sure over a second of wall-clock time passes, which is what the app's
            // filter checks.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Advancing the looper's clock runs delayed main-thread tasks, such as the marker's move
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static SafetyChildrenViewObject item(SafetyTripsActivity trips, int position) {
        // Returns the adapter's model object for the row, which holds status, absence and
        // position.
        return (SafetyChildrenViewObject) ((ListView) trips.findViewById(R.id.child_list_view)).getAdapter().getItem(position);
    }

    /** The time a child's row shows, or null when it shows none. */
    static String time(SafetyTripsActivity trips, int position) {
        TextView time = row(trips, position).findViewById(R.id.bus_time);
        // A row whose time view is not visible counts as showing no time.
        return time.getVisibility() == View.VISIBLE ? time.getText().toString() : null;
    }

    /** The row's "hh:mm a" for the given moment, a minute either way. */
    static List<String> around(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        // Worked case: an arrival at 10:15 gives "10:14 AM", "10:15 AM" and "10:16 AM" in the
        // default locale and time zone.
        return List.of(format.format(new Date(millis - 60_000)), format.format(new Date(millis)), format.format(new Date(millis + 60_000)));
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns every notification posted so far in this test.
        return shadowOf(manager).getAllNotifications();
    }

    static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    /** Signs in as the parent through splash and login (permissions granted unless asked not to) and waits for the trips screen's metadata. */
    static SafetyTripsActivity trips(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            // Location and notification permissions are granted before any screen exists, so the
            // trips screen does not ask for them.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        }
        Robolectric.buildActivity(SafetySplashScreenActivity.class).setup();
        SafetyLoginActivity login = Screens.next(SafetyLoginActivity.class);
        ((TextInputEditText) login.findViewById(R.id.login_username)).setText("parent@school.example");
        ((TextInputEditText) login.findViewById(R.id.login_password)).setText("parent123");
        login.findViewById(R.id.login_button).performClick();
        SafetyTripsActivity trips = Screens.next(SafetyTripsActivity.class);
        // The screen is ready once the map exists and the home location marker has been drawn.
        assertTrue(Screens.waitUntil(() -> map(trips) != null && !markers(trips, R.drawable.safety_home_location_indicator_icon).isEmpty()));
        return trips;
    }

    static GoogleMap map(SafetyTripsActivity trips) {
        // googleMap is a private field of the activity, so it is read by reflection.
        return (GoogleMap) field(trips, "googleMap");
    }

    /** The map's markers drawn with the given image. */
    static List<Marker> markers(SafetyTripsActivity trips, int image) {
        List<Marker> found = new ArrayList<>();
        // The map's private overlays list holds its markers and shapes, filtered here by the
        // marker's image resource.
        for (Object overlay : (List<?>) field(map(trips), "overlays")) {
            if (overlay instanceof Marker && image((Marker) overlay) == image) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }

    static int image(Marker marker) {
        BitmapDescriptor icon = (BitmapDescriptor) field(marker, "icon");
        // A marker without an icon gives 0, which is never a valid resource id, so it never
        // matches.
        return icon == null ? 0 : icon.resourceId;
    }

    static View row(SafetyTripsActivity trips, int position) {
        ListView list = trips.findViewById(R.id.child_list_view);
        // A null convertView makes the adapter build a fresh row from current data, so each call
        // sees the latest state rather than the row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static int icon(ImageView view) {
        // Returns the resource id the shown drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared there.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an AssertionError that carries the
            // cause.
            throw new AssertionError(e);
        }
    }
}
