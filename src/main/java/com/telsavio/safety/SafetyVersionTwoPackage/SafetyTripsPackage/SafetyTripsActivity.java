/*
 * Shows a parent's children on a Google map and in a list, follows each child's bus, and handles
 * home and pickup locations and the language choice. onCreate registers the activity with the
 * application object, applies the stored locale, binds views, starts the map asynchronously and
 * opens a Firebase trip reference for each stored child. Driver keys then arrive one child at a
 * time through populateChildrenList, and once every child has one, children are grouped by driver,
 * given that bus's colour, and listed. Later position, status and next-stop updates change the
 * shared child view objects and refresh the adapter, markers and notifications. Every method that
 * reads googleMap needs onMapReady to have run first.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage;

import static com.google.android.material.snackbar.Snackbar.LENGTH_LONG;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage.SafetyCommonFunctions;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage.SafetyConstants;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage.SafetyExpandBounds;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage.SafetyCustomImageView;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage.SafetyTripsInfoBottomSheetFragment;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage.SafetyTripsOptionsBottomSheetFragment;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyChildrenDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyUsersDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyEnumsPackage.SafetyBusArrivalEnums;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.Adapter.SafetyLanguageListDialogAdapter;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.Objects.SafetyLanguageDto;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyNotificationsPackage.SafetyNotificationActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyRetrofitPackage.SafetyRetrofitDurationBody;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyRetrofitPackage.SafetyRetrofitUtil;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Adapters.SafetyChildListAdapter;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyBusObject;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyChildrenViewObject;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyDriverMarkerObject;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyParentLocationInfoDB;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The activity is its own listener for view clicks, dialog buttons, list item clicks, map
 * readiness and marker clicks. Buttons inside the two language dialogs are routed through the same
 * onClick switch as the layout buttons.
 */
public class SafetyTripsActivity extends AppCompatActivity implements
        View.OnClickListener,
        DialogInterface.OnClickListener,
        ListView.OnItemClickListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private SafetyMainClass safetyMainClass;
    private String locale;
    private ImageView infoImageView, optionsImageView;
    private ListView childListView;
    /**
     * Built from the database by initializeChildrenList and shared by every update method, which
     * finds a child by generatedUserKey. It stays null when the database holds no children.
     */
    private List<SafetyChildrenViewObject> safetyChildrenViewObjectList;
    /**
     * Holds at most one entry per child, each with its driver key and colour. populateChildrenList
     * fills it and mergeByDriver groups it by driver.
     */
    private List<SafetyBusObject> safetyBusObjectList;
    /**
     * Matched in onRequestPermissionsResult. The location request made from
     * onGoToCurrentLocationClicked uses another code, so it falls through to the default branch.
     */
    private final int REQUEST_PERMISSIONS = 3;
    private MapView map;
    private ImageView switchViewBtn;
    private GoogleMap googleMap;
    /**
     * bufferMarker is the pickup marker. homeBufferMarker points at the latest marker drawn from
     * the requested home coordinates.
     */
    public Marker bufferMarker, homeBufferMarker, unConfirmedHomeBufferMarker;
    /**
     * bufferCircle is set while a pickup zone exists and null after removal.
     * checkIfStudentReachedPickupLocation does nothing while it is null.
     */
    private Circle bufferCircle, homeBufferCircle;
    public Circle unConfirmedHomeBufferCircle;
    private SafetyChildListAdapter childListAdapter;
    private SafetyNotificationActivity safetyNotificationActivity;

    private Button locationCancelBtn, locationAgreementBtn, locationDeleteBtn;
    private Slider locationRadiusSlider;
    private SafetyCustomImageView locationInitIdicator, locationHomeIndicator;
    private LinearLayout pickupLocationContainer;

    private Button homeLocationAgreementBtn, homeLocationCancelBtn;
    private LinearLayout homeLocationContainer;

    /**
     * The three bus colours. Children get them by position, cycling, and getStudentIconByColor
     * recognises exactly these three strings.
     */
    private ArrayList<String> colorList = new ArrayList<>(Arrays.asList("#E8B247", "#E7803D", "#E8E046"));
    /**
     * True until the first animated bus movement, which then fits the camera around all buses
     * once. initViews sets it back to true.
     */
    private boolean firstEntry;

    Dialog languageNewDialog;
    SafetyLanguageListDialogAdapter languageListDialogAdapter;

    /**
     * The last string passed to updateChildIsNextFromList. While it is non-empty, the delayed
     * adapter update in updateChildIsNext is skipped.
     */
    private String nextChildIdList;

    Dialog languageChangeDialog;
    /**
     * A main-looper handler that runs marker animation frames. Keeping one instance lets
     * animateMarker cancel a bus's pending frame with removeCallbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by driver id. Each value holds the bus marker and the last position it was animated
     * to.
     */
    private final Map<String, SafetyDriverMarkerObject> busMarkers = new HashMap<>();
    /**
     * The frame runnable currently scheduled for each bus. An entry is removed when its animation
     * reaches the end.
     */
    private final Map<String, Runnable> ongoingAnimations = new HashMap<>();
    /**
     * The same markers keyed by driver id, used only to compute camera bounds in
     * onShowAllBusesClicked.
     */
    private final HashMap<String, Marker> driverMarkers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._safety_trips_layout);

        // The application context is cast to SafetyMainClass. setSafetyTripsActivity(this) lets
        // other components reach this instance, and finishThisActivity clears that reference.
        safetyMainClass = (SafetyMainClass) getApplicationContext();
        safetyMainClass.setSafetyTripsActivity(this);
        locale = safetyMainClass.getCurrentLocale();
        updateLocale();
        initViews();
        checkExternalPermissions();
        safetyNotificationActivity = new SafetyNotificationActivity(this);
        postGetMetadata();
        safetyMainClass.getSafetyDataBaseFunctions().resetUserLocationBooleans();
    }

    private void updateLocale() {
        // Builds a Locale from the stored language code and makes it the JVM default.
        // SimpleDateFormat in updateChildrenTime follows this default. The same locale is pushed
        // into the base context's resources, so later getString lookups return that language.
        Locale locale = new Locale(this.locale);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * This only stores the code. updateLocale must run afterwards for it to take effect, as the
     * confirm button does.
     */
    private void setLocale(String locale) {
        this.locale = locale;
    }

    private void initViews() {
        infoImageView = findViewById(R.id.info_image_view);
        optionsImageView = findViewById(R.id.options_image_view);
        childListView = findViewById(R.id.child_list_view);
        locationInitIdicator = findViewById(R.id.location_init_indicator);
        locationHomeIndicator = findViewById(R.id.location_home_indicator);
        switchViewBtn = findViewById(R.id.switch_map_view);

        homeLocationContainer = findViewById(R.id.home_location_container);
        homeLocationAgreementBtn = findViewById(R.id.home_location_agreement_btn);
        homeLocationCancelBtn = findViewById(R.id.home_location_cancel_btn);

        pickupLocationContainer = findViewById(R.id.pickup_location_container);
        locationAgreementBtn = findViewById(R.id.location_agreement_btn);
        locationCancelBtn = findViewById(R.id.location_cancel_btn);
        locationRadiusSlider = findViewById(R.id.location_buffer_zone_radius_slider);
        locationDeleteBtn = findViewById(R.id.location_delete_btn);

        // The slider value becomes the pickup circle's radius in createBufferCircle, so the radius
        // is limited to 200 to 10000.
        locationRadiusSlider.setValueFrom(200f);
        locationRadiusSlider.setValueTo(10000f);
        locationRadiusSlider.setLabelFormatter(new LabelFormatter() {
            @NonNull
            @Override
            public String getFormattedValue(float value) {
                // Rounds to a whole number. For example, 350.4 shows as "350" followed by the
                // metres label. Locale.US keeps the digits the same whatever language the app
                // uses.
                return String.format(Locale.US, "%.0f " + getString(R.string.location_meters_label), value);
            }
        });

        // The list stays hidden until populateChildrenList has a driver key for every child.
        childListView.setVisibility(View.GONE);
        // A new list on every call. Because onConfigurationChanged runs initViews again, any
        // driver entries collected earlier are dropped and must be reported again.
        safetyBusObjectList = new ArrayList<>();
        firstEntry = true;
        createMap();
        initializeChildrenList();

        switchViewBtn.setOnClickListener(this);
        infoImageView.setOnClickListener(this);
        optionsImageView.setOnClickListener(this);

        homeLocationAgreementBtn.setOnClickListener(this);
        homeLocationCancelBtn.setOnClickListener(this);

        locationAgreementBtn.setOnClickListener(this);
        locationCancelBtn.setOnClickListener(this);
        locationDeleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One dispatch by view id for layout buttons and for the cancel, confirm and OK buttons of
        // the language dialogs.
        switch (view.getId()) {
            case R.id.switch_map_view:
                switchViewType();
                break;
            case R.id.info_image_view:
                showInfoBottomSheet();
                break;
            case R.id.options_image_view:
                showOptionsBottomSheet();
                break;
            case R.id.home_location_agreement_btn:
                // Sends the current camera centre, which is where locationHomeIndicator is drawn.
                postUpdateHomeLocation();
                break;
            case R.id.home_location_cancel_btn:
                homeLocationContainer.setVisibility(View.GONE);
                locationHomeIndicator.setVisibility(View.GONE);
                break;
            case R.id.location_agreement_btn:
                addPickupLocation();
                break;
            case R.id.location_cancel_btn:
                pickupLocationContainer.setVisibility(View.GONE);
                locationInitIdicator.setVisibility(View.GONE);
                break;
            case R.id.location_delete_btn:
                removePickupLocation();
                break;
            case R.id.language_select_cancel_button:
                hideLanguageNewDialog();
                break;
            case R.id.language_select_confirm_button:
                SafetyLanguageDto language = languageListDialogAdapter.grabPendingLanguage();
                // Nothing is saved unless a pending language exists and differs from the current
                // locale. The dialog closes in both cases.
                if (language != null && !language.languageAcronym.equals(locale)) {
                    safetyMainClass.getSafetyDataBaseFunctions().updateLanguageInAppSettings(language.languageAcronym);
                    setLocale(language.languageAcronym);
                    updateLocale();
                    // The change popup opens only after the new locale is stored and applied.
                    showLanguageChangePopup();
                }
                hideLanguageNewDialog();
                break;
            case R.id.language_ok_button:
                hideLanguageChangePopup();
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Shared by the child list and the language dialog's list; the adapter view's id selects
        // the branch.
        switch (adapterView.getId()) {
            case R.id.child_list_view:
                // Handle child item click
                if (childListAdapter != null) {
                    navigateToChildOnMap(childListAdapter.getItem(position));
                }
                break;
            case R.id.language_list_view:
                SafetyLanguageDto language = languageListDialogAdapter.getItem(position);
                // Rows that are restricted or already pending can't be chosen.
                // updatePendingLanguage moves the pending mark to the tapped language.
                if (language != null && !language.isRestricted && !language.isPending) {
                    languageListDialogAdapter.updatePendingLanguage(language.languageAcronym);
                }
                break;
        }
    }

    /**
     * App initialization stuff goes here
     */

    private void postGetMetadata() {
        // The loader stays visible until onPostGetMetadataSucceeded or onPostGetMetadataFailed
        // hides it.
        SafetyCommonFunctions.showLoader(SafetyTripsActivity.this);
        safetyMainClass.getSafetyServiceHandlerClass().postGetMetadata();
    }

    /**
     * Draws the requested (unconfirmed) home marker and the confirmed one separately. Each needs
     * custom locations enabled and both coordinate strings non-empty, because the called methods
     * parse them with Double.parseDouble.
     */
    public void onPostGetMetadataSucceeded() {
        SafetyUsersDB activeUser = safetyMainClass.getSafetyDataBaseFunctions().grabActiveUser();
        if (activeUser.realmGet$parentCustomLocationEnabled() &&
                activeUser.realmGet$safetyParentLocationInfoDB() != null &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLatitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLatitude().isEmpty() &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLongitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLongitude().isEmpty()) {
            updateRequestHomeLocation(activeUser.realmGet$safetyParentLocationInfoDB(), activeUser.realmGet$hasRequestedHomeLocation());
        }
        if (activeUser.realmGet$parentCustomLocationEnabled() &&
                activeUser.realmGet$safetyParentLocationInfoDB() != null &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$latitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$latitude().isEmpty() &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$longitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$longitude().isEmpty()) {
            updateHomeLocation(activeUser.realmGet$safetyParentLocationInfoDB());
        }
        SafetyCommonFunctions.hideLoader();
    }

    public void onPostGetMetadataFailed(int error) {
        // The numeric error code is turned into a message by SafetyCommonFunctions and shown in an
        // error snackbar.
        showSnackBarErrorMessage(SafetyCommonFunctions.generateErrorByCode(this, error));
        SafetyCommonFunctions.hideLoader();
    }

    /**
     * Each child gets a colour by position before its Firebase trip reference opens.
     * populateChildrenList later replaces that colour with its driver's colour. A null or empty
     * result leaves safetyChildrenViewObjectList null.
     */
    public void initializeChildrenList() {
        List<SafetyChildrenDB> childrenDBList = safetyMainClass.getSafetyDataBaseFunctions().grabAllChildren();
        if (childrenDBList != null && !childrenDBList.isEmpty()) {
            safetyChildrenViewObjectList = mapSafetyChildrenDBListToViewList(childrenDBList);
            assignColorToChildren(safetyChildrenViewObjectList); // Assign color before initializing Firebase
            for (SafetyChildrenViewObject safetyChildrenViewObject : safetyChildrenViewObjectList) {
                safetyMainClass.getSafetyFireBaseHandler().initTripFirebaseRef(safetyChildrenViewObject); // Initialize Firebase listener
            }
        }
    }

    /**
     * Records which driver carries this child. For example, with children A, B and C, the reports
     * (D1, A), (D2, B) and (D1, C) fill three entries. The third report triggers the build, which
     * gives A and C to D1 and B to D2.
     */
    public void populateChildrenList(String driverId, SafetyChildrenViewObject childrenViewObject) {
        SafetyBusObject newBusObject = new SafetyBusObject(driverId, childrenViewObject.generatedUserKey, childrenViewObject.color);
        // With no entries yet, the first report is added without the duplicate scan.
        if (safetyBusObjectList == null || safetyBusObjectList.isEmpty()) {
            safetyBusObjectList.add(newBusObject);
        } else {
            boolean shouldBeAdded = true;
            // Duplicates are found by child key, so a repeated report for the same child doesn't
            // raise the count toward the build threshold.
            for (SafetyBusObject busObject : safetyBusObjectList) {
                if (busObject.childUserKey.equals(childrenViewObject.generatedUserKey)) {
                    shouldBeAdded = false;
                    break;
                }
            }
            if (shouldBeAdded) {
                safetyBusObjectList.add(newBusObject);
            }
        }
        // The build runs once the number of distinct reported children equals the number of
        // children. A later report that doesn't add an entry keeps the sizes equal, so it runs the
        // build again.
        if (safetyBusObjectList.size() == safetyChildrenViewObjectList.size()) {
            childListView.setVisibility(View.VISIBLE);
            // For the example above, mergeByDriver returns D1 with keys [A, C] and A's colour, and
            // D2 with [B].
            List<SafetyBusObject> mergedBusList = mergeByDriver(safetyBusObjectList);
            if (mergedBusList != null && !mergedBusList.isEmpty()) {
                for (SafetyBusObject busObject : mergedBusList) {
                    for (SafetyChildrenViewObject object : safetyChildrenViewObjectList) {
                        if (busObject.childUserKeyList.contains(object.generatedUserKey)) {
                            // Every child of a driver takes that merged bus's colour, which is the
                            // colour of the first entry reported for it. So in the example C shows
                            // A's colour.
                            object.driverGeneratedKey = busObject.driverUserKey;
                            object.color = busObject.busColor;
                        }
                    }
                }
                /**
                 * Construct the children list
                 */
                childListAdapter = new SafetyChildListAdapter(this, R.layout._safety_trip_child_item_layout, locale);
                childListAdapter.addAll(safetyChildrenViewObjectList);
                childListView.setAdapter(childListAdapter);
                // Must run after setAdapter, because the height is measured from the adapter's
                // first row.
                setChildrenListHeight(childListView);
                childListView.setOnItemClickListener(this);
                // A one-shot listener. After the list's first layout it opens each child's
                // Firebase reference, then removes itself so later layouts don't open them again.
                childListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        for (SafetyChildrenViewObject safetyChildrenViewObject : safetyChildrenViewObjectList) {
                            safetyMainClass.getSafetyFireBaseHandler().initChildFirebaseRef(safetyChildrenViewObject);
                        }
                        childListView.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }
    }

    private void setChildrenListHeight(ListView listView) {
        // Only portrait mode resizes the list; in landscape the layout's own height stays.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SafetyChildListAdapter mAdapter = (SafetyChildListAdapter) listView.getAdapter();
            if (mAdapter != null && mAdapter.getCount() != 0) {
                int totalHeight = 0;
                // An UNSPECIFIED spec lets the row take its natural size. Only row 0 is measured,
                // so all rows are assumed to be that height.
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                View view = listView.getAdapter().getView(0, null, listView);
                view.measure(desiredWidth, desiredWidth);
                totalHeight = view.getMeasuredHeight();

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The height covers up to three rows. For example, a row of 80 px gives 80, 160,
                // and 240 px for three or more children, so with five children the list scrolls.
                switch (mAdapter.getCount()) {
                    case 1:
                        params.height = totalHeight;
                        break;
                    case 2:
                        params.height = totalHeight * 2;
                        break;
                    default:
                        params.height = totalHeight * 3;
                }
                listView.setLayoutParams(params);
            }
        }
    }

    private void assignColorToChildren(List<SafetyChildrenViewObject> childrenList) {
        // The index modulo 3 picks the colour, so four children get the first, second, third, and
        // again the first colour.
        for (int i = 0; i < childrenList.size(); i++) {
            SafetyChildrenViewObject child = childrenList.get(i);
            child.color = colorList.get(i % colorList.size());
        }
    }

    public void updateChildIsAbsent(boolean isAbsent, String childGeneratedKey) {
        // childListAdapter is created only once populateChildrenList has built the list, and this
        // call needs it to exist.
        childListAdapter.updateChildIsAbsent(isAbsent, childGeneratedKey);
    }

    /**
     * Online updates stuff goes here
     */

    public void updateChildStatus(String status, String childUserKey, Boolean droppedInHomeZone) {
        // Only a change from a known, different status is stored and announced. A child whose
        // stored status is null keeps null and gets no notification, but the adapter still
        // receives the new status.
        for (SafetyChildrenViewObject viewObject : safetyChildrenViewObjectList) {
            if (viewObject.generatedUserKey.equals(childUserKey)) {
                if (viewObject.status != null && !viewObject.status.equals(status)) {
                    viewObject.status = status;
                    viewObject.droppedInHomeZone = droppedInHomeZone;
                    showNotificationForChildStatus(viewObject);
                }
            }
        }
        if (childListAdapter != null)
            childListAdapter.updateChildStatus(status, childUserKey);
    }

    public void showNotificationForChildStatus(SafetyChildrenViewObject child) {
        safetyNotificationActivity.addNotificationByChild(child, locale, child.droppedInHomeZone);
    }

    public void updateTripEndStatus(String childUserKey) {
        childListAdapter.updateTripEndStatus(childUserKey);
    }

    /**
     * The work runs one second later on the main thread and reads the child flags and
     * nextChildIdList as they are at that moment, not at call time.
     */
    public void updateChildIsNext(String userKey) {
        // Handler to add the delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (SafetyChildrenViewObject viewObject : safetyChildrenViewObjectList) {
                if (userKey != null) {
                    // isNextNotified limits the notification to once per next-child period. The
                    // clearing methods reset it, which lets the notification fire again later.
                    if (viewObject.generatedUserKey.equals(userKey) && !viewObject.isNextNotified) {
                        viewObject.isNext = true;
                        showNotificationForNextChild(viewObject);
                        viewObject.isNextNotified = true;
                    } else {
                        // For every other child, this clears the flags of children that share that
                        // child's driver, except the given key. So a new next child on driver D1
                        // unmarks D1's previous next child.
                        clearIsNextForSameDriver(viewObject.driverGeneratedKey, userKey);
                    }
                } else {
                    // With a null key, this ends with every child's flags cleared: children with a
                    // driver match their own driver, and a null driver clears everyone.
                    clearIsNextForSameDriver(viewObject.driverGeneratedKey, null);
                }
            }
            // Update the adapter only if the nextChildIdList is still null or empty
            if (childListAdapter != null && (nextChildIdList == null || nextChildIdList.isEmpty())) {
                childListAdapter.updateChildIsNext(userKey);
            }
        }, 1000); // Adjust the delay time (in milliseconds) as needed
    }

    /**
     * Rules per child: if either driver key is null, the child is cleared. If userKey is null,
     * every child of the same driver is cleared. Otherwise, children of the same driver other than
     * userKey are cleared.
     */
    public void clearIsNextForSameDriver(String driverId, String userKey) {
        for (SafetyChildrenViewObject viewObject : safetyChildrenViewObjectList) {
            if (driverId != null && viewObject.driverGeneratedKey != null) {
                if (userKey != null) {
                    if (driverId.equals(viewObject.driverGeneratedKey)) {
                        if (!viewObject.generatedUserKey.equals(userKey)) {
                            viewObject.isNext = false;
                            viewObject.isNextNotified = false;
                        }
                    }
                } else {
                    // userKey is null
                    if (driverId.equals(viewObject.driverGeneratedKey)) {
                        viewObject.isNext = false;
                        viewObject.isNextNotified = false;
                    }
                }
            } else {
                viewObject.isNext = false;
                viewObject.isNextNotified = false;
            }
        }
    }

    public void showNotificationForNextChild(SafetyChildrenViewObject viewObject) {
        // Notifies only a child that is marked next and not yet notified. Callers set
        // isNextNotified right after calling this, so the next call stays silent.
        if (!viewObject.isNextNotified) {
            if (viewObject.isNext) {
                safetyNotificationActivity.addNotificationByNextChild(viewObject, locale, this);
            }
        }
    }

    /**
     * The keys arrive as one string. contains is a substring test, so for "k1,k2" both k1 and k2
     * count as next. Storing the string makes later single-key updates leave the adapter alone.
     */
    public void updateChildIsNextFromList(String userKeyList) {
        nextChildIdList = userKeyList;
        for (SafetyChildrenViewObject viewObject : safetyChildrenViewObjectList) {
            if (userKeyList != null) {
                if (userKeyList.contains(viewObject.generatedUserKey)) {
                    viewObject.isNext = true;
                    showNotificationForNextChild(viewObject);
                    viewObject.isNextNotified = true;
                } else {
                    clearIsNextForSameDriverByIdList(viewObject.driverGeneratedKey, userKeyList);
                }
            } else {
                clearIsNextForSameDriverByIdList(viewObject.driverGeneratedKey, null);
            }
        }
        if (childListAdapter != null)
            childListAdapter.updateChildIsNextFromList(userKeyList);
    }

    /**
     * The same rules as clearIsNextForSameDriver. A child is kept when its key appears anywhere in
     * the key string.
     */
    public void clearIsNextForSameDriverByIdList(String driverId, String userKeyList) {
        for (SafetyChildrenViewObject viewObject : safetyChildrenViewObjectList) {
            if (driverId != null && viewObject.driverGeneratedKey != null) {
                if (userKeyList != null) {
                    if (driverId.equals(viewObject.driverGeneratedKey)) {
                        if (!userKeyList.contains(viewObject.generatedUserKey)) {
                            viewObject.isNext = false;
                            viewObject.isNextNotified = false;
                        }
                    }
                } else {
                    // userKeyList is null
                    if (driverId.equals(viewObject.driverGeneratedKey)) {
                        viewObject.isNext = false;
                        viewObject.isNextNotified = false;
                    }
                }
            } else {
                viewObject.isNext = false;
                viewObject.isNextNotified = false;
            }
        }
    }


    public void updateTripIdStatus(Integer tripId, String generatedUserKey) {
        childListAdapter.updateTripIdStatus(tripId, generatedUserKey);
    }

    /**
     * Updates both the matching view object and the adapter row, so checks that read the object
     * see the same value as the screen.
     */
    public void updateChildDroppedInHomeZone(String userKey, Boolean droppedInHomeZone) {
        for (SafetyChildrenViewObject viewObject : safetyChildrenViewObjectList) {
            if (viewObject.generatedUserKey.equals(userKey)) {
                viewObject.droppedInHomeZone = droppedInHomeZone;
            }
        }
        if (childListAdapter != null) {
            childListAdapter.updateChildDroppedInHomeZone(droppedInHomeZone, userKey);
        }
    }

    /**
     * Buttons click stuff goes here
     */

    public void showInfoBottomSheet() {
        // Creates a new fragment on each tap and shows it with an empty tag.
        SafetyTripsInfoBottomSheetFragment bottomSheetFragment = new SafetyTripsInfoBottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), "");
    }

    private void showOptionsBottomSheet() {
        SafetyTripsOptionsBottomSheetFragment bottomSheetFragment = new SafetyTripsOptionsBottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Collects only the permissions that are still missing. Storage is requested only below
     * Android 11, and notifications only from Android 13. The notification check runs on every
     * version, but its result is used only from Android 13.
     */
    public void checkExternalPermissions() {
        int writeStoragePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fineLocationPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int writeNotificationPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);

        List<String> requestedPermissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (writeStoragePermissionResult != PackageManager.PERMISSION_GRANTED) {
                requestedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (fineLocationPermissionResult != PackageManager.PERMISSION_GRANTED) {
            requestedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (writeNotificationPermissionResult != PackageManager.PERMISSION_GRANTED) {
                requestedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if (!requestedPermissions.isEmpty()) {
            // Copies the list into the array that requestPermissions needs. When nothing is
            // missing, no request is made.
            String[] permissions = new String[requestedPermissions.size()];
            for (int i = 0; i < requestedPermissions.size(); i++) {
                permissions[i] = requestedPermissions.get(i);
            }
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    public void showLanguageNewDialog() {
        // Returns early while a dialog is already showing, so repeated calls don't stack dialogs.
        if (languageNewDialog != null && languageNewDialog.isShowing()) {
            return;
        }
        languageNewDialog = new Dialog(this);
        languageNewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageNewDialog.setContentView(R.layout._safety_language_new_popup_dialog);
        ListView listView = languageNewDialog.findViewById(R.id.language_list_view);
        Button cancelBtn = languageNewDialog.findViewById(R.id.language_select_cancel_button);
        Button confirmBtn = languageNewDialog.findViewById(R.id.language_select_confirm_button);
        TextView restrictionLabel = languageNewDialog.findViewById(R.id.language_restricted_messages_text_view);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Asks the service for restricted languages. The list below is built from whatever
        // restricted list the database holds at this moment.
        safetyMainClass.getSafetyServiceHandlerClass().postGetRestrictedLanguages();

        String[] availableLanguages = getResources().getStringArray(R.array.languagesArray);
        int selectedLanguagePos = safetyMainClass.grabLanguageIndexByConstant();
        List<String> restrictedLanguages = safetyMainClass.getSafetyDataBaseFunctions().grabRestrictedLanguages();

        List<SafetyLanguageDto> languages = new ArrayList<>();

        for (int i = 0; i < availableLanguages.length; i++) {
            SafetyLanguageDto dto = new SafetyLanguageDto();
            dto.language = availableLanguages[i];
            // The current language starts as selected and pending. Confirming without choosing
            // therefore returns it, and onClick sees no change.
            if (selectedLanguagePos == i) {
                dto.selected = true;
                dto.isPending = true;
            }
            boolean wasFound = restrictedLanguages.contains(safetyMainClass.grabLanguageByIndex(i));
            if (wasFound) {
                dto.isRestricted = true;
            }
            dto.languageAcronym = safetyMainClass.grabLanguageByIndex(i);
            languages.add(dto);
        }

        List<SafetyLanguageDto> allowedLanguages = new ArrayList<>();
        boolean hasFoundRestrictedLang = false;

        // The current language always stays. Other restricted languages are dropped. For example,
        // with three languages, the second current, and the second and third restricted, the list
        // shows the first and second, and the restriction label appears.
        for (SafetyLanguageDto dto : languages) {
            if (dto.selected) {
                allowedLanguages.add(dto);
                if (dto.isRestricted) {
                    hasFoundRestrictedLang = true;
                }
            } else if (!dto.isRestricted) {
                allowedLanguages.add(dto);
            }
        }

        if (hasFoundRestrictedLang) {
            restrictionLabel.setVisibility(View.VISIBLE);
        }

        languageListDialogAdapter = new SafetyLanguageListDialogAdapter(this, R.layout.langauge_new_item_layout, locale);
        languageListDialogAdapter.addAll(allowedLanguages);
        listView.setAdapter(languageListDialogAdapter);
        listView.setOnItemClickListener(this);


        languageNewDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.popup_background_drawable);
        languageNewDialog.getWindow().setDimAmount(0.3f);
        // Tapping outside or pressing back doesn't close it; only the cancel and confirm buttons
        // do.
        languageNewDialog.setCanceledOnTouchOutside(false);
        languageNewDialog.setCancelable(false);
        languageNewDialog.show();
    }

    public void hideLanguageNewDialog() {
        if (languageNewDialog != null) {
            languageNewDialog.dismiss();
            // Clearing the field makes the next showLanguageNewDialog build a new dialog.
            languageNewDialog = null;
        }
    }

    public void showLanguageChangePopup() {
        if (languageChangeDialog != null && languageChangeDialog.isShowing()) {
            return;
        }
        languageChangeDialog = new Dialog(this);
        languageChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageChangeDialog.setContentView(R.layout.language_change_layout);
        languageChangeDialog.setCanceledOnTouchOutside(false);
        SimpleDraweeView imageView = languageChangeDialog.findViewById(R.id.change_language_image_view);
        // Fresco loads the GIF from the app's assets and plays it automatically.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri("asset:///" + "Safety_language_gif.gif"))
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(draweeController);
        Button okButton = languageChangeDialog.findViewById(R.id.language_ok_button);
        okButton.setOnClickListener(this);
        languageChangeDialog.show();
    }

    public void hideLanguageChangePopup() {
        if (languageChangeDialog != null) {
            // The field stays set. showLanguageChangePopup checks isShowing, so a dismissed dialog
            // is replaced on the next call.
            languageChangeDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //noinspection SwitchIntDef
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // Stops at the first denied permission. The explanation dialog appears only when
                // shouldShowRequestPermissionRationale returns false, which after a denial means
                // the user chose not to be asked again.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Permission denied permanently, explain how to enable it
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!shouldShowRequestPermissionRationale(permissions[i])) {
                                showMessageOKCancel(getPermissionMessage(permissions[i]));
                            }
                        }
                        break;
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showMessageOKCancel(String message) {
        // Both buttons call the activity's empty DialogInterface onClick, so either one only
        // closes the dialog.
        new AlertDialog.Builder(SafetyTripsActivity.this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", this)
                .setNegativeButton("Cancel", this)
                .create()
                .show();
    }

    private String getPermissionMessage(String permission) {
        // The result is the general prefix, a space, the text for that permission, another space,
        // and the closing text. An unlisted permission gets only the prefix and the closing text.
        String message = getString(R.string.message_permissions_allow_string);
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message += " " + getString(R.string.message_storage_permission_allow_string) + " ";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                message += " " + getString(R.string.message_location_permission_allow_string) + " ";
                break;
            case Manifest.permission.POST_NOTIFICATIONS:
                message += " " + getString(R.string.message_notification_permission_allow_string) + " ";
                break;
        }
        message += getString(R.string.message_permission_text_string);
        return message;
    }

    /**
     * Copies each stored child's keys, ids, session, images, names and class and section in three
     * languages, colour, status, absence and drop flag into a new view object, one per record in
     * the same order. The update methods then change these objects.
     */
    private List<SafetyChildrenViewObject> mapSafetyChildrenDBListToViewList(List<SafetyChildrenDB> safetyChildrenDBList) {
        List<SafetyChildrenViewObject> viewObjectList = new ArrayList<>();
        for (SafetyChildrenDB safetyChildrenDB : safetyChildrenDBList) {
            SafetyChildrenViewObject viewObject = new SafetyChildrenViewObject();
            viewObject.generatedUserKey = safetyChildrenDB.realmGet$generatedUserKey();
            viewObject.generatedParentKey = safetyChildrenDB.realmGet$generatedParentKey();
            viewObject.userHashId = safetyChildrenDB.realmGet$userHashId();
            viewObject.id1 = safetyChildrenDB.realmGet$id1();
            viewObject.id2 = safetyChildrenDB.realmGet$id2();
            viewObject.sessionId = safetyChildrenDB.realmGet$sessionId();

            viewObject.profileImage = safetyChildrenDB.realmGet$profileImage();
            viewObject.profileImageURL = safetyChildrenDB.realmGet$profileImageURL();

            viewObject.fullNameAr = safetyChildrenDB.realmGet$fullNameAr();
            viewObject.fullNameEn = safetyChildrenDB.realmGet$fullNameEn();
            viewObject.fullNameFr = safetyChildrenDB.realmGet$fullNameFr();

            viewObject.firstNameAr = safetyChildrenDB.realmGet$firstNameAr();
            viewObject.firstNameEn = safetyChildrenDB.realmGet$firstNameEn();
            viewObject.firstNameFr = safetyChildrenDB.realmGet$firstNameFr();

            viewObject.middleNameAr = safetyChildrenDB.realmGet$middleNameAr();
            viewObject.middleNameEn = safetyChildrenDB.realmGet$middleNameEn();
            viewObject.middleNameFr = safetyChildrenDB.realmGet$middleNameFr();

            viewObject.lastNameAr = safetyChildrenDB.realmGet$lastNameAr();
            viewObject.lastNameEn = safetyChildrenDB.realmGet$lastNameEn();
            viewObject.lastNameFr = safetyChildrenDB.realmGet$lastNameFr();

            viewObject.classNameAr = safetyChildrenDB.realmGet$classNameAr();
            viewObject.classNameEn = safetyChildrenDB.realmGet$classNameEn();
            viewObject.classNameFr = safetyChildrenDB.realmGet$classNameFr();

            viewObject.sectionNameAr = safetyChildrenDB.realmGet$sectionNameAr();
            viewObject.sectionNameEn = safetyChildrenDB.realmGet$sectionNameEn();
            viewObject.sectionNameFr = safetyChildrenDB.realmGet$sectionNameFr();

            viewObject.id = safetyChildrenDB.realmGet$id();

            viewObject.color = safetyChildrenDB.realmGet$color();

            viewObject.status = safetyChildrenDB.realmGet$status();
            viewObject.absent = safetyChildrenDB.realmGet$absent();
            viewObject.droppedInHomeZone = safetyChildrenDB.realmGet$droppedInHomeZone();
            viewObjectList.add(viewObject);
        }
        return viewObjectList;
    }

    public void addServerNotification(String title, String body) {
        // Creates the notification helper if it doesn't exist yet before adding the server
        // message.
        if (safetyNotificationActivity == null) safetyNotificationActivity = new SafetyNotificationActivity(this);
        safetyNotificationActivity.addServerNotification(title, body);
    }

    /**
     * Here goes all the options stuff for the user
     */

    public void onAddHomeLocationClicked() {
        // Shows the home panel and hides the pickup panel, so only one placement mode is visible
        // at a time. The camera then zooms in two levels.
        homeLocationContainer.setVisibility(View.VISIBLE);
        locationHomeIndicator.setVisibility(View.VISIBLE);
        pickupLocationContainer.setVisibility(View.GONE);
        locationInitIdicator.setVisibility(View.GONE);
        setZoomWithRespectToCurrentZoom(2f);
    }

    private void postUpdateHomeLocation() {
        SafetyCommonFunctions.showLoader(SafetyTripsActivity.this);
        // Sends the camera target as strings, longitude first, matching postUpdateHomeLocation's
        // parameter order.
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        LatLng target = cameraPosition.target;
        String longitude = String.valueOf(target.longitude);
        String latitude = String.valueOf(target.latitude);
        safetyMainClass.getSafetyServiceHandlerClass().postUpdateHomeLocation(longitude, latitude);
    }

    public void onPostUpdateHomeLocationSucceeded() {
        // Reads the camera target again instead of reusing the values that were sent. The stored
        // values match the sent ones only if the map hasn't moved in between.
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        LatLng target = cameraPosition.target;
        String longitude = String.valueOf(target.longitude);
        String latitude = String.valueOf(target.latitude);
        safetyMainClass.getSafetyDataBaseFunctions().updateSafetyParentLocationInfoDB(latitude, longitude);
        SafetyUsersDB activeUser = safetyMainClass.getSafetyDataBaseFunctions().grabActiveUser();
        // Redraws the home marker from the stored info and the user's requested flag.
        updateRequestHomeLocation(activeUser.realmGet$safetyParentLocationInfoDB(), activeUser.realmGet$hasRequestedHomeLocation());
        SafetyCommonFunctions.showSnackBarMessage(findViewById(android.R.id.content), getString(R.string.update_home_succeed_text_string) + "", LENGTH_LONG).show();
        homeLocationContainer.setVisibility(View.GONE);
        locationHomeIndicator.setVisibility(View.GONE);
        SafetyCommonFunctions.hideLoader();
    }

    public void onPostUpdateHomeLocationFailed(int error) {
        showSnackBarErrorMessage(SafetyCommonFunctions.generateErrorByCode(this, 5002));
        SafetyCommonFunctions.hideLoader();
    }

    public void onGoToHomeLocationClicked() {
        // The confirmed home location takes priority, then the requested one. If neither has
        // coordinates, the camera stays where it is.
        SafetyUsersDB activeUser = safetyMainClass.getSafetyDataBaseFunctions().grabActiveUser();
        if (activeUser.realmGet$parentCustomLocationEnabled() &&
                activeUser.realmGet$safetyParentLocationInfoDB() != null &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$latitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$latitude().isEmpty() &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$longitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$longitude().isEmpty()) {
            LatLng homeLatLng = new LatLng(
                    Double.parseDouble(activeUser.realmGet$safetyParentLocationInfoDB().realmGet$latitude()),
                    Double.parseDouble(activeUser.realmGet$safetyParentLocationInfoDB().realmGet$longitude())
            );
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(homeLatLng, 16f); // 16f for zoom level
            googleMap.animateCamera(cameraUpdate);
        } else if (activeUser.realmGet$parentCustomLocationEnabled() &&
                activeUser.realmGet$safetyParentLocationInfoDB() != null &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLatitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLatitude().isEmpty() &&
                activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLongitude() != null &&
                !activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLongitude().isEmpty()) {
            LatLng requestedLatLng = new LatLng(
                    Double.parseDouble(activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLatitude()),
                    Double.parseDouble(activeUser.realmGet$safetyParentLocationInfoDB().realmGet$requestedLongitude())
            );
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(requestedLatLng, 16f); // 16f for zoom level
            googleMap.animateCamera(cameraUpdate);
        }
    }

    public void onAddPickupLocationClicked() {
        // Mirrors onAddHomeLocationClicked: shows the pickup panel, hides the home panel, and
        // zooms in one level.
        pickupLocationContainer.setVisibility(View.VISIBLE);
        locationInitIdicator.setVisibility(View.VISIBLE);
        homeLocationContainer.setVisibility(View.GONE);
        locationHomeIndicator.setVisibility(View.GONE);
        setZoomWithRespectToCurrentZoom(1f);
    }

    private void addPickupLocation() {
        createBufferCircle();
        // The marker-click listener is registered only here, so marker clicks are handled only
        // after a pickup zone has been placed.
        googleMap.setOnMarkerClickListener(this);
        pickupLocationContainer.setVisibility(View.GONE);
        locationInitIdicator.setVisibility(View.GONE);
        safetyMainClass.getSafetyDataBaseFunctions().updateUserHasPickupLocation(true);
    }

    /**
     * Reached only through the delete button, which a click on the pickup marker shows, so both
     * circle and marker exist here. Clearing hasEnteredPickupBuffer and each bus's hasNotified
     * re-arms arrival notifications for a later pickup location.
     */
    private void removePickupLocation() {
        // Both the circle and the marker are removed from the map. Only bufferCircle is set to
        // null, and that is the field the other pickup checks test.
        bufferCircle.remove();
        bufferCircle = null;
        bufferMarker.remove();
        for (SafetyChildrenViewObject safetyChildrenViewObject : safetyChildrenViewObjectList) {
            safetyChildrenViewObject.hasEnteredPickupBuffer = false;
            safetyChildrenViewObject.setTime(null);
            childListAdapter.updateChildTime(null, safetyChildrenViewObject.generatedUserKey);
        }
        for (SafetyBusObject safetyBusObject : safetyBusObjectList) {
            safetyBusObject.hasNotified = false;
        }
        safetyMainClass.getSafetyDataBaseFunctions().updateUserHasPickupLocation(false);
        locationDeleteBtn.setVisibility(View.GONE);
    }

    /**
     * Replaces the previous pickup marker and circle with ones at the map centre, where the fixed
     * indicator is drawn. The radius comes from the slider, 200 to 10000 m. Pickup times are
     * requested once the marker exists.
     */
    private void createBufferCircle() {
        // At most one pickup marker and circle exist, because each placement removes the previous
        // pair first.
        if (bufferMarker != null) {
            bufferMarker.remove();
            bufferMarker = null;
        }
        if (bufferCircle != null) {
            bufferCircle.remove();
        }
        LatLng targetMapCenterBelow = googleMap.getCameraPosition().target;
        // The float is cut down to an int, so a slider value of 750.6 gives a 750 m radius.
        int radius = (int) locationRadiusSlider.getValue();
        MarkerOptions markerOptions = new MarkerOptions()
                .position(targetMapCenterBelow)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.telsavio_safety_location_pointer_icon));
        markerOptions.anchor(0.5f, 0.5f);

        CircleOptions circleOptions = new CircleOptions()
                .radius(radius)
                .center(targetMapCenterBelow)
                .strokeColor(0x995626B7)
                .fillColor(0x269B7CE5)
                .strokeWidth(3)
                .clickable(true);

        bufferCircle = googleMap.addCircle(circleOptions);
        bufferMarker = googleMap.addMarker(markerOptions);
        displayPickupTime();
    }

    private void displayPickupTime() {

        // Only children with a known position get a request. The origin is the child's latitude
        // and longitude, and the destination is the pickup marker.
        for (SafetyChildrenViewObject safetyChildrenViewObject : safetyChildrenViewObjectList) {
            if (safetyChildrenViewObject.currentLatLng != null) {
                Call<SafetyRetrofitDurationBody> call = SafetyRetrofitUtil.getDirectionService().getDistanceDuration(
                        "metric",
                        safetyChildrenViewObject.currentLatLng.latitude + "," + safetyChildrenViewObject.currentLatLng.longitude,
                        bufferMarker.getPosition().latitude + "," + bufferMarker.getPosition().longitude,
                        "driving",
                        new Date().getTime(),
                        SafetyConstants.TRAFFIC_MODEL.pessimistic.name(),
                        "YOUR_GOOGLE_MAPS_API_KEY"
                );
                // Each callback keeps its own child, so responses arriving in any order update the
                // right row.
                call.enqueue(new Callback<SafetyRetrofitDurationBody>() {
                    @Override
                    public void onResponse(Response<SafetyRetrofitDurationBody> response, Retrofit retrofit) {
                        SafetyRetrofitDurationBody safetyRetrofitDurationBody = response.body();
                        // An HTTP error status has no body; like a failure, it leaves the row as it is.
                        if (safetyRetrofitDurationBody == null)
                            return;
                        // The duration is in seconds and is added to the current clock time in
                        // updateChildrenTime.
                        int duration = safetyRetrofitDurationBody.getDuration();
                        updateChildrenTime(safetyChildrenViewObject, duration, SafetyBusArrivalEnums.arrivalTime);
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * Formats a time message and sends it to both the child object and the adapter. For example,
     * at 2:50 PM a 900-second duration shows as "03:05 PM" after the arrival text.
     */
    private void updateChildrenTime(SafetyChildrenViewObject safetyChildrenViewObject, int seconds, SafetyBusArrivalEnums safetyBusArrivalEnums) {
        // No locale is passed, so the default locale set by updateLocale decides how the time is
        // written.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        String addMessage;
        switch (safetyBusArrivalEnums) {
            case arrivalTime:
                // A zero duration means no estimate, and the not-set message replaces the time.
                if (seconds == 0) {
                    addMessage = getString(R.string.time_not_set_message);
                    safetyChildrenViewObject.setTime(addMessage);
                } else {
                    calendar.add(Calendar.SECOND, seconds);
                    addMessage = getString(R.string.bus_will_arrive_message) + " " + simpleDateFormat.format(calendar.getTime());
                    safetyChildrenViewObject.setTime(addMessage);
                }
                break;
            case busArrived:
                // Adding zero seconds keeps the current time, so the message records when the bus
                // arrived.
                calendar.add(Calendar.SECOND, 0);
                addMessage = getString(R.string.bus_arrived_message) + " " + simpleDateFormat.format(calendar.getTime());
                safetyChildrenViewObject.setTime(addMessage);
                break;
            case noTime:
                addMessage = null;
                safetyChildrenViewObject.setTime(addMessage);
                break;
            // Any other value sends null to the adapter and leaves the child object's time
            // unchanged.
            default:
                addMessage = null;
                break;
        }
        childListAdapter.updateChildTime(addMessage, safetyChildrenViewObject.generatedUserKey);
    }

    /**
     * Runs only while a pickup circle exists. It compares the child's current position with the
     * circle centre and needs that position to be non-null.
     */
    public void checkIfStudentReachedPickupLocation(SafetyChildrenViewObject safetyChildrenViewObject) {
        if (bufferCircle != null) {
            float[] distance = new float[1];
            LatLng childLatLng = safetyChildrenViewObject.currentLatLng;
            LatLng circleCenterLatLng = bufferCircle.getCenter();
            double circleRadius = bufferCircle.getRadius();
            Location.distanceBetween(childLatLng.latitude, childLatLng.longitude, circleCenterLatLng.latitude, circleCenterLatLng.longitude, distance);
            float distanceInMeters = distance[0];
            // Check if the child is within 5 meters of the circle
            if (!safetyChildrenViewObject.hasEnteredPickupBuffer && distanceInMeters <= circleRadius + 5) {
                safetyChildrenViewObject.hasEnteredPickupBuffer = true;
                SafetyBusObject driverObject = grabDriverByChildKey(safetyChildrenViewObject.generatedUserKey);
                // The driver notification lists every child on that bus with the bus colour.
                // hasNotified limits it to once per driver until removePickupLocation resets the
                // flag.
                if (driverObject != null && !driverObject.hasNotified) {
                    // Set has notified true for the field and trigger the notification
                    safetyNotificationActivity.addNotificationByDriver(driverObject.childrenViewObjectList, locale, driverObject.busColor);
                    updateSafetyBusObjectHasNotified(driverObject.driverUserKey);
                }
                // Show the arrival time once the child is around the circle
                updateChildrenTime(safetyChildrenViewObject, 0, SafetyBusArrivalEnums.busArrived);
            }
        }
    }

    private SafetyBusObject grabDriverByChildKey(String generatedUserKey) {
        // Merges the whole list on each call, then returns the first driver group whose keys
        // include the child, or null.
        List<SafetyBusObject> safetyBusObjectMergedList = mergeByDriver(safetyBusObjectList);
        for (SafetyBusObject safetyBusObject : safetyBusObjectMergedList) {
            if (safetyBusObject.childUserKeyList.contains(generatedUserKey)) {
                return safetyBusObject;
            }
        }
        return null;
    }

    private void updateSafetyBusObjectHasNotified(String driverUserKey) {
        // Sets only the first entry for the driver. mergeByDriver takes hasNotified from the first
        // entry it meets for each driver, which is this same entry, so later merged copies see the
        // flag.
        for (SafetyBusObject safetyBusObject : safetyBusObjectList) {
            if (safetyBusObject.driverUserKey.equals(driverUserKey)) {
                safetyBusObject.hasNotified = true;
                break;
            }
        }
    }

    public void onGotoPickUpLocationClicked() {
        // Needs bufferMarker to exist, so it assumes a pickup zone has been placed.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(bufferMarker.getPosition(), 15f);
        googleMap.animateCamera(cameraUpdate);
    }

    public void onShowAllBusesClicked() {
        if (driverMarkers.size() == 0) {
            Toast.makeText(this, getString(R.string.no_child_on_road), Toast.LENGTH_LONG).show();
            return;
        }
        // The bounds cover all driver markers, expanded by 300 through SafetyExpandBounds, with
        // 100 px padding.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(SafetyExpandBounds.getExpandedBounds(driverMarkers, 300), 100);
        // The catch turns any exception from the camera update, such as the one newLatLngBounds
        // raises before the map has a size, into a toast.
        try {
            googleMap.animateCamera(update);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.unable_to_locate_location), Toast.LENGTH_LONG).show();
        }
    }

    public void onAboutUsClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example"));
        startActivity(intent);
    }

    public void onGoToCurrentLocationClicked() {
        // Initialize the FusedLocationProviderClient
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last known location can be null, for example when no fix has been taken yet.
            // That case shows an error snackbar.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> {
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            LatLng currentLatLng = new LatLng(latitude, longitude);
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f); // 16f for zoom level
                            googleMap.animateCamera(cameraUpdate);
                        } else {
                            showSnackBarErrorMessage(getString(R.string.trip_parent_no_location_text_string));
                        }
                    });
        } else {
            // Uses request code 1001, which onRequestPermissionsResult passes to the superclass
            // without its own handling.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001); // Request location permission if not granted
        }
    }

    public void onLogoutClicked() {
        SafetyCommonFunctions.showLoader(SafetyTripsActivity.this);
        // The loader stays until onPostRemoveUserSucceeded or onPostRemoveUserFailed hides it.
        safetyMainClass.getSafetyServiceHandlerClass().postRemoveUser();
    }

    public void onPostRemoveUserSucceeded() {
        // Firebase listeners are detached while the child list still exists, before the database
        // is cleared and the login screen starts.
        for (SafetyChildrenViewObject safetyChildrenViewObject : safetyChildrenViewObjectList) {
            safetyMainClass.getSafetyFireBaseHandler().removeChildFirebaseListener(safetyChildrenViewObject);
        }
        SafetyCommonFunctions.hideLoader();
        safetyMainClass.getSafetyDataBaseFunctions().clearDataBase();
        safetyMainClass.startSafetyLoginActivity();
        finishThisActivity();
    }

    public void onPostRemoveUserFailed(int error) {
        showSnackBarErrorMessage(SafetyCommonFunctions.generateErrorByCode(this, error));
        SafetyCommonFunctions.hideLoader();
    }

    private void setZoomWithRespectToCurrentZoom(float level) {
        // Adds to the current zoom around the current centre; at zoom 12 with level 2 the camera
        // moves to 14.
        float currentZoom = googleMap.getCameraPosition().zoom + level;
        LatLng targetMapCenterBelow = googleMap.getCameraPosition().target;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(targetMapCenterBelow, currentZoom);
        googleMap.animateCamera(cameraUpdate);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Handle the marker click event here
        if (marker.equals(bufferMarker)) {
            // Do something when the buffer marker is clicked
            if (locationDeleteBtn.getVisibility() == View.VISIBLE) {
                locationDeleteBtn.setVisibility(View.GONE);
            } else {
                locationDeleteBtn.setVisibility(View.VISIBLE);
            }
        } else {
            locationDeleteBtn.setVisibility(View.GONE);
        }
        // Return false to allow the default behavior of displaying the info window
        return false;
    }

    /**
     * Shit load of Maps stuff goes here
     */

    public void createMap() {
        map = findViewById(R.id.map_view);
        // The MapView's lifecycle calls are forwarded by hand. onCreate and onResume run at once
        // so the map starts loading, and getMapAsync later calls onMapReady.
        map.onCreate(null);
        map.onResume();
        map.getMapAsync(this);
    }

    public void switchViewType() {
        // Switches between hybrid and normal map types. The button icon shows the view the next
        // tap will switch to.
        if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            switchViewBtn.setImageResource(R.drawable.satellite_view_icon);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            switchViewBtn.setImageResource(R.drawable.map_view_icon);
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Stores the map instance; googleMap is null until this runs. Rotation and tilt are turned
        // off so marker rotation shows the bus bearing on a north-up map.
        this.googleMap = googleMap;
        // disable the map rotation ability
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Android calls this only for configuration changes the activity handles itself. It
        // reapplies the locale and runs initViews again, which clears the bus list, resets
        // firstEntry, creates the map again and reopens trip references.
        super.onConfigurationChanged(newConfig);
        updateLocale();
        initViews();
    }

    public void updateLocationWithBearing(String busId, LatLng latLng, float bearing, SafetyChildrenViewObject senderObject, GeoLocation geoLocation) {
        // The child's position, location and bearing are stored before the null check. A null
        // position therefore clears the child's location as well as removing the bus.
        for (SafetyChildrenViewObject viewObject : safetyChildrenViewObjectList) {
            if (viewObject.generatedUserKey.equals(senderObject.generatedUserKey)) {
                viewObject.currentLatLng = latLng;
                viewObject.currentLocation = geoLocation;
                viewObject.currentBearing = bearing;
            }
        }
        // A missing driver id or position removes that bus's marker from both maps.
        if (busId == null || latLng == null) {
            removeBus(busId);
            return;
        }
        SafetyDriverMarkerObject existingBus = busMarkers.get(busId);
        if (existingBus == null) {
            // This Marker should be removed
            Marker existingMarker = findAndRemoveExistingMarker(busId);
            if (existingMarker != null) existingMarker.remove();
            // The icon matches the sender's colour and the rounded zoom, so zoom 14.6 uses the
            // size 15 icon. The flat marker rotated to the bearing points along the road.
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .rotation(bearing)
                    .icon(getStudentIconByColor(Math.round(googleMap.getCameraPosition().zoom), senderObject.color)));
            // The marker is stored in both maps only if the map returned one.
            if (marker != null) {
                existingBus = new SafetyDriverMarkerObject(busId, marker, latLng);
                busMarkers.put(busId, existingBus);
                driverMarkers.put(busId, marker);
            }
        } else {
            // The distance is measured from the last animated-to position, and lastLocation
            // changes only when an animation runs. So small moves add up: 2 m and then 2 m more is
            // 4 m from the stored point, and the marker moves.
            if (calculateDistance(existingBus.lastLocation, latLng) < 3) {
                // Ignore movements under 3 meters
                return;
            }
            animateMarker(busId, existingBus.marker, existingBus.lastLocation, latLng, bearing, senderObject.color);
            existingBus.lastLocation = latLng;
            // The first animated movement after setup fits the camera around all buses. A bus's
            // first report only places its marker.
            if (firstEntry) {
                onShowAllBusesClicked();
                firstEntry = false;
            }
        }
    }

    private void removeBus(String driverUserKey) {
        // Removes the marker from the map if present, then clears the id from both maps even when
        // no entry existed.
        SafetyDriverMarkerObject driverMarkerObject = busMarkers.get(driverUserKey);
        if (driverMarkerObject != null) {
            if (driverMarkerObject.marker != null) {
                driverMarkerObject.marker.remove();
            }
        }
        busMarkers.remove(driverUserKey);
        driverMarkers.remove(driverUserKey);
    }

    // Find and remove existing marker for the given busId
    private Marker findAndRemoveExistingMarker(String busId) {
        // Returns the removed marker only when an entry existed; otherwise it returns null and
        // changes nothing.
        SafetyDriverMarkerObject safetyDriverMarkerObject = busMarkers.get(busId);
        if (safetyDriverMarkerObject != null) {
            safetyDriverMarkerObject.marker.remove();
        } else {
            return null;
        }
        busMarkers.remove(busId);
        return safetyDriverMarkerObject.marker;
    }

    private float calculateDistance(LatLng lastLocation, LatLng loc) {
        // Location.distanceBetween writes the distance in metres into the first element of the
        // array.
        float[] distance = new float[1];
        Location.distanceBetween(lastLocation.latitude, lastLocation.longitude, loc.latitude, loc.longitude, distance);
        return distance[0];
    }

    private void animateMarker(String busId, final Marker marker, final LatLng start, final LatLng end, final float heading, String busColor) {
        // A new movement cancels the frame still pending for this bus. The new animation starts
        // from start, so a marker still moving jumps there.
        Runnable previousAnimation = ongoingAnimations.get(busId);
        if (previousAnimation != null) {
            handler.removeCallbacks(previousAnimation);
        }
        final long duration = 1000;
        final long startTime = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        // The icon is refreshed at every movement so its size follows the current zoom.
        marker.setIcon(getStudentIconByColor(Math.round(googleMap.getCameraPosition().zoom), busColor));
        final Runnable animation = new Runnable() {
            @Override
            public void run() {
                long elapsedTime = SystemClock.uptimeMillis() - startTime;
                // The fraction is clamped to 0..1. For example, 500 ms into the 1000 ms animation
                // it is 0.5, which puts the marker halfway between start and end.
                float fraction = Math.max(0, Math.min(1, (float) elapsedTime / duration));
                float interpolatedFraction = interpolator.getInterpolation(fraction);

                double lat = start.latitude + (end.latitude - start.latitude) * interpolatedFraction;
                double lng = start.longitude + (end.longitude - start.longitude) * interpolatedFraction;

                // The rotation starts from the marker's current rotation on each frame, so every
                // frame turns part of the remaining angle toward heading.
                float rotation = interpolateRotation(marker.getRotation(), heading, interpolatedFraction);
                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(rotation);

                if (fraction < 1) {
                    // Schedules the next frame after about 16 ms until the fraction reaches 1. The
                    // last frame then removes this bus's entry from ongoingAnimations.
                    handler.postDelayed(this, 16); // Approximately 60 frames per second
                } else {
                    ongoingAnimations.remove(busId);
                }
            }
        };
        ongoingAnimations.put(busId, animation);
        handler.post(animation);
    }

    /**
     * Groups the entries by driver, in first-seen order. For example, (D1, A), (D2, B) and (D1, C)
     * become D1 [A, C] and D2 [B]. Each group takes its colour and hasNotified from the driver's
     * first entry.
     */
    public List<SafetyBusObject> mergeByDriver(List<SafetyBusObject> inputBusList) {
        List<SafetyBusObject> mergedBusList = new ArrayList<>();
        for (SafetyBusObject inputBus : inputBusList) {
            String driverUserKey = inputBus.driverUserKey;
            String childUserKey = inputBus.childUserKey;
            // Check if there is already a bus object for this driver
            SafetyBusObject existingBus = null;
            for (SafetyBusObject bus : mergedBusList) {
                // Entries with a null driver key never match an existing group, so each one
                // becomes a group of its own.
                if (inputBus.driverUserKey != null && bus.driverUserKey != null) {
                    if (bus.driverUserKey.equals(driverUserKey)) {
                        existingBus = bus;
                        break;
                    }
                }
            }
            if (existingBus != null) {
                // If there is already a bus object for this driver, add the child user key
                existingBus.childUserKeyList.add(childUserKey);
            } else {
                // If there is no bus object for this driver, create a new one with the child user key
                SafetyBusObject newBus = new SafetyBusObject();
                newBus.driverUserKey = driverUserKey;
                newBus.childUserKeyList = new ArrayList<>();
                newBus.childUserKeyList.add(childUserKey);
                newBus.busColor = inputBus.busColor;
                newBus.childrenViewObjectList = new ArrayList<>();
                newBus.childrenViewObjectList = grabChildrenByKeyList(newBus.childUserKeyList);
                newBus.hasNotified = inputBus.hasNotified;
                mergedBusList.add(newBus);
            }
        }
        // Child objects are looked up again once every key has been collected, so each group lists
        // all of its children and not just the first.
        if (!mergedBusList.isEmpty()) {
            for (SafetyBusObject safetyBusObject : mergedBusList) {
                safetyBusObject.childrenViewObjectList = new ArrayList<>();
                safetyBusObject.childrenViewObjectList = grabChildrenByKeyList(safetyBusObject.childUserKeyList);
            }
        }
        return mergedBusList;
    }

    private List<SafetyChildrenViewObject> grabChildrenByKeyList(List<String> childUserKeyList) {
        // Keeps the order of safetyChildrenViewObjectList, not the order of the keys.
        List<SafetyChildrenViewObject> childrenViewObjectList = new ArrayList<>();
        for (SafetyChildrenViewObject safetyChildrenViewObject : safetyChildrenViewObjectList) {
            if (childUserKeyList.contains(safetyChildrenViewObject.generatedUserKey))
                childrenViewObjectList.add(safetyChildrenViewObject);
        }
        return childrenViewObjectList;
    }

    public void navigateToChildOnMap(SafetyChildrenViewObject childrenViewObject) {
        // A null or empty status does nothing. The "noDriver" status shows a toast instead of
        // moving the camera.
        if (childrenViewObject.status != null && !childrenViewObject.status.isEmpty()) {
            if (childrenViewObject.status.equals("noDriver")) {
                Toast.makeText(this, getResources().getString(R.string.on_absent_child_selection_message), Toast.LENGTH_LONG).show();
            } else {
                // A non-zero bearing is taken as a sign of a known position, so a bus reporting a
                // bearing of exactly 0 gets the no-location toast.
                if (childrenViewObject.currentBearing != null && childrenViewObject.currentBearing != 0) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(childrenViewObject.currentLatLng, 16f);
                    googleMap.animateCamera(cameraUpdate);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_location_set_for_current_bus_message), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void updateRequestHomeLocation(SafetyParentLocationInfoDB safetyParentLocationInfoDB, boolean hasRequestedHomeLocation) {
        // First remove the previous marker
        if (hasRequestedHomeLocation) {
            if (homeBufferMarker != null) {
                homeBufferMarker.remove();
                homeBufferMarker = null;
            }
        }
        LatLng targetMapCenterBelow = new LatLng(Double.parseDouble(safetyParentLocationInfoDB.realmGet$requestedLatitude()),
                Double.parseDouble(safetyParentLocationInfoDB.realmGet$requestedLongitude()));
        MarkerOptions markerOptions = new MarkerOptions()
                .position(targetMapCenterBelow)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.unconfirmed_safety_home_location_indicator_icon));
        markerOptions.anchor(0.5f, 0.5f);
        homeBufferMarker = googleMap.addMarker(markerOptions);
    }

    public void updateHomeLocation(SafetyParentLocationInfoDB safetyParentLocationInfoDB) {
        // Draws the confirmed home marker without keeping a reference to it, so nothing in this
        // class removes it later.
        LatLng targetMapCenterBelow = new LatLng(Double.parseDouble(safetyParentLocationInfoDB.realmGet$latitude()),
                Double.parseDouble(safetyParentLocationInfoDB.realmGet$longitude()));
        MarkerOptions markerOptions = new MarkerOptions()
                .position(targetMapCenterBelow)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.safety_home_location_indicator_icon));
        markerOptions.anchor(0.5f, 0.5f);
        googleMap.addMarker(markerOptions);
    }

    @Override
    protected void onPause() {
        // Each lifecycle override forwards to the MapView when it exists, which the MapView needs
        // because it isn't a fragment.
        super.onPause();
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (map != null) {
            map.onResume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (map != null) {
            map.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.onDestroy();
        }
    }

    public BitmapDescriptor getStudentIconByColor(int zoomLevel, String color) {
        // Picks the icon set by colour string. Any colour other than the three in colorList gives
        // null, and the map then uses its default marker.
        switch (color) {
            case "#E8B247":
                return BitmapDescriptorFactory.fromResource(getDriverOneByZoom(zoomLevel));
            case "#E7803D":
                return BitmapDescriptorFactory.fromResource(getDriverTwoByZoom(zoomLevel));
            case "#E8E046":
                return BitmapDescriptorFactory.fromResource(getDriverThreeByZoom(zoomLevel));
        }
        return null;
    }

    private Integer getDriverOneByZoom(int zoomLevel) {
        // Zoom levels 11 to 21 each have their own icon size. Any other level, such as 9 or 22,
        // uses the level 11 icon. The two methods below follow the same rule.
        switch (zoomLevel) {
            case 11:
                return R.drawable.bus_icon_one_11;
            case 12:
                return R.drawable.bus_icon_one_12;
            case 13:
                return R.drawable.bus_icon_one_13;
            case 14:
                return R.drawable.bus_icon_one_14;
            case 15:
                return R.drawable.bus_icon_one_15;
            case 16:
                return R.drawable.bus_icon_one_16;
            case 17:
                return R.drawable.bus_icon_one_17;
            case 18:
                return R.drawable.bus_icon_one_18;
            case 19:
                return R.drawable.bus_icon_one_19;
            case 20:
                return R.drawable.bus_icon_one_20;
            case 21:
                return R.drawable.bus_icon_one_21;
        }
        return R.drawable.bus_icon_one_11;
    }

    private Integer getDriverTwoByZoom(int zoomLevel) {
        switch (zoomLevel) {
            case 11:
                return R.drawable.bus_icon_two_11;
            case 12:
                return R.drawable.bus_icon_two_12;
            case 13:
                return R.drawable.bus_icon_two_13;
            case 14:
                return R.drawable.bus_icon_two_14;
            case 15:
                return R.drawable.bus_icon_two_15;
            case 16:
                return R.drawable.bus_icon_two_16;
            case 17:
                return R.drawable.bus_icon_two_17;
            case 18:
                return R.drawable.bus_icon_two_18;
            case 19:
                return R.drawable.bus_icon_two_19;
            case 20:
                return R.drawable.bus_icon_two_20;
            case 21:
                return R.drawable.bus_icon_two_21;
        }
        return R.drawable.bus_icon_two_11;
    }

    private Integer getDriverThreeByZoom(int zoomLevel) {
        switch (zoomLevel) {
            case 11:
                return R.drawable.bus_icon_three_11;
            case 12:
                return R.drawable.bus_icon_three_12;
            case 13:
                return R.drawable.bus_icon_three_13;
            case 14:
                return R.drawable.bus_icon_three_14;
            case 15:
                return R.drawable.bus_icon_three_15;
            case 16:
                return R.drawable.bus_icon_three_16;
            case 17:
                return R.drawable.bus_icon_three_17;
            case 18:
                return R.drawable.bus_icon_three_18;
            case 19:
                return R.drawable.bus_icon_three_19;
            case 20:
                return R.drawable.bus_icon_three_20;
            case 21:
                return R.drawable.bus_icon_three_21;
        }
        return R.drawable.bus_icon_three_11;
    }

    public void showSnackBarErrorMessage(String message) {
        SafetyCommonFunctions.showErrorSnackBarMessage(findViewById(android.R.id.content), message, LENGTH_LONG, this).show();
    }

    public SafetyNotificationActivity getSafetyNotificationActivity() {
        return safetyNotificationActivity;
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishThisActivity, so the application object drops its reference
        // before the activity finishes.
        finishThisActivity();
    }

    private void finishThisActivity() {
        safetyMainClass.setSafetyTripsActivity(null);
        finish();
    }

    private float interpolateRotation(float startRotation, float endRotation, float fraction) {
        // Takes the shorter way round the circle. From 350 to 10 the delta is 20, and halfway
        // gives 0. From 10 to 350 the delta is 340, which becomes -20, and the end gives 350.
        float delta = (endRotation - startRotation + 360) % 360;
        if (delta > 180) {
            delta -= 360;
        }
        return (startRotation + fraction * delta + 360) % 360; // Normalize to 0-360
    }

}
