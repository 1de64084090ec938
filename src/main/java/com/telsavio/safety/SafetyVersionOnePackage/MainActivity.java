/*
 * Runs a parent-facing screen that moves through a permission check, then login by form or QR
 * scan, then a metadata loading page, and finally a map page showing one bus marker per driver of
 * the signed-in user's children. Children come from the local database, and each child's driver
 * assignment is watched in Firebase Realtime Database under studentList. Children are grouped into
 * MapDriver entries in driversMap, and each driver gets a marker in markers whose icon depends on
 * the driver's colour and the zoom level. The user can place a pick-up zone, a marker and circle
 * sized by a slider, and request a home location. Driver positions checked against the zone raise
 * arrival notifications and trigger travel-time requests to a directions service. Network and
 * database work goes through the Main application object, which reports back through the public
 * onPost…/onGetMetaData… methods.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionOnePackage.Child.ChildListAdapter;
import com.telsavio.safety.SafetyVersionOnePackage.CustomViews.MainInfoBottomSheetFragment;
import com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo.DirectionsBody;
import com.telsavio.safety.SafetyVersionOnePackage.LanguagePackage.Adapters.LanguageListDialogAdapter;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.Objects.SafetyLanguageDto;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Response.SafetyGetMetadataResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage.SafetyCustomImageView;
import com.telsavio.safety.SafetyVersionOnePackage.PermissionUtils.PermissionResultCallback;
import com.telsavio.safety.SafetyVersionOnePackage.PermissionUtils.PermissionUtils;
import com.telsavio.safety.SafetyVersionOnePackage.QRCodePackage.LoginByQRActivity;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.AppSettings;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.telsavio.safety.SafetyVersionOnePackage.Retrofit.RetrofitUtil;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.CONSTANTS;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.CustomMapper;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.ExpandBounds;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.firebase.client.Firebase;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnTouchListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PopupMenu.OnMenuItemClickListener, ValueEventListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraIdleListener, View.OnClickListener, Slider.OnChangeListener {

  /**
   * Keyed by each child's generatedUserKey as a string; rebuilt with fresh MapChild objects every
   * time initializeChildrenDrivers runs.
   */
  public HashMap<String, MapChild> childrenMap;
  /**
   * Keyed by the driver value read from Firebase; addChildToDriver creates an entry, and
   * removeChildFromDriver drops it once its last child leaves.
   */
  public HashMap<String, MapDriver> driversMap;
  /**
   * Keyed by driver key, holding at most one map marker per driver; entries are added only through
   * addNewMarker and removed through removeMarker or clearCurrentValues.
   */
  HashMap<String, Marker> markers;
  /**
   * Created lazily in several places, so callers check for null before use; initialize keeps an
   * existing instance while onRotateNotify is set.
   */
  public Notifcations notifcation;
  public RadioButton selectedLanguage;

  private static final int REQUEST_CAMERA_PERMISSION = 201;
  private AppBarLayout toolbar;
  private ImageView infoImageView;
  ImageView switchViewBtn;
  private MapView map;
  private RadioGroup languageRadioGroup;
  private SafetyCustomImageView locationInitIdicator;
  private SafetyCustomImageView locationHomeIndicator;
  private Button locationCancelBtn;
  private Button locationAgreementBtn;
  private Button locationDeleteBtn;
  private Button homeLocationAgreementBtn;
  private Button homeLocationCancelBtn;
  private LinearLayout locationBtnsContainer;
  private LinearLayout homeLocationBtnsContainer;
  private Slider locationRadiusSlider;
  private TextView locationTitleBtn;
  private Dialog languageDialog;
  private ListView childListView;
  private View addLocationPickUpBth;
  private boolean isPicking;
  private ChildListAdapter childListAdapter;
  private GoogleMap googleMap;
  /**
   * Pick-up zone marker, tagged "buffer"; the info window adapter relies on that tag to toggle the
   * delete button.
   */
  public Marker bufferMarker;
  private Circle bufferCircle;
  /**
   * Home marker placed from the confirmed coordinates in the metadata response.
   */
  public Marker homeBufferMarker;
  /**
   * Home marker for a requested but not yet confirmed location, drawn with its own icon.
   */
  public Marker unConfirmedHomeBufferMarker;
  private Circle homeBufferCircle;
  public Circle unConfirmedHomeBufferCircle;
  /**
   * Becomes true once the pick-up zone is accepted; while false, collision checks and
   * slider-driven redraws do nothing.
   */
  public boolean isUsingBuffer;
  public boolean isUsingHomeBuffer;
  private CustomMapper mapper;
  /**
   * Camera saved by onConfigurationChanged just before the layout is rebuilt, and restored when
   * the new map reports ready.
   */
  private CameraPosition savedCameraPosition;
  /**
   * False from the start of each layout rebuild until onMapReady; updateMapLocation and
   * removeMarker do nothing while it is false.
   */
  private boolean mapReady;
  /**
   * Twelve entries that repeat three colours; a new driver takes the entry at index
   * driversMap.size(), and getStudentIconByColor maps each colour to one icon family.
   */
  private ArrayList<String> colorList = new ArrayList<>(Arrays.asList("#E8B247", "#E7803D", "#E8E046", "#E8B247", "#E7803D", "#E8E046","#E8B247", "#E7803D", "#E8E046", "#E8B247", "#E7803D", "#E8E046"));
  private Main mainContext;
  private String locale;
  private PermissionUtils permissionUtils;
  private ArrayList<String> permissions;
  FirebaseDatabase database;
  DatabaseReference fireBaseStudentRefrence;
  DatabaseReference fireBaseStudentToken;
  DatabaseReference driversFireBase;
  DatabaseReference nextStudentFireBase;
  String fireBaseDriverValue;
  SafetyGetMetadataResponse getMetadataResponse;
  /**
   * Set by onConfigurationChanged and cleared by accept and delete actions; while true, collision
   * notifications and travel-time results are dropped.
   */
  public boolean onRotateNotify;
  String currentStudentId = null;
  String nextStudentId = null;
  FusedLocationProviderClient fusedLocationProviderClient;
  Dialog languageChangeDialog;
  Dialog languageNewDialog;
  LanguageListDialogAdapter languageListDialogAdapter;
  Dialog loadingDialog;
  LinearLayout errorContainer;
  LinearLayout loadingContainer;
  /**
   * Only the first driver value received after start or logout opens the nextStudentId watch in
   * checkNextStudentId.
   */
  boolean firstEntry = true;
  /**
   * Watches the first driver's nextStudentId node and raises a notification when that id changes
   * to a different, non-empty value.
   */
  ValueEventListener nextStudentListener = new ValueEventListener() {
    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
      if (snapshot != null) {
        if (snapshot.getValue() != null) {
          nextStudentId = (String) snapshot.getValue();
        }

        // The first value only seeds currentStudentId. For example, a first value "A" sets current
        // to "A" with no notification, and a later "B" then notifies.
        if (currentStudentId == null) {
          currentStudentId = nextStudentId;
        }

        if (nextStudentId != null && !nextStudentId.isEmpty() && !nextStudentId.equals(currentStudentId)) {
          currentStudentId = nextStudentId;

          checkStudentForNotification();
        }
      }

    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
  };
  MainScreenBottomSheetFragment mainScreenBottomSheetFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registers this activity with the application object so that its network callbacks reach this
    // instance.
    mainContext = (Main) getApplicationContext();
    mainContext.mainActivity = this;

    // The stored locale is used when settings exist; otherwise the screen starts in "en".
    AppSettings appSettings = mainContext.getDataBaseFunctions().grabAppSettings();
    String language = "en";
    if (appSettings != null) {
      language = appSettings.realmGet$appLocale();
    }

    setLocale(language);
    setLanguageParams();

    mapper = new CustomMapper();

    // The intro layout stays visible until PermissionUtils reports that permissions were granted,
    // which leads to initialize.
    setContentView(R.layout.intro_layout);

    initPermissions();
  }

  /**
   * Collects only the permissions that are not yet granted and hands them to PermissionUtils with
   * request code 1; its callbacks arrive in the PermissionGranted family of methods.
   */
  private void initPermissions() {

    int storageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int locationCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    int notificationCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);


    permissionUtils = new PermissionUtils(this);
    permissions = new ArrayList<>();

    // Storage permission is requested only below Android 11, and notification permission only from
    // Android 13 on.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      if (storageCheck != PackageManager.PERMISSION_GRANTED) {
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }
    if (locationCheck != PackageManager.PERMISSION_GRANTED) {
      permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (notificationCheck != PackageManager.PERMISSION_GRANTED) {
        permissions.add(Manifest.permission.POST_NOTIFICATIONS);
      }
    }
    permissionUtils.check_permission(permissions, getString(R.string.permissions_message), 1);
  }

  /**
   * Chooses the screen from the database: a stored active user leads to the metadata loading page
   * and the Firebase listeners, and no user leads to the login form.
   */
  public void initialize() {

    if (mainContext.getDataBaseFunctions().grabActiveUser() != null) {

      // Locale is reapplied here because onConfigurationChanged and language changes both come
      // through initialize.
      setLocale(locale);
      setLanguageParams();

      initializeChildrenDrivers();
      initializeMetaDataLoadingPage();

      // After a rotation the existing notifications object is kept rather than replaced.
      if (!onRotateNotify) {
        notifcation = new Notifcations(this);
      }
    } else {
      setContentView(R.layout.login_layout);
      TextInputEditText usernameEditText = findViewById(R.id.login_username);
      TextInputEditText passwordEditText = findViewById(R.id.login_password);

      TextView privacyPolicyClickableText = findViewById(R.id.privacy_policy_text_view);
      LinearLayout loginByQRButton = findViewById(R.id.login_by_qr_btn);

      TextView textView = findViewById(R.id.privacy_policy_text_view);
      SpannableString content = new SpannableString(getString(R.string.privacy_policy_string));
      // Underlines the whole privacy policy text, from index 0 to its length.
      content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
      textView.setText(content);

      privacyPolicyClickableText.setOnClickListener(this);
      usernameEditText.setOnTouchListener(this);
      passwordEditText.setOnTouchListener(this);
      loginByQRButton.setOnClickListener(this);

    }
  }

  /**
   * Called from the layout for the login button. The pressed view stays disabled until
   * setLoginErrorMessage enables the button again after a failure.
   */
  public void onLoginButtonPressed(View view) {

    hideKeyboard();

    LinearLayout loginErrorLayout = findViewById(R.id.login_error_message_layout);
    hideView(loginErrorLayout);

    TextInputEditText usernameEditText = findViewById(R.id.login_username);
    TextInputEditText passwordEditText = findViewById(R.id.login_password);

    String usernameValue = usernameEditText.getText().toString();
    String passwordValue = passwordEditText.getText().toString();

    boolean valid = validateUserInputs(usernameValue, passwordValue);

    if (valid) {
      // Disabling the button stops repeated taps from sending a second login while the first is
      // pending.
      view.setEnabled(false);
      showLoader();
      mainContext.postLogin(usernameValue, passwordValue);
    } else {

      setLoginErrorMessage(getString(R.string.complete_login_required_fields));
    }
  }

  /**
   * Used by the QR flow; it fills the fields with the scanned values so the user sees them, then
   * submits the same way as a manual login.
   */
  public void onLoginButtonPressed(String username, String password) {

    hideKeyboard();

    LinearLayout loginErrorLayout = findViewById(R.id.login_error_message_layout);
    hideView(loginErrorLayout);

    TextInputEditText usernameEditText = findViewById(R.id.login_username);
    TextInputEditText passwordEditText = findViewById(R.id.login_password);
    MaterialButton loginButton = findViewById(R.id.login_button);

    usernameEditText.setText(username);
    passwordEditText.setText(password);

    boolean valid = validateUserInputs(username, password);

    if (valid) {
      loginButton.setEnabled(false);
      loginButton.setBackground(getResources().getDrawable(R.drawable.login_button_disabled_background_drawable));
      loginButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.login_button_disabled_color)));
      showLoader();
      mainContext.postLogin(username, password);
    } else {

      setLoginErrorMessage(getString(R.string.complete_login_required_fields));
    }
  }

  /**
   * Returns false when either value is empty; whitespace-only input counts as filled and is sent
   * as typed.
   */
  private boolean validateUserInputs(String usernameValue, String passwordValue) {

    return !(usernameValue.equals("") || passwordValue.equals(""));
  }

  /**
   * Shows the error and restores the login button's enabled look, which the QR path had greyed
   * out.
   */
  public void setLoginErrorMessage(String errorMessage) {

    LinearLayout loginErrorLayout = findViewById(R.id.login_error_message_layout);
    TextView loginErrorTextView = findViewById(R.id.login_error_message);

    showView(loginErrorLayout);
    loginErrorTextView.setText(errorMessage);

    MaterialButton loginButton = findViewById(R.id.login_button);
    loginButton.setEnabled(true);
    loginButton.setBackground(getResources().getDrawable(R.drawable.login_button_enabled_background_drawable));
    loginButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme_yellow)));
  }

  /**
   * Any touch on a login field hides a shown error; returning false lets the field still handle
   * the touch and take focus.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {

    LinearLayout loginErrorLayout = findViewById(R.id.login_error_message_layout);
    hideView(loginErrorLayout);
    return false;
  }

  /**
   * Closes the soft keyboard only when some view has focus, because the window token comes from
   * that view.
   */
  public void hideKeyboard() {
    // Check if no view has focus:
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Builds the Locale from the locale field, so setLocale must run first; updating the base
   * context's resources makes later getString calls use that language.
   */
  private void setLanguageParams() {
    Locale myLocale = new Locale(locale);

    mainContext.setCurrentLocale(myLocale);
    Configuration conf = new Configuration();

    conf.locale = myLocale;

    Context context = getBaseContext();

    context.getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

  }

  /**
   * Shows the loading layout and wires the try-again button before the first metadata request is
   * sent.
   */
  public void initializeMetaDataLoadingPage() {

    setContentView(R.layout.loading_layout);

    loadingContainer = findViewById(R.id.loading_container);
    errorContainer = findViewById(R.id.error_container);

    Button errorButton = findViewById(R.id.try_again_btn);
    errorButton.setOnClickListener(this);
    callGetMetaData();
  }

  /**
   * Resets the page to its spinner state before each attempt; Main answers with
   * onGetMetaDataSucceed or onGetMetaDataFailed.
   */
  public void callGetMetaData() {

    loadingContainer.setVisibility(View.VISIBLE);
    errorContainer.setVisibility(View.GONE);

    mainContext.callGetMetaData();
  }

  public void onGetMetaDataSucceed(SafetyGetMetadataResponse response) {

    // The response is kept because the overflow menu and updateHomeViews read its home-location
    // fields later.
    getMetadataResponse = response;
    initializeMainPage();
  }

  public void onGetMetaDataFailed() {
    loadingContainer.setVisibility(View.GONE);
    errorContainer.setVisibility(View.VISIBLE);

  }

  /**
   * Builds the map page. mapReady is cleared first so that driver updates arriving before the new
   * map is ready are ignored.
   */
  private void initializeMainPage() {

    mapReady = false;

    setContentView(R.layout.main_activity_layout);
    // Must run before the toolbar lookup further down, because createToolbar is what sets the
    // toolbar field.
    createGeneralDialogs();
    createMap();

    initializeChildrenList();

    locationInitIdicator = findViewById(R.id.location_init_indicator);
    locationHomeIndicator = findViewById(R.id.location_home_indicator);
    locationAgreementBtn = findViewById(R.id.location_agreement_btn);
    switchViewBtn = findViewById(R.id.switch_map_view);
    locationCancelBtn = findViewById(R.id.location_cancel_btn);
    locationTitleBtn = findViewById(R.id.dialog_title_text_view);
    locationRadiusSlider = findViewById(R.id.buffer_zone_radius_slider);
    // Zone radius range runs from 200 to 10000, and the label formats the value with no decimals
    // followed by the meters label.
    locationRadiusSlider.setValueFrom(200);
    locationRadiusSlider.setValueTo(10000);
    locationRadiusSlider.setLabelFormatter(new LabelFormatter() {
      @NonNull
      @Override
      public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.0f " + getString(R.string.location_meters_label), value);
      }
    });

    homeLocationBtnsContainer = findViewById(R.id.home_location_btns_container_view);
    homeLocationAgreementBtn = findViewById(R.id.home_location_agreement_btn);
    homeLocationCancelBtn = findViewById(R.id.home_location_cancel_btn);

    locationBtnsContainer = findViewById(R.id.location_btns_container_view);
    locationDeleteBtn = findViewById(R.id.location_delete_btn);
    addLocationPickUpBth = toolbar.findViewById(R.id.add_location_buffer_btn);
    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    infoImageView = findViewById(R.id.info_button);

    // SetOnClick Listeners
    switchViewBtn.setOnClickListener(this);
    infoImageView.setOnClickListener(this);

    // Requests the last known device location; the camera moves when the task completes.
    getDeviceLocation();
  }

  /**
   * Fills the children list from the database and sizes it; the height is set only after the
   * adapter is attached, because it measures row 0.
   */
  private void initializeChildrenList() {
    childListView = findViewById(R.id.child_list_view);

    ChildListAdapter adapter = new ChildListAdapter(this, R.layout.child_row, locale);
    List<Children> childrenList = mainContext.getDataBaseFunctions().grabAllChildren();

    childListAdapter = adapter;
    adapter.addAll(childrenList);

    // Setup
    childListView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    setChildrenListHeight(childListView);
    childListView.setOnItemClickListener(this);
    childListView.setOnItemLongClickListener(this);
  }

  /**
   * In portrait only, sets the list height to the measured height of the first row times the child
   * count, capped at three. For example, a 60px row with 5 children gives 180px; landscape keeps
   * the layout height.
   */
  private void setChildrenListHeight(ListView listview) {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      ChildListAdapter listAdapter = (ChildListAdapter) listview.getAdapter();
      if (listAdapter == null || listAdapter.getCount() == 0) {
        return;
      }
      int oneItemHeight;
      int newHeight;
      int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      View viewItem = listview.getAdapter().getView(0, null, listview);
      viewItem.measure(spec, spec);
      oneItemHeight = viewItem.getMeasuredHeight();
      ViewGroup.LayoutParams params = listview.getLayoutParams();

      switch (listAdapter.getCount()) {
        case 1:
          newHeight = oneItemHeight;
          break;
        case 2:
          newHeight = oneItemHeight * 2;
          break;
        default:
          newHeight = 3 * oneItemHeight;
      }

      params.height = newHeight;

      listview.setLayoutParams(params);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // One handler serves both the children list and the language list, told apart by the parent
    // view's id.
    int viewId = parent.getId();

    if (viewId == R.id.child_list_view) {
      if (childListAdapter != null) {
        navigateTo(childListAdapter.getItem(position));
      }

    } else if (viewId == R.id.language_list_view) {

      SafetyLanguageDto dto = languageListDialogAdapter.getItem(position);
      if (dto != null) {
        // Restricted languages and the one already pending ignore taps.
        if (dto.isRestricted || dto.isPending) {
          return;
        }
        languageListDialogAdapter.updatePendingLanguage(dto.languageAcronym);
      }
    }
  }

  private void hideView(View view) {
    view.setVisibility(View.GONE);
  }

  private void showView(View view) {
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Only full approval moves past the intro layout; partial approval, denial and never-ask-again
   * leave it showing.
   */
  @Override
  public void PermissionGranted(int request_code) {

    initialize();
  }

  @Override
  public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

  }

  @Override
  public void PermissionDenied(int request_code) {

  }

  @Override
  public void NeverAskAgain(int request_code) {

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Camera permission results requested by startLoginByQRActivity also pass through here to
    // PermissionUtils.
    permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private void createGeneralDialogs() {

    createToolbar();
    createLanguageDialog();
  }

  private void createToolbar() {

    toolbar = findViewById(R.id.toolbar);
  }

  /**
   * Builds the radio-button language dialog with English preselected and keeps it hidden until it
   * is shown.
   */
  private void createLanguageDialog() {

    languageDialog = new Dialog(this);
    languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    languageDialog.setContentView(R.layout.language_dialog);

    languageRadioGroup = languageDialog.findViewById(R.id.radio_group);
    RadioButton englishRadioButton = languageDialog.findViewById(R.id.language_english_btn);
    englishRadioButton.setChecked(true);
    languageDialog.hide();
  }

  /**
   * Passes the zone and home flags to the bottom sheet; it reads getMetadataResponse, so it runs
   * only after metadata has loaded.
   */
  public void inflateOverFlowMenu(View v) {

    Bundle bundle = new Bundle();

    bundle.putBoolean("IS_USING_BUFFER_FLAG", isUsingBuffer);
    bundle.putBoolean("IS_USING_HOME_BUFFER_FLAG", isUsingHomeBuffer);
    bundle.putBoolean("IS_HOME_LOCATION_ENABLED_FLAG", getMetadataResponse.parentCustomLocationEnabled);

    mainScreenBottomSheetFragment = new MainScreenBottomSheetFragment();
    mainScreenBottomSheetFragment.setArguments(bundle);
    mainScreenBottomSheetFragment.show(getSupportFragmentManager(), "");
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    return true;
  }

  /**
   * Handlers for the radio language dialog; OK applies the checked radio button through
   * setLanguage.
   */
  public void languageOnClick(View v) {

    switch (v.getId()) {
      case R.id.language_ok_button:
        selectedLanguage = languageRadioGroup.findViewById(languageRadioGroup.getCheckedRadioButtonId());
        selectedLanguage.setChecked(true);
        languageDialog.hide();
        setLanguage(selectedLanguage);
        break;
      case R.id.language_cancel_button:
        languageDialog.dismiss();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // SCAN_QR_CODE_REQUEST is the request code used in startLoginByQRActivity. The scanned text
    // must split on a tab into exactly two parts, "username<TAB>password". Any other count,
    // including a password containing a tab, shows the wrong-QR toast.
    if (requestCode == CONSTANTS.SCAN_QR_CODE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
      // Splits the scan result on tab characters; only exactly two parts are used as username and
      // password.
      String[] usernameAndPassword = data.getStringExtra("RawValue").split("\\t");

      if (usernameAndPassword.length == 2) {
        onLoginButtonPressed(usernameAndPassword[0], usernameAndPassword[1]);
        return;
      }

      Toast.makeText(MainActivity.this, "Wrong QR scanned!", Toast.LENGTH_SHORT).show();

    }
  }

  /**
   * Opens the scanner when camera permission is held; otherwise it only requests the permission
   * with REQUEST_CAMERA_PERMISSION.
   */
  public void startLoginByQRActivity() {

    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

      Intent intent = new Intent(MainActivity.this, LoginByQRActivity.class);
      startActivityForResult(intent, CONSTANTS.SCAN_QR_CODE_REQUEST);

    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }
  }

  /**
   * Maps the radio button to a language code, defaulting to "en". It persists and applies the code
   * only when it differs from the current locale, then rebuilds the screen through
   * onConfigurationChanged.
   */
  private void setLanguage(RadioButton button) {

    String languageID = "en";

    switch (button.getId()) {
      case R.id.language_francais_btn:
        languageID = "fr";
        break;

      case R.id.language_arabic_btn:
        languageID = "ar";
        break;
    }

    if (!languageID.equals(locale)) {
      mainContext.getDataBaseFunctions().updateLanguageInAppSettings(languageID);
      setLocale(languageID);
      setLanguageParams();
      onConfigurationChanged(getResources().getConfiguration());
    }
  }

  private void setLocale(String localeValue) {

    locale = localeValue;
  }

  public void aboutUs() {
    String url = "http://www.company.example";
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    startActivity(i);
  }

  /**
   * Keeps the zone circles centred on a marker while it is dragged.
   */
  @Override
  public void onMarkerDragStart(Marker marker) {

    if (unConfirmedHomeBufferMarker != null) {

      unConfirmedHomeBufferCircle.setCenter(marker.getPosition());
    }
    if (bufferCircle != null) {

      bufferCircle.setCenter(marker.getPosition());
    }
  }

  @Override
  public void onMarkerDrag(Marker marker) {

    if (homeBufferCircle != null) {

      homeBufferCircle.setCenter(marker.getPosition());

    }

    if (bufferCircle != null) {

      bufferCircle.setCenter(marker.getPosition());
    }
  }

  @Override
  public void onMarkerDragEnd(Marker marker) {

  }

  /**
   * Removes the pick-up zone and clears the arrival text of every driver's children; it expects
   * bufferCircle and bufferMarker to exist.
   */
  public void deleteBufferItems(View v) {

    bufferCircle.remove();
    bufferMarker.remove();
    isUsingBuffer = false;
    isPicking = false;
    addLocationPickUpBth.setSelected(false);
    addLocationPickUpBth.setActivated(false);
    locationDeleteBtn.setVisibility(View.GONE);

    for (MapDriver driver : driversMap.values()) {
      setDriverTime(driver.driverKey, 0, "No Time");
    }
    onRotateNotify = false;
  }

  /**
   * Logout clean-up. Marker removal runs only when a pick-up zone exists; with no zone, nothing
   * here is removed or reset.
   */
  public void deleteBufferItemsOnLogout() {

    if (isUsingBuffer) {

      bufferCircle.remove();
      bufferMarker.remove();

      // Home items only exist when a home location was set
      if (homeBufferCircle != null) {
        homeBufferCircle.remove();
      }
      if (homeBufferMarker != null) {
        homeBufferMarker.remove();
      }

      if (unConfirmedHomeBufferCircle != null) {
        unConfirmedHomeBufferCircle.remove();
      }
      if (unConfirmedHomeBufferMarker != null) {
        unConfirmedHomeBufferMarker.remove();
      }

      isUsingBuffer = false;
      isUsingHomeBuffer = false;
      isPicking = false;
      addLocationPickUpBth.setSelected(false);
      addLocationPickUpBth.setActivated(false);
      locationDeleteBtn.setVisibility(View.GONE);

      for (MapDriver driver : driversMap.values()) {
        setDriverTime(driver.driverKey, 0, "No Time");
      }

      childListAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Draws the pick-up zone at latLng with radius in meters, replacing any previous zone marker.
   * The "buffer" tag identifies it in the info window adapter.
   */
  private void createBufferCircle(LatLng latLng, int radius) {

    if (bufferMarker != null) {

      bufferMarker.remove();
      bufferMarker = null;
    }

    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.telsavio_safety_location_pointer_icon));
    markerOptions.anchor(0.5f, 0.5f);

    CircleOptions circleOptions = new CircleOptions().radius(radius).center(latLng).strokeColor(0x995626B7).fillColor(0x269B7CE5).strokeWidth(3).clickable(true);

    bufferCircle = googleMap.addCircle(circleOptions);
    bufferMarker = googleMap.addMarker(markerOptions);
    bufferMarker.setTag("buffer");
  }

  /**
   * Places the requested-home marker, replacing any previous one; only a marker is added, no
   * circle.
   */
  private void createHomeBufferCircle(LatLng latLng) {

    if (unConfirmedHomeBufferMarker != null) {

      unConfirmedHomeBufferMarker.remove();
      unConfirmedHomeBufferMarker = null;
    }

    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.unconfirmed_safety_home_location_indicator_icon));
    markerOptions.anchor(0.5f, 0.5f);

    unConfirmedHomeBufferMarker = googleMap.addMarker(markerOptions);
    unConfirmedHomeBufferMarker.setTag("homeBuffer");
  }

  /**
   * Places the confirmed-home marker, replacing any previous one.
   */
  private void createConfirmedHomeBufferCircle(LatLng latLng) {

    if (homeBufferMarker != null) {

      homeBufferMarker.remove();
      homeBufferMarker = null;
    }

    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.safety_home_location_indicator_icon));
    markerOptions.anchor(0.5f, 0.5f);

    homeBufferMarker = googleMap.addMarker(markerOptions);
    homeBufferMarker.setTag("homeBuffer");
  }

  /**
   * Switches the overlay from pick-up controls to home-location controls and zooms in two levels.
   * It removes the slider listener so slider changes stop redrawing the zone.
   */
  public void setCurrentHomeLocation() {

    setZoomWithRespectToCurrentZoom(2);

    locationAgreementBtn.setVisibility(View.GONE);
    locationInitIdicator.setVisibility(View.GONE);
    locationBtnsContainer.setVisibility(View.GONE);
    locationCancelBtn.setVisibility(View.GONE);
    locationRadiusSlider.setVisibility(View.GONE);
    locationTitleBtn.setVisibility(View.GONE);
    locationRadiusSlider.removeOnChangeListener(this);

    locationHomeIndicator.setVisibility(View.VISIBLE);
    homeLocationCancelBtn.setVisibility(View.VISIBLE);
    homeLocationAgreementBtn.setVisibility(View.VISIBLE);
    homeLocationBtnsContainer.setVisibility(View.VISIBLE);
  }

  /**
   * With an existing zone the camera moves to it; otherwise picking starts with a one-level zoom
   * in.
   */
  public void onPickUpBtnClicked(boolean isUsingBuffer) {

    if (isUsingBuffer) {

      onGotoPickUpLocation();
    } else {

      onStartPickingUp(true);
    }
  }

  public void onGoToCurrentLocationBtnClicked() {

    getDeviceLocation();
  }

  /**
   * Centres the camera at zoom 17 on the last known location. A successful task with a null
   * location changes nothing, and a failed task falls back to the pick-up zone.
   */
  private void getDeviceLocation() {
    /*
     * Get the best and most recent location of the device, which may be null in rare
     * cases when a location is not available.
     */
    try {

      Task<Location> locationTask = fusedLocationProviderClient.getLastLocation();

      locationTask.addOnCompleteListener(this, new OnCompleteListener<Location>() {
        @Override
        public void onComplete(@NonNull Task<Location> task) {
          if (task.isSuccessful()) {
            // Set the map's camera position to the current location of the device.
            Location mLastKnownLocation = task.getResult();
            if (mLastKnownLocation != null) {

              LatLng currentCoordinates = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
              CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentCoordinates, 17);

              onGotoPickUpLocationByLocation(cameraUpdate);
            }

          } else {
            Log.d("TAG", "Current location is null. Using defaults.");
            Log.e("TAG", "Exception: %s", task.getException());
            onGotoPickUpLocation();
          }
        }
      });
    } catch (SecurityException e) {
      Log.e("Exception: %s", e.getMessage(), e);
    }
  }

  public void onGotoPickUpLocationByLocation(CameraUpdate cameraUpdate) {

    googleMap.animateCamera(cameraUpdate);
  }

  /**
   * Zooms to 15 on the pick-up zone marker when one exists.
   */
  public void onGotoPickUpLocation() {

    // No pick up location has been set yet
    if (bufferMarker == null) {
      return;
    }

    LatLng latLng = bufferMarker.getPosition();
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
    googleMap.animateCamera(cameraUpdate);
  }

  /**
   * The confirmed home marker takes priority; the requested one is used only when no confirmed
   * marker exists.
   */
  public void onGotoHomeLocation() {

    if (homeBufferMarker != null) {

      LatLng latLng = homeBufferMarker.getPosition();
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
      googleMap.animateCamera(cameraUpdate);
    } else if (unConfirmedHomeBufferMarker != null) {

      LatLng latLng = unConfirmedHomeBufferMarker.getPosition();
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
      googleMap.animateCamera(cameraUpdate);
    }
  }

  /**
   * Places the zone at the camera target, where the centre indicator sits, with the slider value
   * cut to whole meters. It then checks every driver with a marker against it.
   */
  public void onAcceptPickUpBtnClick(View v) {
    onRotateNotify = false;

    onFinishPickingUp();

    LatLng latLng = googleMap.getCameraPosition().target;

    createBufferCircle(latLng, (int) locationRadiusSlider.getValue());
    onBufferAddedComplete();

    for (MapDriver mdriver : driversMap.values()) {
      String driverKey = mdriver.driverKey;
      Marker marker = markers.get(driverKey);
      if (marker != null) {
        checkIfDriverCollideBuffer(marker.getPosition(), driverKey);
        float distance[] = new float[2];
        // distance[0] receives the distance in meters from the driver marker to the zone centre.
        Location.distanceBetween(marker.getPosition().latitude, marker.getPosition().longitude, bufferCircle.getCenter().latitude, bufferCircle.getCenter().longitude, distance);
        if (distance[0] > bufferCircle.getRadius()) {
          // Each call requests travel times for every marker, not only this driver's.
          getTimeElapsedToArrive();
        }
      }
    }
  }

  /**
   * Sends the camera target to the server, longitude first, and waits behind the loader for
   * onPostUpdateParentLocationSucceed or onPostUpdateParentLocationFailure.
   */
  public void onAcceptHomeLocationBtnClick(View v) {

    onRotateNotify = false;

    LatLng latLng = googleMap.getCameraPosition().target;

    showLoader();
    mainContext.postUpdateParentLocation(String.valueOf(latLng.longitude), String.valueOf(latLng.latitude));
  }

  public void onPostUpdateParentLocationFailure() {

    Toast.makeText(this, "Home Location Addition/Update failed! Please try again.", Toast.LENGTH_LONG).show();
    dismissLoader();
  }

  /**
   * Places the requested-home marker at the camera target as it stands when the server answers,
   * then closes the picking UI.
   */
  public void onPostUpdateParentLocationSucceed() {

    LatLng latLng = googleMap.getCameraPosition().target;

    onFinishPickingUp();
    createHomeBufferCircle(latLng);
    onHomeBufferAddedComplete();
    Toast.makeText(this, "Home Location Addition/Update Succeeded. It will be pending until confirmed.", Toast.LENGTH_LONG).show();
    dismissLoader();
  }

  public void onCancelPickUpBtnClick(View v) {

    onCancelPickingUp();
  }

  public void onCancelHomeLocationBtnClick(View v) {

    onCancelHomeLocation();
  }

  private void onBufferAddedComplete() {

    addLocationPickUpBth.setActivated(true);
    isUsingBuffer = true;
  }

  private void onHomeBufferAddedComplete() {
    addLocationPickUpBth.setActivated(true);
    isUsingHomeBuffer = true;
  }

  /**
   * After a layout rebuild, redraws the zone at the old marker's position using the current slider
   * value.
   */
  private void updateBufferItems() {

    if (isUsingBuffer) {

      createBufferCircle(bufferMarker.getPosition(), (int) locationRadiusSlider.getValue());
      onBufferAddedComplete();
    }
  }

  /**
   * Redraws both home markers, if present, on the new map after a rebuild.
   */
  private void updateHomeBufferItems() {

    if (isUsingHomeBuffer) {

      // Each home marker there is, confirmed or requested, is redrawn with its own icon.
      if (homeBufferMarker != null) {
        createConfirmedHomeBufferCircle(homeBufferMarker.getPosition());
      }
      if (unConfirmedHomeBufferMarker != null) {
        createHomeBufferCircle(unConfirmedHomeBufferMarker.getPosition());
      }
      onHomeBufferAddedComplete();
    }
  }

  /**
   * Applies a relative zoom step; for example, a current zoom of 14 with +2 animates to 16 around
   * the same target.
   */
  private void setZoomWithRespectToCurrentZoom(float zoom) {

    float newZoom = googleMap.getCameraPosition().zoom + zoom;
    LatLng latLng = googleMap.getCameraPosition().target;
    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, newZoom));
  }

  /**
   * Leaves both picking modes, zooms out one level and detaches the slider listener.
   */
  private void onFinishPickingUp() {

    setZoomWithRespectToCurrentZoom(-1);
    locationAgreementBtn.setVisibility(View.GONE);
    locationInitIdicator.setVisibility(View.GONE);
    locationBtnsContainer.setVisibility(View.GONE);
    locationCancelBtn.setVisibility(View.GONE);
    locationRadiusSlider.setVisibility(View.GONE);
    locationTitleBtn.setVisibility(View.GONE);

    homeLocationAgreementBtn.setVisibility(View.GONE);
    homeLocationCancelBtn.setVisibility(View.GONE);
    homeLocationBtnsContainer.setVisibility(View.GONE);

    locationHomeIndicator.setVisibility(View.GONE);
    locationRadiusSlider.removeOnChangeListener(this);
    isPicking = false;
  }

  /**
   * startPick is false when restoring after a rebuild, so the camera is not zoomed in a second
   * time.
   */
  private void onStartPickingUp(boolean startPick) {

    if (startPick) {

      setZoomWithRespectToCurrentZoom(1);
    }
    addLocationPickUpBth.setEnabled(false);

    locationAgreementBtn.setVisibility(View.VISIBLE);
    locationInitIdicator.setVisibility(View.VISIBLE);
    locationBtnsContainer.setVisibility(View.VISIBLE);
    locationCancelBtn.setVisibility(View.VISIBLE);
    locationRadiusSlider.setVisibility(View.VISIBLE);
    locationTitleBtn.setVisibility(View.VISIBLE);
    locationRadiusSlider.addOnChangeListener(this);
    isPicking = true;


  }

  private void onCancelPickingUp() {

    setZoomWithRespectToCurrentZoom(-1);
    addLocationPickUpBth.setEnabled(true);

    locationAgreementBtn.setVisibility(View.GONE);
    locationInitIdicator.setVisibility(View.GONE);
    locationBtnsContainer.setVisibility(View.GONE);
    locationCancelBtn.setVisibility(View.GONE);
    locationRadiusSlider.setVisibility(View.GONE);
    locationTitleBtn.setVisibility(View.GONE);

    homeLocationAgreementBtn.setVisibility(View.GONE);
    homeLocationCancelBtn.setVisibility(View.GONE);
    homeLocationBtnsContainer.setVisibility(View.GONE);

    locationRadiusSlider.removeOnChangeListener(this);

    isPicking = false;
  }

  private void onCancelHomeLocation() {

    setZoomWithRespectToCurrentZoom(-1);
    locationHomeIndicator.setVisibility(View.GONE);
    homeLocationBtnsContainer.setVisibility(View.GONE);

    isPicking = false;
  }

  /**
   * Redraws the zone live while the slider moves, but only once a zone already exists.
   */
  @Override
  public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {

    if (isUsingBuffer) {

      createBufferCircle(bufferMarker.getPosition(), (int) locationRadiusSlider.getValue());
      onBufferAddedComplete();
    }
  }

  private void updatePickUp() {

    if (isPicking) {
      onStartPickingUp(false);
    }
  }

  /**
   * A 3 ms animation, which is effectively an immediate jump back to the saved camera.
   */
  private void updateCameraPosition() {

    if (savedCameraPosition != null) {

      googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(savedCameraPosition), 3, null);
    }
  }

  /**
   * Back leaves picking mode first; only when not picking does it fall through to the normal back
   * behaviour.
   */
  @Override
  public void onBackPressed() {

    if (isPicking) {

      onFinishPickingUp();
    } else {

      super.onBackPressed();
    }
  }

  /**
   * Main answers with onPostRemoveUserSucceed or onPostRemoveUserFailure, which close the loader.
   */
  public void logout() {

    showLoader();
    mainContext.postRemoveUsers();
  }

  /**
   * Reads the children from the database, so it has to run before the database is cleared on
   * logout.
   */
  private void removeChildrenListeners() {

    List<Children> childrenList = mainContext.getDataBaseFunctions().grabAllChildren();

    for (int i = 0; i < childrenList.size(); i++) {

      String id = String.valueOf(childrenList.get(i).realmGet$generatedUserKey());
      fireBaseStudentRefrence.child(id).removeEventListener(this);
    }
  }

  /**
   * Resets every MapChild, empties the three maps, and stops the nextStudentId watch so that the
   * next login starts a new one.
   */
  private void clearCurrentValues() {

    for (String childIdKey : childrenMap.keySet()) {
      MapChild child = childrenMap.get(childIdKey);
      child.reset();
    }

    childrenMap.clear();
    driversMap.clear();
    markers.clear();

    // The next login follows the next student of its own first driver again.
    if (nextStudentFireBase != null) {
      nextStudentFireBase.removeEventListener(nextStudentListener);
    }
    firstEntry = true;
    currentStudentId = null;
  }

  /**
   * Also called directly after a language change. It applies the stored locale, saves the camera,
   * and rebuilds the UI through initialize, which creates new maps and registers the Firebase
   * listeners again.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    // Driver updates are ignored until the rebuilt map reports ready, and notifications stay
    // suppressed through onRotateNotify.
    mapReady = false;
    onRotateNotify = true;

    Locale myLocale = new Locale(locale);
    Configuration config = new Configuration();
    config.locale = myLocale;

    Context context = getBaseContext();

    context.getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    super.onConfigurationChanged(config);

    if (mainContext.getDataBaseFunctions().grabActiveUser() != null && googleMap != null) {

      // The camera is saved before the layout is rebuilt; onMapReady restores it through
      // updateCameraPosition. The metadata loading page has no map yet.
      savedCameraPosition = googleMap.getCameraPosition();
    }

    initialize();
  }

  @Override
  protected void onPause() {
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

    if (notifcation == null) {
      notifcation = new Notifcations(this);
    }
    // notifcation.onClick runs on every resume, including the first one.
    notifcation.onClick();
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

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * The MapView gets no saved state; its camera comes back through savedCameraPosition instead.
   */
  public void createMap() {
    map = findViewById(R.id.map_view);
    map.onCreate(null);
    map.onResume(); // To refresh the map
    map.getMapAsync(this);
  }

  /**
   * Fits the camera to all driver markers, with bounds widened by ExpandBounds and 100 px padding;
   * a failing camera update shows a toast instead.
   */
  public void showAllChildren() {

    if (markers.size() == 0) {

      Toast.makeText(this, getString(R.string.no_child_on_road), Toast.LENGTH_LONG).show();
    } else {

      LatLngBounds bounds = ExpandBounds.getExpandedBounds(markers, 300);
      CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);

      try {

        googleMap.animateCamera(cu);

      } catch (Exception e) {

        Toast.makeText(this, getString(R.string.unable_to_locate_location), Toast.LENGTH_LONG).show();
      }
    }
  }

  public void deleteBufferZoneFromMenu() {

    bufferCircle.remove();
    bufferMarker.remove();
    isUsingBuffer = false;
    isPicking = false;
    addLocationPickUpBth.setSelected(false);
    addLocationPickUpBth.setActivated(false);
    locationDeleteBtn.setVisibility(View.GONE);

    for (MapDriver driver : driversMap.values()) {
      setDriverTime(driver.driverKey, 0, "No Time");
    }

    onRotateNotify = false;

  }

  /**
   * The "noDriver" value marks a child without a bus. The camera moves only when that driver
   * already has a marker, zooming to 16 on the child's current location.
   */
  private void navigateTo(Children child) {

    String id = child.realmGet$generatedUserKey();

    MapChild mapChild = childrenMap.get(id);

    if (mapChild.driverKey.equals("noDriver")) {

      Toast.makeText(this, getResources().getString(R.string.on_absent_child_selection_message), Toast.LENGTH_LONG).show();
    } else if (markers.containsKey(mapChild.driverKey)) {

      LatLng target = mapChild.currentLocation;
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, 16f);
      googleMap.animateCamera(cameraUpdate);
    } else {
      Toast.makeText(this, getResources().getString(R.string.no_location_set_for_current_bus_message), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onMapReady(GoogleMap map) {

    // mapReady is set before the restore steps because marker code checks it. The restore order is
    // saved camera, picking UI, pick-up buffer, home markers, info window adapter, the home
    // locations from metadata, and then the buses whose location came before the map.
    googleMap = map;
    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    googleMap.getUiSettings().setRotateGesturesEnabled(false);
    googleMap.getUiSettings().setTiltGesturesEnabled(false);
    googleMap.getUiSettings().setMapToolbarEnabled(false);
    googleMap.setOnCameraIdleListener(this);

    mapReady = true;

    updateCameraPosition();
    updatePickUp();
    updateBufferItems();
    updateHomeBufferItems();
    updateMapView();
    updateHomeViews();
    addMarkersToMapIfExists();
  }

  /**
   * Requested and confirmed coordinates are handled separately, so both markers can appear. They
   * are strings parsed with Double.valueOf, so blanks are skipped but non-numeric text throws.
   */
  public void updateHomeViews() {

    if (getMetadataResponse != null && getMetadataResponse.parentCustomLocationEnabled) {

      if (getMetadataResponse.parentLocationInfo != null && getMetadataResponse.parentLocationInfo.requestedLatitude != null && !getMetadataResponse.parentLocationInfo.requestedLatitude.trim().equals("") && getMetadataResponse.parentLocationInfo.requestedLongitude != null && !getMetadataResponse.parentLocationInfo.requestedLongitude.trim().equals("")) {

        LatLng unconfirmedHomeLatLng = new LatLng(Double.valueOf(getMetadataResponse.parentLocationInfo.requestedLatitude), Double.valueOf(getMetadataResponse.parentLocationInfo.requestedLongitude));
        createHomeBufferCircle(unconfirmedHomeLatLng);

        isUsingHomeBuffer = true;
      }
    }

    if (getMetadataResponse != null && getMetadataResponse.parentCustomLocationEnabled) {

      if (getMetadataResponse.parentLocationInfo != null && getMetadataResponse.parentLocationInfo.latitude != null && !getMetadataResponse.parentLocationInfo.latitude.trim().equals("") && getMetadataResponse.parentLocationInfo.longitude != null && !getMetadataResponse.parentLocationInfo.longitude.trim().equals("")) {

        LatLng confirmedHomeLatLng = new LatLng(Double.valueOf(getMetadataResponse.parentLocationInfo.latitude), Double.valueOf(getMetadataResponse.parentLocationInfo.longitude));
        createConfirmedHomeBufferCircle(confirmedHomeLatLng);

        isUsingHomeBuffer = true;
      }
    }
  }

  /**
   * Toggles between normal and hybrid map types; the button icon shows the type a tap would switch
   * to.
   */
  public void switchViewType() {

    if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
      googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
      switchViewBtn.setImageResource(R.drawable.satellite_view_icon);
    } else {
      googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
      switchViewBtn.setImageResource(R.drawable.map_view_icon);
    }
  }

  /**
   * Swaps every driver icon to the set for the rounded zoom, for example 15.6 becomes 16. A driver
   * missing from driversMap throws and is skipped by the empty catch.
   */
  @Override
  public void onCameraIdle() {

    int zoomLevel = Math.round(googleMap.getCameraPosition().zoom);
    for (Map.Entry<String, Marker> marker : markers.entrySet()) {
      try {
        String driverKey = marker.getKey();
        String studentColor = driversMap.get(driverKey).driverColor;

        if (markers.containsKey(driverKey)) {
          BitmapDescriptor bitmap = getStudentIconByColor(zoomLevel, studentColor);
          marker.getValue().setIcon(bitmap);
        }
      } catch (Exception exception) {
      }
    }
  }

  /**
   * Picks the icon family from the driver colour; a colour outside the three listed leaves the
   * result null.
   */
  public BitmapDescriptor getStudentIconByColor(int zoom, String color) {

    BitmapDescriptor bitmap = null;
    switch (color) {
      case "#E8B247":
        bitmap = BitmapDescriptorFactory.fromResource(getDriverOneByZoom(zoom));
        break;
      case "#E7803D":
        bitmap = BitmapDescriptorFactory.fromResource(getDriverTwoByZoom(zoom));
        break;
      case "#E8E046":
        bitmap = BitmapDescriptorFactory.fromResource(getDriverThreeByZoom(zoom));
        break;
    }
    return bitmap;
  }

  /**
   * Tapping the pick-up zone marker toggles the delete button. Returning null from both methods
   * keeps the map's default info window with the marker title.
   */
  private void updateMapView() {

    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
      @Override
      public View getInfoWindow(Marker marker) {
        return null;
      }

      @Override
      public View getInfoContents(Marker marker) {

        Object tagObject = marker.getTag();

        if (tagObject.equals("buffer")) {

          if (locationDeleteBtn.getVisibility() == View.VISIBLE) {

            locationDeleteBtn.setVisibility(View.GONE);
          } else {

            locationDeleteBtn.setVisibility(View.VISIBLE);
          }

          return null;
        }

        LinearLayout info = new LinearLayout(MainActivity.this);
        info.setOrientation(LinearLayout.VERTICAL);

        return null;
      }
    });
  }

  /**
   * Creates the maps and one MapChild per stored child, and listens to studentList/<childId> for
   * each child. This activity is the listener, so every answer arrives in onDataChange.
   */
  private void initializeChildrenDrivers() {

    Firebase.setAndroidContext(this);

    // FireBase
    database = FirebaseDatabase.getInstance();
    fireBaseStudentRefrence = database.getReference("studentList");
    fireBaseStudentToken = database.getReference("studentsToken");

    // Create Maps
    driversMap = new HashMap<>();
    childrenMap = new HashMap<>();
    markers = new HashMap<>();

    // Grab all of the saved children from db
    List<Children> children = mainContext.getDataBaseFunctions().grabAllChildren();
    for (int i = 0; i < children.size(); i++) {
      Children child = children.get(i);
      MapChild newChild = new MapChild(this, child);
      String childId = String.valueOf(child.realmGet$generatedUserKey());
      childrenMap.put(childId, newChild);

      fireBaseStudentRefrence.child(childId).addValueEventListener(this);
    }
  }

  /**
   * Removes this device's messaging token under studentsToken/<childId> for every child in
   * childrenMap at the time of the call (the token arrives after logout has emptied it).
   */
  private void removeTokenFromFireBase() {

    final List<String> childKeys = new ArrayList<>(childrenMap.keySet());

    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
      @Override
      public void onComplete(@NonNull Task<String> task) {
        if (!task.isSuccessful()) {
          Log.w("tokenTag", "Fetching FCM registration token failed", task.getException());
          return;
        }
        // Get the current FCM registration token
        String token = task.getResult();
        // Remove
        if (token != null) {
          for (String key : childKeys) {
            fireBaseStudentToken.child(key).child(token).removeValue();
          }
        }

      }
    });
  }

  /**
   * Adds markers for drivers learned about before the map was ready, since updateMapLocation
   * ignored them then.
   */
  private void addMarkersToMapIfExists() {

    for (String driverId : driversMap.keySet()) {

      MapDriver mdriver = driversMap.get(driverId);
      if (mdriver.children.size() > 0) {

        addNewMarker(driverId);
      }
    }
  }

  /**
   * Handles a child's driver assignment. A missing node gets "noDriver" written back, which fires
   * this listener again with that value.
   */
  @Override
  public void onDataChange(@NonNull DataSnapshot snapshot) {
    if (!snapshot.exists()) {

      snapshot.getRef().setValue("noDriver");
      return;
    }

    String childId = snapshot.getKey();
    fireBaseDriverValue = (String) snapshot.getValue();

    if (childrenMap.containsKey(childId)) {

      MapChild mchild = childrenMap.get(childId);
      String existingDriverKey = mchild.driverKey;

      // Only a child with hasListeners set is reset and detached from its previous driver. For
      // example, a child moving from D1 to D2 leaves D1, whose marker goes away if it is left
      // empty, and joins D2.
      if (mchild.hasListeners) {
        mchild.reset();
        if (driversMap.containsKey(existingDriverKey)) {

          removeChildFromDriver(mchild, existingDriverKey);
        }
      }

      if (fireBaseDriverValue.equals("noDriver")) {
        removeStudentColor(mchild);
      } else {
        addChildToDriver(mchild, fireBaseDriverValue);
      }

      childrenMap.put(childId, mchild);
    }

    // The driver value of the first answer received decides which nextStudentId node is watched.
    if (firstEntry) {
      checkNextStudentId(fireBaseDriverValue);
      firstEntry = false;
    }
  }

  /**
   * Watches driverList/<driverId>/nextStudentId with nextStudentListener; the reference is kept so
   * clearCurrentValues can remove the listener.
   */
  public void checkNextStudentId(String driverId) {

    driversFireBase = database.getReference("driverList").child(driverId);
    nextStudentFireBase = driversFireBase.child("nextStudentId");

    nextStudentFireBase.addValueEventListener(nextStudentListener);
  }

  /**
   * Marks the next child as notAvailable with the "next" message. The tooltip then lists only
   * available children, so this child drops out of it, and a notification is raised.
   */
  private void checkStudentForNotification() {

    Children nextChild = mainContext.grabChildByGeneratedUserKey(currentStudentId);

    if (nextChild != null) {
      ChildValues values;
      values = new ChildValues();
      values.status = "notAvailable";
      values.message = getString(R.string.child_next_message_string);
      mainContext.getDataBaseFunctions().updateChildValues(nextChild, values);
      updateMarkerToolTip(childrenMap.get(currentStudentId).driverKey);
      childListAdapter.notifyDataSetChanged();
    }

    if (nextChild != null) {

      if (notifcation == null) {
        notifcation = new Notifcations(MainActivity.this);
      }
      notifcation.nextStudentNotification(nextChild, locale);
    }

  }

  /**
   * Detaches the child from its old driver; an emptied driver loses its entry and marker, and
   * otherwise the marker's name list is refreshed.
   */
  private void removeChildFromDriver(MapChild mchild, String existingDriverKey) {

    MapDriver existingMapDriver = driversMap.get(existingDriverKey);

    int childIndex = existingMapDriver.children.indexOf(mchild);
    if (childIndex != -1) {
      existingMapDriver.children.remove(childIndex);
    }

    // Driver no longer needed if no children. Remove driver and its marker
    if (existingMapDriver.children.size() == 0) {

      driversMap.remove(existingDriverKey);

      // Remove Marker
      removeMarker(existingDriverKey);
    } else {
      // Refresh the names shown on the driver's marker
      updateMarkerToolTip(existingDriverKey);
    }
  }

  /**
   * A new driver's colour index is the number of drivers before it is added; for example, with 2
   * drivers it takes index 2, "#E8E046". Adding the same child twice keeps a single entry.
   */
  private void addChildToDriver(MapChild mchild, String newDriverKey) {

    MapDriver mDriver;
    if (driversMap.containsKey(newDriverKey)) {

      mDriver = driversMap.get(newDriverKey);
    } else {

      int color = driversMap.size();
      mDriver = new MapDriver(newDriverKey, colorList.get(color));
    }

    if (mDriver.children.indexOf(mchild) == (-1)) {

      mDriver.children.add(mchild);
    }

    // Add driver to map driver
    driversMap.put(newDriverKey, mDriver);

    mchild.adjustNewDriver(newDriverKey);
    addStudentColor(mchild, mDriver.driverColor);
  }

  /**
   * Clears the stored colour so the list row shows no driver colour.
   */
  private void removeStudentColor(MapChild mchild) {

    mainContext.getDataBaseFunctions().updateChildColor(mchild.child, null);

    if (childListAdapter != null) {
      childListAdapter.notifyDataSetChanged();
    }
  }

  private void addStudentColor(MapChild mchild, String color) {

    mainContext.getDataBaseFunctions().updateChildColor(mchild.child, color);
    // Firebase can answer before the main page (and its list) exists.
    if (childListAdapter != null) {
      childListAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Stores the new values, refreshes the driver's marker names and the list, then raises a status
   * notification.
   */
  public void updateChildStatus(MapChild mChild, ChildValues childValues) {

    mainContext.getDataBaseFunctions().updateChildValues(mChild.child, childValues);
    // Update Tooltip
    updateMarkerToolTip(mChild.driverKey);
    // Firebase can answer before the main page (and its list) exists.
    if (childListAdapter != null) {
      childListAdapter.notifyDataSetChanged();
    }

    notifyUserForChildStatus(mChild);
  }

  public void notifyUserForChildStatus(MapChild mChild) {

    if (notifcation == null) {
      notifcation = new Notifcations(MainActivity.this);
    }
    notifcation.addNotification(mChild, locale);
  }

  /**
   * Turns the marker from startRotation to toRotation over 500 ms with a linear interpolator,
   * redrawn about every 16 ms.
   */
  public void rotateMarker(final Marker marker, final float toRotation, final float startRotation) {

    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    final long duration = 500;

    final Interpolator interpolator = new LinearInterpolator();

    handler.post(new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        float t = interpolator.getInterpolation((float) elapsed / duration);

        float rot = t * toRotation + (1 - t) * startRotation;

        // Rotations below -180 are halved; for example, -200 becomes -100, while -90 is used as
        // is.
        float bearing = -rot > 180 ? rot / 2 : rot;

        marker.setRotation(bearing);

        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        }
      }
    });
  }

  /**
   * Moves the marker along a straight line in latitude and longitude over 1500 ms, then sets its
   * visibility from hideMarker.
   */
  public void animateMarker(final LatLng startPosition, final LatLng toPosition, final Marker marker, final boolean hideMarker) {

    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    final Interpolator interpolator = new LinearInterpolator();

    final long duration = 1500;

    handler.post(new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        float t = interpolator.getInterpolation((float) elapsed / duration);
        double lng = t * toPosition.longitude + (1 - t) * startPosition.longitude;
        double lat = t * toPosition.latitude + (1 - t) * startPosition.latitude;
        marker.setPosition(new LatLng(lat, lng));

        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        } else {
          if (hideMarker) {
            marker.setVisible(false);
          } else {
            marker.setVisible(true);
          }
        }
      }
    });
  }

  /**
   * Ignores positions until the map is ready. A driver without a marker gets one from its first
   * child's stored location rather than from latLng, and the zone check then uses latLng.
   */
  public void updateMapLocation(String driverKey, LatLng latLng, float bearing) {

    if (!mapReady) {
      return;
    }
    Marker marker = markers.get(driverKey);
    if (marker == null) {
      addNewMarker(driverKey);
    } else {
      animateMarker(marker.getPosition(), latLng, marker, false);
      rotateMarker(marker, bearing, marker.getRotation());
    }

    checkIfDriverCollideBuffer(latLng, driverKey);
  }

  /**
   * The collide flag is edge-triggered. With radius 500, a first distance of 480 sets it and
   * notifies, a later 470 does nothing, and 600 clears it for the next arrival.
   */
  private void checkIfDriverCollideBuffer(LatLng latLng, String driverKey) {

    if (!isUsingBuffer) {

      return;
    }

    float distance[] = new float[2];
    Location.distanceBetween(latLng.latitude, latLng.longitude, bufferCircle.getCenter().latitude, bufferCircle.getCenter().longitude, distance);

    if (distance[0] > bufferCircle.getRadius()) {
      driversMap.get(driverKey).collide = false;
    } else if (distance[0] <= bufferCircle.getRadius() && !driversMap.get(driverKey).collide) {
      driversMap.get(driverKey).collide = true;

      if (!onRotateNotify) {

        if (notifcation == null) {
          notifcation = new Notifcations(this);
        }

        notifcation.addNotification(driversMap, driverKey, locale);
      }
      setDriverTime(driverKey, 0, "The Bus arrived");
    }
  }

  public void addServerNotification(String data, String locale) {

    if (notifcation == null) {
      notifcation = new Notifcations(this);
    }

    notifcation.addServerNotification(data, locale);
  }

  /**
   * The message string selects the mode: "No Time" clears the text, "Time is not set yet." shows
   * now plus the given seconds, and "The Bus arrived" shows the current time. For example, 14:05
   * plus 900 seconds gives "02:20 PM"; other strings leave the children unchanged.
   */
  private void setDriverTime(String driverKey, int seconds, String addedMessage) {

    List<MapChild> children;
    if (driverKey != null && driversMap.get(driverKey) != null) {

      children = driversMap.get(driverKey).children;

      SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
      Calendar c = Calendar.getInstance();
      c.setTime(new Date());
      // Update all children under that driver node
      for (MapChild child : children) {

        switch (addedMessage) {

          case "No Time":
            child.setTime(null);
            break;

          case "Time is not set yet.":
            if (seconds == 0) {

              child.setTime(getString(R.string.time_not_set_message));
            } else {

              child.setTime(addedMessage);
              c.setTime(new Date());
              c.add(Calendar.SECOND, seconds);
              child.setTime(getString(R.string.bus_will_arrive_message) + "  " + sdf.format(c.getTime()));
            }
            break;

          case "The Bus arrived":
            child.setTime(addedMessage);
            c.add(Calendar.SECOND, 0);
            child.setTime(getString(R.string.bus_arrived_message) + "  " + sdf.format(c.getTime()));
            break;
        }
      }
    }
    // The list is refreshed even when the driver is unknown.
    childListAdapter.notifyDataSetChanged();
  }

  /**
   * Sends one directions request per marker, from the marker to the zone marker, for driving with
   * a metric unit, departure now and a pessimistic traffic model. Failures are ignored, and
   * results are dropped while onRotateNotify is set.
   */
  private void getTimeElapsedToArrive() {

    for (String key : markers.keySet()) {
      Marker marker = markers.get(key);

      final Callback<DirectionsBody> callback = new Callback<DirectionsBody>() {
        @Override
        public void onResponse(Response<DirectionsBody> response, Retrofit retrofit) {

          int time = response.body().getDuration();

          if (!onRotateNotify) {

            setDriverTime(key, time, "Time is not set yet.");
          }
        }

        @Override
        public void onFailure(Throwable t) {
        }
      };

      String origin = marker.getPosition().latitude + "," + marker.getPosition().longitude;

      LatLng buffMakerKeyLatLng = bufferMarker.getPosition();

      String destination = buffMakerKeyLatLng.latitude + "," + buffMakerKeyLatLng.longitude;

      String units = "metric";
      String mode = "driving";
      long time = new Date().getTime();
      String trafficModel = CONSTANTS.TRAFFIC_MODEL.pessimistic.name();
      String apiKey = "YOUR_GOOGLE_API_KEY";

      RetrofitUtil.getDirectionService().getDistanceDuration(units, origin, destination, mode, time, trafficModel, apiKey).enqueue(callback);
    }
  }

  /**
   * Does nothing before the map is ready or when the driver has no marker.
   */
  private void removeMarker(String driverKey) {

    if (mapReady && markers.containsKey(driverKey)) {

      Marker marker = markers.get(driverKey);
      marker.remove();
      markers.remove(driverKey);
    }
  }

  /**
   * Builds a driver's marker from its first child's location and bearing; no marker is made while
   * that location is null. The title first lists every child, and updateMarkerToolTip then narrows
   * it to the available ones.
   */
  private void addNewMarker(String key) {

    Marker marker;

    if (!driversMap.containsKey(key)) {
      return;
    }

    MapDriver mdriver = driversMap.get(key);

    // No children under driver
    if (mdriver.children.size() == 0) {
      return;
    }

    MapChild child = mdriver.children.get(0);
    MarkerOptions markerOptions = new MarkerOptions();

    if (child.currentLocation != null) {

      markerOptions.position(child.currentLocation);
      markerOptions.rotation(child.bearing);

      String color = mdriver.driverColor;

      String names = "";
      for (int i = 0; i < mdriver.children.size(); i++) {
        names += mdriver.children.get(i).getName().getLocalizedFiledByLocal(locale) + "\n";
      }

      int zoomLevel = Math.round(googleMap.getCameraPosition().zoom);

      BitmapDescriptor bitMap = getStudentIconByColor(zoomLevel, color);

      markerOptions.icon(bitMap);
      markerOptions.flat(false);
      markerOptions.title(names);
      markerOptions.anchor(0.5f, 0.5f);

      marker = googleMap.addMarker(markerOptions);
      marker.setTag(color);

      markers.put(key, marker);

      updateMarkerToolTip(key);

      if (bufferMarker != null) {

        getTimeElapsedToArrive();
      }
    }
  }

  /**
   * The title lists only children whose status is "available". An open info window is reopened
   * with the new names, or left closed when no names remain.
   */
  public void updateMarkerToolTip(String driverKey) {

    Marker marker = markers.get(driverKey);

    if (marker != null) {

      MapDriver mapDriver = driversMap.get(driverKey);
      List<MapChild> children = mapDriver.children;

      String names = "";
      for (int i = 0; i < children.size(); i++) {
        if (children.get(i).childValues.status.equals("available")) {
          names += mapDriver.children.get(i).getName().getLocalizedFiledByLocal(locale) + "\n";
        }
      }

      marker.setTitle(names);
      if (marker.isInfoWindowShown()) {

        marker.hideInfoWindow();

        if (!names.equals("")) {

          marker.showInfoWindow();
        }
      }

      if (bufferMarker != null) {

        getTimeElapsedToArrive();
      }
    }
  }

  /**
   * Returning true for an empty title consumes the click so that no empty info window opens.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {

    if (marker.getTitle().isEmpty()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

    return true;
  }

  /**
   * Zoom levels 12 to 21 each have their own icon; every other level, including below 12 and above
   * 21, uses the level-11 icon.
   */
  private Integer getDriverOneByZoom(int zoom) {

    switch (zoom) {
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
      default:
        return R.drawable.bus_icon_one_11;
    }
  }

  private Integer getDriverTwoByZoom(int zoom) {

    switch (zoom) {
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
      default:
        return R.drawable.bus_icon_two_11;
    }
  }

  private Integer getDriverThreeByZoom(int zoom) {

    switch (zoom) {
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
      default:
        return R.drawable.bus_icon_three_11;
    }
  }

  @Override
  public void onCancelled(@NonNull DatabaseError error) {

  }

  /**
   * Shared click handler for the login, loading, map and language views, dispatched on the view
   * id.
   */
  @Override
  public void onClick(View view) {

    switch (view.getId()) {

      case R.id.login_by_qr_btn:
        startLoginByQRActivity();
        break;

      case R.id.switch_map_view:
        switchViewType();
        break;

      case R.id.info_button:

        showInfoBottomSheet();

        break;

      case R.id.try_again_btn:

        callGetMetaData();
        break;

      case R.id.language_ok_button:
        hideLanguageChangePopup();
        break;

      case R.id.privacy_policy_text_view:

        Uri uri = Uri.parse("https://www.portal.example/help/privacy.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

        break;

      case R.id.language_select_confirm_button:
        SafetyLanguageDto dto = languageListDialogAdapter.grabPendingLanguage();
        if (dto != null) {
          // Applying an unchanged language is skipped; a new one is persisted, applied and
          // followed by a UI rebuild and the confirmation popup.
          if (!dto.languageAcronym.equals(locale)) {
            mainContext.getDataBaseFunctions().updateLanguageInAppSettings(dto.languageAcronym);
            setLocale(dto.languageAcronym);
            setLanguageParams();
            onConfigurationChanged(getResources().getConfiguration());
            showLanguageChangePopup();
          }
        }
        hideLanguageNewDialog();
        break;

      case R.id.language_select_cancel_button:
        hideLanguageNewDialog();
        break;
    }
  }

  public void messageDialogOnClick(View v) {

  }

  /**
   * Login success reruns initialize, which now finds the active user and opens the loading page.
   */
  public void onPostLoginSucceed() {

    initialize();

    dismissLoader();
  }

  public void onPostLoginFailure(int code) {

    setLoginErrorMessage(getErrorMessageByCode(code));
    dismissLoader();
  }

  /**
   * Reuses a loader that is already showing; the dialog cannot be cancelled by touch or back, so
   * callers have to dismiss it.
   */
  public void showLoader() {

    if (loadingDialog != null && loadingDialog.isShowing()) {

      return;
    }

    loadingDialog = new Dialog(this);
    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    loadingDialog.setContentView(R.layout.loader_layout);
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setCancelable(false);
    loadingDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.loader_container_background);
    loadingDialog.getWindow().setDimAmount(0f);
    loadingDialog.show();
  }

  public void dismissLoader() {

    if (loadingDialog != null) {

      loadingDialog.dismiss();
    }
  }

  /**
   * Order matters here: the token removal captures the child keys before clearCurrentValues
   * empties childrenMap, and the listener removal reads the database before it is cleared. Then
   * initialize picks the next screen.
   */
  public void onPostRemoveUserSucceed() {

    deleteBufferItemsOnLogout();
    removeTokenFromFireBase();
    googleMap.resetMinMaxZoomPreference();
    removeChildrenListeners();
    clearCurrentValues();
    mainContext.getDataBaseFunctions().clearDataBase();
    initialize();

    dismissLoader();
  }

  public void onPostRemoveUserFailure(int code) {

    dismissLoader();
    Toast.makeText(this, "Logout Failed!", Toast.LENGTH_LONG).show();
  }

  /**
   * Builds the language list: the current language is marked selected and pending, and other
   * restricted languages are left out. For example, with current "fr" and restricted "fr" and
   * "ar", the list shows en and fr plus the restricted notice.
   */
  public void showLanguageNewDialog() {

    if (languageNewDialog != null && languageNewDialog.isShowing()) {
      return;
    }

    languageNewDialog = new Dialog(this);
    languageNewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    languageNewDialog.setContentView(R.layout.language_new_popup_dialog);

    ListView listView = languageNewDialog.findViewById(R.id.language_list_view);
    Button cancelBtn = languageNewDialog.findViewById(R.id.language_select_cancel_button);
    Button okBtn = languageNewDialog.findViewById(R.id.language_select_confirm_button);
    TextView restrictedText = languageNewDialog.findViewById(R.id.language_restricted_messages_text_view);

    cancelBtn.setOnClickListener(this);
    okBtn.setOnClickListener(this);

    // Stop a running restricted languages request before requesting them again.
    if (!mainContext.grabRestrictedSystemLanguagesServiceIsCancelled()) {

      mainContext.stopRestrictedSystemLanguagesService();
    }
    mainContext.getRestrictedSystemLanguages();

    // Prepare List
    String[] languagesArray = getResources().getStringArray(R.array.languagesArray);
    int index = mainContext.grabLanguageIndexByConstant();
    List<String> restricted = mainContext.grabRestrictedSystemLanguages();

    SafetyLanguageDto langDto;
    List<SafetyLanguageDto> baseList;
    SafetyLanguageDto item;

    baseList = new ArrayList<>();
    for (int i = 0; i < languagesArray.length; i++) {

      langDto = new SafetyLanguageDto();
      langDto.language = languagesArray[i];
      if (index == i) {
        langDto.selected = true;
        langDto.isPending = true;
      }

      if (restricted.contains(mainContext.grabLanguageByIndex(i))) {

        langDto.isRestricted = true;
      }

      langDto.languageAcronym = mainContext.grabLanguageByIndex(i);
      baseList.add(langDto);
    }

    boolean hasRestrictedItem = false;
    List<SafetyLanguageDto> finalList = new ArrayList<>();
    // A restricted current language is still listed, and it turns on the restricted message.
    if (baseList != null && !baseList.isEmpty()) {

      for (int i = 0; i < baseList.size(); i++) {
        item = baseList.get(i);
        if (item.selected) {

          finalList.add(item);
          if (item.isRestricted) {

            hasRestrictedItem = true;
          }
        } else if (!item.isRestricted) {

          finalList.add(item);
        }
      }
    }
    if (hasRestrictedItem) {
      restrictedText.setVisibility(View.VISIBLE);
    }

    languageListDialogAdapter = new LanguageListDialogAdapter(this, R.layout.langauge_new_item_layout, locale);

    languageListDialogAdapter.addAll(finalList);
    listView.setAdapter(languageListDialogAdapter);
    listView.setOnItemClickListener(this);

    languageNewDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.popup_background_drawable);
    languageNewDialog.getWindow().setDimAmount(0.3f);
    languageNewDialog.setCanceledOnTouchOutside(false);
    languageNewDialog.setCancelable(false);
    languageNewDialog.show();
  }

  public void hideLanguageNewDialog() {
    if (languageNewDialog != null) {
      languageNewDialog.dismiss();
      languageNewDialog = null;
    }
  }

  /**
   * Shows the confirmation with an animated GIF loaded from assets through Fresco; its OK button
   * is handled in onClick.
   */
  public void showLanguageChangePopup() {


    if (languageChangeDialog != null && languageChangeDialog.isShowing()) {
      return;
    }

    languageChangeDialog = new Dialog(this);
    languageChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    languageChangeDialog.setContentView(R.layout.language_change_layout);

    languageChangeDialog.setCanceledOnTouchOutside(false);

    SimpleDraweeView draweeView = languageChangeDialog.findViewById(R.id.change_language_image_view);
    Button okBtn = languageChangeDialog.findViewById(R.id.language_ok_button);

    DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri("asset:///GradeBook_language_gif.gif")).setAutoPlayAnimations(true).build();
    draweeView.setController(controller);

    okBtn.setOnClickListener(this);

    languageChangeDialog.show();
  }

  public void hideLanguageChangePopup() {

    if (languageChangeDialog != null) {

      languageChangeDialog.dismiss();
    }
  }

  public void showInfoBottomSheet() {

    MainInfoBottomSheetFragment bottomSheet = new MainInfoBottomSheetFragment();
    bottomSheet.show(getSupportFragmentManager(), "");
  }

  /**
   * Maps a login failure code to a message: 400 and the auth and transform statuses share one
   * text, 2000 means bad credentials, and unknown codes get the generic server error.
   */
  public String getErrorMessageByCode(int code) {
    switch (code) {
      case 400:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.TRANSFORM_ERROR:
        return getString(R.string.transform_error);

      case 2000:
        return getString(R.string.login_invalid_username_password_string);

      case AjaxStatus.NETWORK_ERROR:
        return getString(R.string.network_error);

      case 6060:
        return getString(R.string.unknown_server_error);

      default:
        return getString(R.string.server_error);
    }
  }
}
