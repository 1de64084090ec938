/*
 * Robolectric tests of MainActivity's main page once a parent has logged in: the map, the children
 * list, bus markers, status and next-child notifications, pickup zones, home location, language
 * and logout. Each test seeds Firebase paths (studentList, driverList, studentsToken) and
 * BackendServer.data() before or after logIn, then checks activity fields, list rows,
 * notifications and the GoogleMap captured by awaitMap. Because awaitMap waits until map is
 * non-null, tests clear map before awaiting a rebuilt page so that they never keep the old map.
 * Options are only reached through menu, which opens the bottom sheet and asserts the row is
 * visible before tapping it.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionOnePackage.CustomViews.MainInfoBottomSheetFragment;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.telsavio.safety.SafetyVersionOnePackage.SplashPackage.SplashScreenActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.Objects.SafetyLanguageDto;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** MainActivity's main page as a logged-in parent reaches it, fed from the back end and Firebase. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * JUnit wraps each test in this rule, so each starts from what Screens.newProcess sets up.
     */
    @Rule
    public final TestRule process = Screens.newProcess();

    /**
     * Generated user keys of the two seeded children; the Firebase paths below are built from
     * them.
     */
    private static final String LINA = "601@0@7", KARIM = "602@0@7";
    /**
     * Set by logIn and reused by every helper.
     */
    private MainActivity main;
    /**
     * Captured by awaitMap; set to null before waiting on a rebuilt page.
     */
    private GoogleMap map;

    @Test
    public void mainPageShowsMapChildrenSliderDeviceLocationAndHome() {
        // The last known GPS fix is set before login, so the map opens there at zoom 17.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.89);
        here.setLongitude(35.48);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        logIn();
        assertNotNull(main.findViewById(R.id.toolbar));
        String texts = Screens.texts(main);
        assertTrue(texts, texts.contains("Lina Samir Haddad\nKarim Samir Haddad"));
        Slider slider = main.findViewById(R.id.buffer_zone_radius_slider);
        // The pickup-zone slider runs from 200 to 10000.
        assertEquals(200f, slider.getValueFrom(), 0);
        assertEquals(10000f, slider.getValueTo(), 0);
        assertEquals(new LatLng(33.89, 35.48), map.getCameraPosition().target);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        // The home marker sits on the parent's confirmed home, and no pending marker exists.
        assertEquals(new LatLng(33.8938, 35.5018), main.homeBufferMarker.getPosition());
        assertNull(main.unConfirmedHomeBufferMarker);
    }

    @Test
    public void busesFollowStudentListWithADriverColourEach() {
        // Only the first child has a driver before login; busA is placed on the map first.
        FirebaseDatabase.getInstance().getReference("studentList/" + LINA).setValue("busA");
        busAt("busA", 33.90, 35.50);
        logIn();
        // The second child had no studentList entry, and after login it reads noDriver, so the
        // page writes that default.
        assertEquals("noDriver", value("studentList/" + KARIM));
        // Markers are keyed by driver id.
        assertTrue(Screens.waitUntil(() -> main.markers.containsKey("busA")));
        assertEquals(33.90, main.markers.get("busA").getPosition().latitude, 1e-6);
        assertEquals(35.50, main.markers.get("busA").getPosition().longitude, 1e-6);

        FirebaseDatabase.getInstance().getReference("studentList/" + KARIM).setValue("busB");
        busAt("busB", 33.95, 35.55);
        assertTrue(Screens.waitUntil(() -> main.markers.containsKey("busB")));
        // Each driver gives its own colour to its children: busA one value, busB another.
        assertEquals("#E8B247", child(LINA).getColor());
        assertEquals("#E7803D", child(KARIM).getColor());
        // The second row now shows its colour dot.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.child_color).getVisibility());

        busAt("busA", 33.91, 35.51);
        // The marker moves over time, so the looper runs two seconds ahead and the check uses a
        // looser 1e-3 tolerance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(33.91, main.markers.get("busA").getPosition().latitude, 1e-3);
        assertEquals(35.51, main.markers.get("busA").getPosition().longitude, 1e-3);

        // Moving the child back to noDriver removes busB's marker and clears the child's colour.
        FirebaseDatabase.getInstance().getReference("studentList/" + KARIM).setValue("noDriver");
        Screens.waitUntil(() -> !main.markers.containsKey("busB"));
        // waitUntil's result is ignored above, so the assertion is made here.
        assertFalse(main.markers.containsKey("busB"));
        assertNull(child(KARIM).getColor());
    }

    @Test
    public void childStatusIsStoredShownAndNotified() {
        FirebaseDatabase.getInstance().getReference("studentList/" + LINA).setValue("busA");
        // The status is written before login and must be picked up when the page starts.
        status(LINA, "available", false);
        logIn();
        assertEquals("available", child(LINA).getStatus());
        ImageView icon = row(0).findViewById(R.id.child_status);
        assertEquals(R.drawable.status_icon_available, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // An available status posts a notification titled with the child's full name and the
        // on-bus text.
        assertTrue(titles().contains("Lina Samir Haddad " + main.getString(R.string.notification_on_bus_string)));

        status(LINA, "notAvailable", true);
        assertTrue(Screens.waitUntil(() -> child(LINA).isAbsent()));
        // An absent child's row turns red.
        assertEquals(ContextCompat.getColor(main, R.color.red), ((ColorDrawable) row(0).getBackground()).getColor());

        // The red row is kept to test reuse below.
        View absentRow = row(0);
        status(LINA, "available", false);
        assertTrue(Screens.waitUntil(() -> !child(LINA).isAbsent()));
        // the list hands the absent child's row back for reuse
        ListView list = main.findViewById(R.id.child_list_view);
        // Passing the red row as convertView must clear its background, or a reused row would stay
        // red.
        assertNull(list.getAdapter().getView(0, absentRow, list).getBackground());
    }

    @Test
    public void nextStudentIsNotified() {
        FirebaseDatabase.getInstance().getReference("studentList/" + LINA).setValue("busA");
        FirebaseDatabase.getInstance().getReference("studentList/" + KARIM).setValue("busA");
        // The next child at login is the second one, so no notification is posted yet.
        FirebaseDatabase.getInstance().getReference("driverList/busA/nextStudentId").setValue(KARIM);
        logIn();
        assertTrue(titles().isEmpty());
        FirebaseDatabase.getInstance().getReference("driverList/busA/nextStudentId").setValue(LINA);
        assertTrue(Screens.waitUntil(() -> titles().contains("Lina Samir Haddad " + main.getString(R.string.child_next_message_string))));
        // Becoming the next child also sets the first child's status to notAvailable.
        assertEquals("notAvailable", child(LINA).getStatus());

        // logged out; the next day both ride busB, whose next child is followed after logging in again
        menu(R.id.bottom_sheet_logout_item);
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.login_username) != null));
        FirebaseDatabase.getInstance().getReference("studentList/" + LINA).setValue("busB");
        FirebaseDatabase.getInstance().getReference("studentList/" + KARIM).setValue("busB");
        FirebaseDatabase.getInstance().getReference("driverList/busB/nextStudentId").setValue(LINA);
        // The same activity now shows the login form, so submitLogin logs in again without the
        // splash.
        submitLogin();
        // A notification after relogin shows that the listener follows busB, the new driver.
        FirebaseDatabase.getInstance().getReference("driverList/busB/nextStudentId").setValue(KARIM);
        assertTrue(Screens.waitUntil(() -> titles().contains("Karim Samir Haddad " + main.getString(R.string.child_next_message_string))));
    }

    @Test
    public void pickupZoneGivesArrivalTimeAndNotifiesWhenTheBusEnters() {
        FirebaseDatabase.getInstance().getReference("studentList/" + LINA).setValue("busA");
        FirebaseDatabase.getInstance().getReference("studentList/" + KARIM).setValue("busA");
        busAt("busA", 33.83, 35.50);
        logIn();
        // The camera centre becomes the pickup zone's centre.
        moveCamera(33.92, 35.50);
        menu(R.id.bottom_sheet_add_buffer_zone_item);
        ((Slider) main.findViewById(R.id.buffer_zone_radius_slider)).setValue(1000);
        main.findViewById(R.id.location_agreement_btn).performClick();
        // 0.09 degrees of latitude: about 10 km, 900 s at the Directions stand-in's road speed
        long now = System.currentTimeMillis();
        assertTrue(Screens.waitUntil(() -> busTime(0).startsWith(main.getString(R.string.bus_will_arrive_message))));
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm a");
        // Three clock strings, 14, 15 and 16 minutes ahead, cover rounding and a minute boundary
        // around the 900 s estimate.
        List<String> eta = Arrays.asList(clock.format(new Date(now + 840_000)), clock.format(new Date(now + 900_000)), clock.format(new Date(now + 960_000)));
        assertTrue(busTime(0), eta.contains(busTime(0).substring(main.getString(R.string.bus_will_arrive_message).length()).trim()));
        // Both children ride busA, so both rows show the same time.
        assertEquals(busTime(0), busTime(1));

        // 0.0095 degrees south of the centre is about 1056 m, just outside the 1000 m radius, so
        // nothing is notified.
        busAt("busA", 33.9105, 35.50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles().isEmpty());
        // 0.005 degrees is about 556 m, inside the zone, so the arrival notification is posted and
        // the row text changes.
        busAt("busA", 33.915, 35.50);
        assertTrue(Screens.waitUntil(() -> titles().contains(main.getString(R.string.bus_arrived_notification))));
        assertTrue(busTime(0).startsWith(main.getString(R.string.bus_arrived_message)));

        // With a zone set, the add-zone row returns the camera to the zone centre at zoom 15
        // instead of keeping the current view.
        moveCamera(33.0, 35.0);
        menu(R.id.bottom_sheet_add_buffer_zone_item);
        assertEquals(new LatLng(33.92, 35.50), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);

        main.bufferMarker.showInfoWindow();
        main.findViewById(R.id.location_delete_btn).performClick();
        // Deleting the zone turns off isUsingBuffer and hides the bus time in the rows.
        assertFalse(main.isUsingBuffer);
        assertEquals(View.GONE, row(0).findViewById(R.id.bus_time).getVisibility());
    }

    @Test
    public void homeLocationIsRequestedAtTheMapCentreAndGoneTo() throws Exception {
        logIn();
        // With the back end down, the request fails with a toast and no pending marker is drawn.
        BackendServer.setDown(true);
        menu(R.id.bottom_sheet_add_update_home_location_item);
        main.findViewById(R.id.home_location_agreement_btn).performClick();
        assertTrue(Screens.waitUntil(() -> "Home Location Addition/Update failed! Please try again.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(main.unConfirmedHomeBufferMarker);

        BackendServer.setDown(false);
        // The map centre is what gets requested as home.
        moveCamera(33.88, 35.49);
        menu(R.id.bottom_sheet_add_update_home_location_item);
        main.findViewById(R.id.home_location_agreement_btn).performClick();
        assertTrue(Screens.waitUntil(() -> main.unConfirmedHomeBufferMarker != null));
        assertEquals(new LatLng(33.88, 35.49), main.unConfirmedHomeBufferMarker.getPosition());
        assertEquals("Home Location Addition/Update Succeeded. It will be pending until confirmed.", ShadowToast.getTextOfLatestToast());
        // what the back end now holds: the main page built again from its metadata
        main.unConfirmedHomeBufferMarker = null;
        // Rebuilding from the metadata brings the pending marker back at the requested spot, so it
        // comes from the back end and not from the cleared field.
        main.initializeMetaDataLoadingPage();
        assertTrue(Screens.waitUntil(() -> main.unConfirmedHomeBufferMarker != null));
        assertEquals(new LatLng(33.88, 35.49), main.unConfirmedHomeBufferMarker.getPosition());
        map = null;
        awaitMap();

        // Going home moves to the confirmed home, not the pending request.
        menu(R.id.bottom_sheet_go_to_home_location_item);
        assertEquals(new LatLng(33.8938, 35.5018), map.getCameraPosition().target);

        // home location turned off for this parent: neither home row is offered
        BackendServer.data().getJSONArray("users").getJSONObject(0).put("parentCustomLocationEnabled", false);
        main.initializeMetaDataLoadingPage();
        // Waits for metadata that carries the flag turned off before the map is awaited again.
        assertTrue(Screens.waitUntil(() -> main.getMetadataResponse != null && !main.getMetadataResponse.parentCustomLocationEnabled));
        map = null;
        awaitMap();
        Dialog sheet = sheet();
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_sheet_add_update_home_location_item).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_sheet_go_to_home_location_item).getVisibility());
    }

    @Test
    public void requestedHomeOutlivesALanguageChange() throws Exception {
        // a parent whose home is not confirmed yet
        BackendServer.data().getJSONArray("users").getJSONObject(0).put("parentLocationInfo", new JSONObject());
        logIn();
        moveCamera(33.88, 35.49);
        menu(R.id.bottom_sheet_add_update_home_location_item);
        main.findViewById(R.id.home_location_agreement_btn).performClick();
        assertTrue(Screens.waitUntil(() -> main.unConfirmedHomeBufferMarker != null));
        // a language change builds the page and its map again
        main.onConfigurationChanged(main.getResources().getConfiguration());
        map = null;
        awaitMap();
        // The pending marker keeps the requested position after the rebuild.
        assertEquals(new LatLng(33.88, 35.49), main.unConfirmedHomeBufferMarker.getPosition());
    }

    @Test
    public void mapActions() {
        logIn();
        // The location is changed after login, so going to the current location must read it
        // again.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.87);
        here.setLongitude(35.51);
        shadowOf((LocationManager) main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        menu(R.id.bottom_sheet_go_to_current_location_item);
        assertEquals(new LatLng(33.87, 35.51), map.getCameraPosition().target);

        main.findViewById(R.id.switch_map_view).performClick();
        // The first tap switches to hybrid and shows the map-view icon; the second switches back
        // to normal.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(R.drawable.map_view_icon, shadowOf(((ImageView) main.findViewById(R.id.switch_map_view)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.switch_map_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // The info button shows MainInfoBottomSheetFragment's dialog.
        main.findViewById(R.id.info_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainInfoBottomSheetFragment && ((MainInfoBottomSheetFragment) f).getDialog().isShowing()));

        menu(R.id.bottom_sheet_about_us_item);
        // About-us opens a browser through an ACTION_VIEW intent.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.company.example", browser.getDataString());
    }

    @Test
    public void childRowTapAndShowAll() {
        FirebaseDatabase.getInstance().getReference("studentList/" + LINA).setValue("busA");
        logIn();
        menu(R.id.bottom_sheet_show_all_item);
        // Show-all with no bus marker gives the no-child-on-road toast.
        assertEquals(main.getString(R.string.no_child_on_road), ShadowToast.getTextOfLatestToast());
        tapRow(1);
        // The second child has no driver, so tapping its row gives the absent-child message.
        assertEquals(main.getString(R.string.on_absent_child_selection_message), ShadowToast.getTextOfLatestToast());
        tapRow(0);
        // The first child's bus has no location yet.
        assertEquals(main.getString(R.string.no_location_set_for_current_bus_message), ShadowToast.getTextOfLatestToast());

        busAt("busA", 33.90, 35.50);
        assertTrue(Screens.waitUntil(() -> main.markers.containsKey("busA")));
        tapRow(0);
        assertEquals(new LatLng(33.90, 35.50), map.getCameraPosition().target);
        // Once busA's marker exists, tapping the row centres it at zoom 16.
        assertEquals(16f, map.getCameraPosition().zoom, 0);

        FirebaseDatabase.getInstance().getReference("studentList/" + KARIM).setValue("busB");
        busAt("busB", 33.80, 35.40);
        assertTrue(Screens.waitUntil(() -> main.markers.containsKey("busB")));
        menu(R.id.bottom_sheet_show_all_item);
        // With markers at 33.90,35.50 and 33.80,35.40, show-all centres near their midpoint
        // 33.85,35.45.
        assertEquals(33.85, map.getCameraPosition().target.latitude, 0.01);
        assertEquals(35.45, map.getCameraPosition().target.longitude, 0.01);
    }

    @Test
    public void privacyPolicyLinkOpensTheBrowser() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        main = Screens.next(MainActivity.class);
        // The privacy link is on the intro page, which is reached before any login.
        grantAndAnswer();
        main.findViewById(R.id.privacy_policy_text_view).performClick();
        assertEquals("https://www.portal.example/help/privacy.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void changeLanguageHidesRestrictedOnesAndRelabels() {
        logIn();
        menu(R.id.bottom_sheet_language_item);
        // Opening the language row loads the restricted languages kr and fr.
        assertTrue(Screens.waitUntil(() -> Arrays.asList("kr", "fr").equals(new ArrayList<>(((Main) main.getApplication()).grabRestrictedSystemLanguages()))));
        main.languageNewDialog.findViewById(R.id.language_select_cancel_button).performClick();

        menu(R.id.bottom_sheet_language_item);
        ListView list = main.languageNewDialog.findViewById(R.id.language_list_view);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered.add(((SafetyLanguageDto) list.getAdapter().getItem(i)).languageAcronym);
        }
        // Restricted languages are left out of the list, leaving en and ar.
        assertEquals(Arrays.asList("en", "ar"), offered);
        // Picking position 1 (ar) and confirming stores the language and rebuilds the page, so the
        // map is awaited again.
        list.performItemClick(null, 1, 1);
        main.languageNewDialog.findViewById(R.id.language_select_confirm_button).performClick();
        assertEquals("ar", ((Main) main.getApplication()).getDataBaseFunctions().getAppLanguage());
        map = null;
        awaitMap();
        // A label now in Arabic shows the page was relabelled.
        assertTrue(Screens.texts(main).contains("القائمة"));
    }

    @Test
    public void logOutRemovesTheTokenEntriesAndData() {
        logIn();
        // The token of this device, whose entry logout must remove.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        FirebaseDatabase.getInstance().getReference("studentsToken/" + LINA + "/" + token).setValue(true);
        FirebaseDatabase.getInstance().getReference("studentsToken/" + LINA + "/another-device").setValue(true);
        BackendServer.setDown(true);
        menu(R.id.bottom_sheet_logout_item);
        // With the back end down, logout fails with a toast and keeps the active user.
        assertTrue(Screens.waitUntil(() -> "Logout Failed!".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(((Main) main.getApplication()).getDataBaseFunctions().grabActiveUser());

        BackendServer.setDown(false);
        menu(R.id.bottom_sheet_logout_item);
        // A successful logout returns to the login form and deletes the user and children.
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.login_username) != null));
        assertNull(((Main) main.getApplication()).getDataBaseFunctions().grabActiveUser());
        assertTrue(((Main) main.getApplication()).getDataBaseFunctions().grabAllChildren().isEmpty());
        Screens.waitUntil(() -> value("studentsToken/" + LINA + "/" + token) == null);
        assertNull(value("studentsToken/" + LINA + "/" + token));
        // Only this device's token entry is removed; the other device's entry stays.
        assertEquals(true, value("studentsToken/" + LINA + "/another-device"));
    }

    /** Splash, intro (permissions granted), login form with the parent, then the main page with its map. */
    private void logIn() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        main = Screens.next(MainActivity.class);
        grantAndAnswer();
        submitLogin();
    }

    /** The login form filled with the parent and sent, then the main page with its map. */
    private void submitLogin() {
        ((TextInputEditText) main.findViewById(R.id.login_username)).setText("parent@school.example");
        ((TextInputEditText) main.findViewById(R.id.login_password)).setText("parent123");
        main.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.map_view) != null));
        awaitMap();
    }

    private void grantAndAnswer() {
        // Grants everything last asked; a new int array is all zeros, which is PERMISSION_GRANTED.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(main.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        // Request code 1 is passed as is, and PermissionUtils ignores an answer to any code other
        // than the one it asked with.
        main.onRequestPermissionsResult(1, asked, granted);
    }

    private void awaitMap() {
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.map_view) != null));
        ((MapView) main.findViewById(R.id.map_view)).getMapAsync(m -> map = m);
        assertTrue(Screens.waitUntil(() -> map != null));
    }

    /** Opens the options bottom sheet from the toolbar's menu button. */
    private Dialog sheet() {
        ArrayList<View> found = new ArrayList<>();
        // Finds the toolbar's menu button by the options text and taps the first match.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.safety_options_description), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's dialog is the bottom sheet the caller looks rows up in.
        return main.mainScreenBottomSheetFragment.getDialog();
    }

    /** Taps a row of the options bottom sheet as a user can: only a row that is shown. */
    private void menu(int item) {
        View row = sheet().findViewById(item);
        // Rows a user could not see cannot be tapped by a test.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void moveCamera(double lat, double lng) {
        // Zoom 14 at the given centre; idling the looper lets the camera finish moving before
        // callers read it.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void busAt(String driver, double lat, double lng) {
        // GeoFire writes the bus position under the location key of driverList/<driver>.
        new GeoFire(FirebaseDatabase.getInstance().getReference("driverList/" + driver)).setLocation("location", new GeoLocation(lat, lng));
    }

    private static void status(String child, String status, boolean absent) {
        // The status is always written under busA, with a driver message.
        FirebaseDatabase.getInstance().getReference("driverList/busA/driverStudentList/" + child)
                .setValue(Map.of("status", status, "isAbsent", absent, "message", "from the driver"));
    }

    /**
     * A single read that waits for the answer; an empty path returns null.
     */
    private static Object value(String path) {
        Object[] value = new Object[1];
        boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Screens.waitUntil(() -> read[0]);
        return value[0];
    }

    private Children child(String key) {
        return ((Main) main.getApplication()).grabChildByGeneratedUserKey(key);
    }

    /** A row of the children list as the list's adapter makes it. */
    private View row(int position) {
        ListView list = main.findViewById(R.id.child_list_view);
        // A null convertView gives a freshly built row each time.
        return list.getAdapter().getView(position, null, list);
    }

    private String busTime(int position) {
        TextView time = row(position).findViewById(R.id.bus_time);
        // An empty string when the time is hidden, so callers can call startsWith safely.
        return time.getVisibility() == View.VISIBLE ? time.getText().toString() : "";
    }

    private void tapRow(int position) {
        ListView list = main.findViewById(R.id.child_list_view);
        list.performItemClick(row(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a missing title into "null" rather than failing.
        for (Notification n : shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }
}
