/*
 * Tests the trips screen's own controls and every row of its options sheet under Robolectric,
 * checking the map's camera, markers and overlays, the local database, snackbars, toasts and
 * started intents. Each test opens the screen with trips(true) and acts through clicks. Answers
 * from the HTTPS back end or Firebase arrive on other threads, so the tests wait with
 * Screens.waitUntil, which also runs the main looper. choose() reopens the sheet through options()
 * for every pick, so each row is tapped on a freshly shown sheet.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage;

import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.KARIM;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.LINA;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.board;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.driver;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.field;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.icon;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.later;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.locate;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.map;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.markers;
import static com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsBusTest.trips;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.slider.Slider;
import com.google.firebase.database.FirebaseDatabase;
import com.telsavio.safety.R;
import com.telsavio.safety.Screens;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage.SafetyTripsInfoBottomSheetFragment;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage.SafetyTripsOptionsBottomSheetFragment;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseUtils.SafetyDatabaseFunctions;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The trips screen's own controls and its options sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SafetyTripsOptionsTest {

    /**
     * Reloads the back end before each test and wipes Firebase data, apps and listeners after it,
     * so sessions, requested home locations and bus writes from one test never reach the next.
     */
    @Rule
    public final TestRule process = Screens.newProcess();

    /**
     * The button shows the type it will switch to. From the normal map, one click gives hybrid
     * with the map icon, and a second click goes back to normal with the satellite icon.
     */
    @Test
    public void mapTypeToggleSwitchesTypeAndIcon() {
        SafetyTripsActivity trips = trips(true);
        ImageView toggle = trips.findViewById(R.id.switch_map_view);
        toggle.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(trips).getMapType());
        assertEquals(R.drawable.map_view_icon, icon(toggle));
        toggle.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(trips).getMapType());
        assertEquals(R.drawable.satellite_view_icon, icon(toggle));
    }

    /**
     * The sheet is found by polling, because its dialog appears only once the fragment transaction
     * has run on the main looper.
     */
    @Test
    public void infoButtonOpensTheInfoSheet() {
        SafetyTripsActivity trips = trips(true);
        trips.findViewById(R.id.info_image_view).performClick();
        Dialog sheet = sheet(trips, SafetyTripsInfoBottomSheetFragment.class);
        assertTrue(sheet.isShowing());
        assertTrue(Screens.texts(sheet.getWindow().getDecorView()).contains(trips.getString(R.string.safety_info_not_on_bus_text)));
    }

    /**
     * The rows follow the stored user. With no pickup zone only the add row is offered, and
     * because the metadata already holds a home location, the home row reads as an update. Saving
     * a zone straight away, at the slider's starting radius, must swap the add and go-to rows the
     * next time the sheet opens.
     */
    @Test
    public void optionsSheetRowsFollowTheUsersState() {
        SafetyTripsActivity trips = trips(true);
        Dialog sheet = options(trips);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bottom_sheet_add_buffer_zone_item).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_sheet_go_to_buffer_zone_item).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bottom_sheet_add_update_home_location_item).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bottom_sheet_go_to_home_location_item).getVisibility());
        assertTrue(Screens.texts(sheet.findViewById(R.id.bottom_sheet_add_update_home_location_item)).contains(trips.getString(R.string.bottom_sheet_update_home_location_item_text)));
        for (int row : new int[]{R.id.bottom_sheet_go_to_current_location_item, R.id.bottom_sheet_show_all_item, R.id.bottom_sheet_about_us_item,
                R.id.bottom_sheet_language_item, R.id.bottom_sheet_logout_item}) {
            assertEquals(View.VISIBLE, sheet.findViewById(row).getVisibility());
        }
        sheet.findViewById(R.id.bottom_sheet_add_buffer_zone_item).performClick();
        // The agreement button is looked up on the activity, not on the sheet.
        trips.findViewById(R.id.location_agreement_btn).performClick();
        sheet = options(trips);
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_sheet_add_buffer_zone_item).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bottom_sheet_go_to_buffer_zone_item).getVisibility());
    }

    /**
     * The first screen gets its metadata with the session made at login, so the test expects one
     * confirmed home marker at the stored point and no requested one. After the reset, the app's
     * token is no longer among the server's sessions, so getMetadata answers 401. A second screen
     * must then show the server error and draw no home.
     */
    @Test
    public void homeLocationMarkersComeFromTheMetadataOrItsFailureIsShown() {
        SafetyTripsActivity trips = trips(true);
        List<Marker> home = markers(trips, R.drawable.safety_home_location_indicator_icon);
        assertEquals(1, home.size());
        assertEquals(new LatLng(33.8938, 35.5018), home.get(0).getPosition());
        assertTrue(markers(trips, R.drawable.unconfirmed_safety_home_location_indicator_icon).isEmpty());

        BackendServer.reset(); // the session is no longer known: 401
        SafetyTripsActivity again = Robolectric.buildActivity(SafetyTripsActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> trips.getString(R.string.server_error).equals(snackbar(again))));
        assertTrue(markers(again, R.drawable.safety_home_location_indicator_icon).isEmpty());
    }

    /**
     * The request carries the camera target, so the requested marker lands at (33.9100, 35.5200),
     * not at the confirmed home. The server copies the requested latitude, longitude and
     * description into the user's stored location info, which is why a fresh screen then draws
     * both markers. After a reset the same request gets 401 and the update error is shown.
     */
    @Test
    public void homeLocationRequestedAtTheMapCentre() {
        SafetyTripsActivity trips = trips(true);
        map(trips).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.9100, 35.5200), 14f));
        choose(trips, R.id.bottom_sheet_add_update_home_location_item);
        assertEquals(View.VISIBLE, trips.findViewById(R.id.home_location_container).getVisibility());
        trips.findViewById(R.id.home_location_agreement_btn).performClick();
        assertTrue(Screens.waitUntil(() -> trips.getString(R.string.update_home_succeed_text_string).equals(snackbar(trips))));
        List<Marker> requested = markers(trips, R.drawable.unconfirmed_safety_home_location_indicator_icon);
        assertEquals(1, requested.size());
        assertEquals(new LatLng(33.9100, 35.5200), requested.get(0).getPosition());
        assertEquals(View.GONE, trips.findViewById(R.id.home_location_container).getVisibility());

        // the server keeps the request: the next metadata shows it beside the confirmed home
        SafetyTripsActivity again = Robolectric.buildActivity(SafetyTripsActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> markers(again, R.drawable.unconfirmed_safety_home_location_indicator_icon).size() == 1));
        assertEquals(1, markers(again, R.drawable.safety_home_location_indicator_icon).size());

        BackendServer.reset();
        choose(again, R.id.bottom_sheet_add_update_home_location_item);
        again.findViewById(R.id.home_location_agreement_btn).performClick();
        assertTrue(Screens.waitUntil(() -> trips.getString(R.string.update_home_error_text_string).equals(snackbar(again))));
    }

    /**
     * The home location is expected at zoom 16, against 15 for the pickup zone below.
     */
    @Test
    public void goToHomeLocationMovesTheCamera() {
        SafetyTripsActivity trips = trips(true);
        choose(trips, R.id.bottom_sheet_go_to_home_location_item);
        assertEquals(new LatLng(33.8938, 35.5018), map(trips).getCameraPosition().target);
        assertEquals(16f, map(trips).getCameraPosition().zoom, 0);
    }

    /**
     * Walks one zone through its whole life on one screen. Cancelling leaves nothing behind. A
     * saved zone draws a circle with the slider's radius and a pointer marker at the camera
     * target. Going to it brings the camera back there at zoom 15. Deleting it after a marker tap
     * removes the marker, the circle and the stored flag.
     */
    @Test
    public void pickupZoneIsDrawnDeletedCancelledAndGoneTo() {
        SafetyTripsActivity trips = trips(true);
        SafetyDatabaseFunctions database = ((SafetyMainClass) RuntimeEnvironment.getApplication()).getSafetyDataBaseFunctions();
        LatLng centre = new LatLng(33.9000, 35.5000);
        map(trips).animateCamera(CameraUpdateFactory.newLatLngZoom(centre, 14f));
        choose(trips, R.id.bottom_sheet_add_buffer_zone_item);
        trips.findViewById(R.id.location_cancel_btn).performClick();
        assertEquals(View.GONE, trips.findViewById(R.id.pickup_location_container).getVisibility());
        assertNull(trips.bufferMarker);

        choose(trips, R.id.bottom_sheet_add_buffer_zone_item);
        assertEquals(View.VISIBLE, trips.findViewById(R.id.location_init_indicator).getVisibility());
        ((Slider) trips.findViewById(R.id.location_buffer_zone_radius_slider)).setValue(1500f);
        trips.findViewById(R.id.location_agreement_btn).performClick();
        // The circle is read from the activity's bufferCircle field; its radius must equal the
        // slider value of 1500.
        Circle circle = (Circle) field(trips, "bufferCircle");
        assertEquals(centre, circle.getCenter());
        assertEquals(1500.0, circle.getRadius(), 0);
        assertEquals(1, markers(trips, R.drawable.telsavio_safety_location_pointer_icon).size());
        assertEquals(centre, trips.bufferMarker.getPosition());
        assertTrue(database.grabActiveUser().realmGet$hasPickupLocation());

        // Moving the camera away first lets the next assertions prove that the row moved it back.
        map(trips).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.5, 36.0), 10f));
        choose(trips, R.id.bottom_sheet_go_to_buffer_zone_item);
        assertEquals(centre, map(trips).getCameraPosition().target);
        assertEquals(15f, map(trips).getCameraPosition().zoom, 0);

        // The click listener the activity set on the map is called directly, as a tap on the
        // marker would call it.
        GoogleMap.OnMarkerClickListener tap = (GoogleMap.OnMarkerClickListener) field(map(trips), "markerClickListener");
        tap.onMarkerClick(trips.bufferMarker);
        assertEquals(View.VISIBLE, trips.findViewById(R.id.location_delete_btn).getVisibility());
        trips.findViewById(R.id.location_delete_btn).performClick();
        assertTrue(markers(trips, R.drawable.telsavio_safety_location_pointer_icon).isEmpty());
        assertFalse(((List<?>) field(map(trips), "overlays")).contains(circle));
        assertEquals(View.GONE, trips.findViewById(R.id.location_delete_btn).getVisibility());
        assertFalse(database.grabActiveUser().realmGet$hasPickupLocation());
    }

    /**
     * With no bus reported, the row only shows a toast. With buses at (33.90, 35.50) and (33.80,
     * 35.60), the camera must centre on their bounds, whose middle is (33.85, 35.55); the 0.01
     * tolerance leaves room for how the fitted centre is computed.
     */
    @Test
    public void showAllBusesFitsEveryBusOrSaysNoneIsOnTheRoad() {
        SafetyTripsActivity trips = trips(true);
        choose(trips, R.id.bottom_sheet_show_all_item);
        assertEquals(trips.getString(R.string.no_child_on_road), ShadowToast.getTextOfLatestToast());

        board("d1", LINA);
        board("d2", KARIM);
        locate("d1", 33.90, 35.50);
        locate("d2", 33.80, 35.60);
        // A bus may get either of two icons, so both kinds of marker are counted.
        assertTrue(Screens.waitUntil(() -> markers(trips, R.drawable.bus_icon_one_11).size() + markers(trips, R.drawable.bus_icon_two_11).size() == 2));
        choose(trips, R.id.bottom_sheet_show_all_item);
        LatLng target = map(trips).getCameraPosition().target;
        assertEquals(33.85, target.latitude, 0.01);
        assertEquals(35.55, target.longitude, 0.01);
    }

    /**
     * The first pick comes before any fix is set, so the no-location snackbar is expected. Once a
     * GPS fix is set as the last known location, the camera must go to it at zoom 16.
     */
    @Test
    public void myLocationGoesToTheDevicesLastFixOrSaysThereIsNone() {
        SafetyTripsActivity trips = trips(true);
        choose(trips, R.id.bottom_sheet_go_to_current_location_item);
        assertTrue(Screens.waitUntil(() -> trips.getString(R.string.trip_parent_no_location_text_string).equals(snackbar(trips))));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.8700);
        fix.setLongitude(35.5100);
        shadowOf((LocationManager) trips.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        choose(trips, R.id.bottom_sheet_go_to_current_location_item);
        assertEquals(new LatLng(33.8700, 35.5100), map(trips).getCameraPosition().target);
        assertEquals(16f, map(trips).getCameraPosition().zoom, 0);
    }

    /**
     * The started intent is taken from the application's queue of started activities and checked,
     * not opened.
     */
    @Test
    public void aboutUsOpensTheBrowser() {
        SafetyTripsActivity trips = trips(true);
        choose(trips, R.id.bottom_sheet_about_us_item);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example", browser.getDataString());
    }

    /**
     * The first opening must store the restricted codes, and the wait ends once the store holds
     * exactly kr and fr in that order. When the dialog is reopened, its list leaves those out and
     * keeps two entries. Picking position 1 and confirming must store ar as the locale, after
     * which the sheet's home row carries the label from the ar resources.
     */
    @Test
    public void languageChangeLeavesOutRestrictedLanguagesAndRelabels() {
        SafetyTripsActivity trips = trips(true);
        SafetyMainClass app = (SafetyMainClass) RuntimeEnvironment.getApplication();
        choose(trips, R.id.bottom_sheet_language_item);
        assertTrue(Screens.waitUntil(() -> List.of("kr", "fr").equals(List.copyOf(app.getSafetyDataBaseFunctions().grabRestrictedLanguages()))));
        trips.languageNewDialog.findViewById(R.id.language_select_cancel_button).performClick();

        choose(trips, R.id.bottom_sheet_language_item);
        ListView languages = trips.languageNewDialog.findViewById(R.id.language_list_view);
        assertEquals(2, languages.getAdapter().getCount());
        assertEquals("English\nالعربية\n", Screens.texts(languages));
        // performItemClick needs the row's view, so the adapter builds the one at position 1.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        trips.languageNewDialog.findViewById(R.id.language_select_confirm_button).performClick();
        assertEquals("ar", app.getSafetyDataBaseFunctions().grabAppSettings().realmGet$appLocale());
        Dialog sheet = options(trips);
        assertTrue(Screens.texts(sheet.findViewById(R.id.bottom_sheet_add_update_home_location_item)).contains("تحديث موقع المنزل"));
    }

    /**
     * After the reset the logout request's token is unknown and removeUser answers 401. The app
     * must then show the server error, keep the stored user and leave the screen open.
     */
    @Test
    public void logoutFailureShowsASnackbarAndKeepsTheUser() {
        SafetyTripsActivity trips = trips(true);
        SafetyDatabaseFunctions database = ((SafetyMainClass) RuntimeEnvironment.getApplication()).getSafetyDataBaseFunctions();
        BackendServer.reset();
        choose(trips, R.id.bottom_sheet_logout_item);
        assertTrue(Screens.waitUntil(() -> trips.getString(R.string.server_error).equals(snackbar(trips))));
        assertNotNull(database.grabActiveUser());
        assertFalse(trips.isFinishing());
    }

    /**
     * The student in LINA rides bus d1 before the screen opens, then is moved to d2, so d1's
     * listener goes before logout. Logout must open login, remove the active user and every child,
     * and finish the screen.
     */
    @Test
    public void logoutClearsTheDataAndOpensLogin() {
        board("d1", LINA);
        driver("d1").child("driverStudentList/" + LINA + "/status").setValue("available");
        SafetyTripsActivity trips = trips(true);
        // Lina changes bus first: the old bus's listener goes with the change
        FirebaseDatabase.getInstance().getReference("studentList/" + LINA).setValue("d2");
        later(1);
        SafetyDatabaseFunctions database = ((SafetyMainClass) RuntimeEnvironment.getApplication()).getSafetyDataBaseFunctions();
        choose(trips, R.id.bottom_sheet_logout_item);
        assertNotNull(Screens.next(SafetyLoginActivity.class));
        assertNull(database.grabActiveUser());
        assertTrue(database.grabAllChildren().isEmpty());
        assertTrue(trips.isFinishing());
        // the bus goes on after logout: nothing is listening for it any more
        driver("d1").child("driverStudentList/" + LINA + "/status").setValue("nextStudent");
        locate("d1", 33.90, 35.50);
        later(2);
    }

    /** Opens the options sheet from its button. */
    static Dialog options(SafetyTripsActivity trips) {
        trips.findViewById(R.id.options_image_view).performClick();
        return sheet(trips, SafetyTripsOptionsBottomSheetFragment.class);
    }

    /** Picks a row of the options sheet. */
    static void choose(SafetyTripsActivity trips, int row) {
        options(trips).findViewById(row).performClick();
        // An already true condition still idles the main looper once, so work posted by the click,
        // such as showing a dialog or snackbar, runs before the caller looks.
        Screens.waitUntil(() -> true);
    }

    /**
     * Polls the fragment manager, running the main looper between tries, until a fragment of the
     * given type holds a showing dialog. If none appears within waitUntil's ten seconds, it
     * returns null. If several qualify, the last one in the manager's list wins.
     */
    static Dialog sheet(SafetyTripsActivity trips, Class<? extends DialogFragment> type) {
        // A one-slot array, because the lambda may only change the contents of an effectively
        // final variable.
        Dialog[] shown = new Dialog[1];
        Screens.waitUntil(() -> {
            for (Fragment fragment : trips.getSupportFragmentManager().getFragments()) {
                // getDialog() is checked for null first, since a dialog fragment has no dialog
                // until it is created.
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                    shown[0] = ((DialogFragment) fragment).getDialog();
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The text of the snackbar shown on the screen, or null. */
    static String snackbar(SafetyTripsActivity trips) {
        TextView text = trips.findViewById(com.google.android.material.R.id.snackbar_text);
        // With no snackbar on screen the lookup finds no view and the method gives null, not an
        // empty string.
        return text == null ? null : text.getText().toString();
    }
}
