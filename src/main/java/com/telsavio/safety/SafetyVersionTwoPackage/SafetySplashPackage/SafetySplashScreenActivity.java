/*
 * Runs the startup sequence: applies the stored language, makes sure a Firebase messaging token is
 * saved in the local app settings, and then either offers to migrate a user left from the old data
 * model or asks the server about app updates. Control flows from checkFcmTokenForUpdate, through
 * retrieveNewFCMToken when no token is stored, into onGetTokenSuccess, which picks the migration
 * panel or checkForUpdate. onPostGetApplicationDomainsSucceed then shows a forced or recommended
 * update panel, or opens the trips or login screen and finishes. The layout holds several panels
 * (progress, token failure, migration, update, update failure), and each outcome switches their
 * visibility. The application object holds a reference to this activity while it is alive, and the
 * public onPost methods, which nothing in this class calls, handle the migration and update-check
 * results.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Users;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyAppSettings;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyUsersDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Locale;
import java.util.UUID;

public class SafetySplashScreenActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Views of the progress area and the token failure panel; onFCMTokenRetrieveFailure swaps the
     * first group for the second.
     */
    private ProgressBar fcmRegistrationProgressBar;
    private Button fcmRegistrationStartupRetryButton;
    private TextView registrationTextView;
    private TextView fcmRegistrationErrorTextView;
    private LinearLayout splashRegistrationFailureContainer;
    private TextView fcmRegistrationTakeSomeTimeTextView;
    /**
     * The migration panel replaces splashContainer when only an old-version user exists; its two
     * buttons either wipe the data or post the migration.
     */
    private RelativeLayout userMigrationContainer;
    private RelativeLayout splashContainer;
    private Button removeButton;
    private Button continueButton;
    /**
     * The update panel; its dismiss button is hidden for a forced update, so the only way forward
     * is the store button.
     */
    private RelativeLayout updateContainer;
    private TextView updateMessageTextView;
    private Button dismissUpdateButton;
    private Button updateButton;
    /**
     * Shown by onPostCheckForUpdateFailure; its retry button restores the progress views and calls
     * checkForUpdate again.
     */
    private LinearLayout updateFailedContainer;
    private TextView updateFailedTextView;
    private Button updateRetryButton;
    /**
     * Created by showLoader while the migration request runs, and kept so dismissLoader can close
     * it.
     */
    Dialog loadingDialog;

    /**
     * Language code read from the application object; updateLocale builds a Locale from it and the
     * update messages are localized with it.
     */
    private String locale;

    private SafetyMainClass safetyMainClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast needs the manifest to declare SafetyMainClass as the Application class, or a
        // ClassCastException ends startup here.
        safetyMainClass = (SafetyMainClass)getApplicationContext();

        locale = safetyMainClass.getCurrentLocale();
        // The locale must be set before setContentView so that the inflated layout and later
        // getString calls resolve strings in the saved language.
        updateLocale();

        setContentView(R.layout._safety_splash_screen_layout);

        // The application object keeps a reference to this activity until finishThisActivity or
        // onDestroy clears it.
        safetyMainClass.setSafetySplashScreenActivity(this);

        initializeViews();
        checkFcmTokenForUpdate();
    }


    /**
     * Sets both the JVM default locale and the base context's resource configuration, so strings
     * looked up after this call come from the matching resources.
     */
    public void updateLocale() {
        Locale locale = new Locale(this.locale);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }


    /**
     * Looks up every view once and routes all six buttons to the single onClick of this activity,
     * which tells them apart by view id.
     */
    public void initializeViews() {
        fcmRegistrationProgressBar = findViewById(R.id.splash_progress_bar);
        fcmRegistrationStartupRetryButton = findViewById(R.id.splash_registration_retry_button);
        registrationTextView = findViewById(R.id.splash_registration_text_view);
        fcmRegistrationErrorTextView = findViewById(R.id.splash_registration_error_text_view);
        splashRegistrationFailureContainer = findViewById(R.id.splash_registration_failure_container);
        fcmRegistrationTakeSomeTimeTextView = findViewById(R.id.take_some_time_text_view);
        userMigrationContainer = findViewById(R.id.user_migration_container);
        splashContainer = findViewById(R.id.splash_container);
        removeButton = findViewById(R.id.user_migration_remove_button);
        continueButton = findViewById(R.id.user_migration_continue_button);
        updateContainer = findViewById(R.id.splash_check_update_container);
        updateMessageTextView = findViewById(R.id.splash_check_update_message_text_view);
        dismissUpdateButton = findViewById(R.id.splash_check_update_dismiss_button);
        updateButton = findViewById(R.id.splash_check_update_button);
        updateFailedContainer = findViewById(R.id.splash_update_failure_container);
        updateFailedTextView = findViewById(R.id.splash_update_error_text_view);
        updateRetryButton = findViewById(R.id.splash_update_retry_button);

        fcmRegistrationStartupRetryButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        dismissUpdateButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        updateRetryButton.setOnClickListener(this);
    }


    /**
     * A stored token counts only when it is non-null and non-empty; otherwise a new one is
     * requested from Firebase.
     */
    public void checkFcmTokenForUpdate() {
        SafetyAppSettings setting = safetyMainClass.getSafetyDataBaseFunctions().grabAppSettings();
        if(setting != null && setting.realmGet$fcmToken() != null && !setting.realmGet$fcmToken().isEmpty()) {
            onGetTokenSuccess();
        }
        else {
            //if fcmToken = null, it will start the firebase service right here
            retrieveNewFCMToken();
        }
    }


    /**
     * If no FirebaseApp is initialized, no request is made and none of the result paths below run.
     */
    public void retrieveNewFCMToken() {
        if(!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if(task.isSuccessful()) {
                                if(task.getResult() != null) {
                                    String fcmToken = task.getResult().getToken();

                                    // Settings are read again inside the callback because the
                                    // request completes asynchronously. With no settings row, one
                                    // is created holding the token and locale. An existing
                                    // non-null token is left in place.
                                    SafetyAppSettings setting = safetyMainClass.getSafetyDataBaseFunctions().grabAppSettings();
                                    if(setting == null) {
                                        safetyMainClass.getSafetyDataBaseFunctions().createAppSettingsFCMToken(fcmToken, locale);
                                    }
                                    else {
                                        if (setting.realmGet$fcmToken() == null)
                                            safetyMainClass.getSafetyDataBaseFunctions().updateAppSettingsFcmToken(fcmToken);
                                    }
                                    onGetTokenSuccess();
                                }
                                else {
                                    // A successful task whose result is null gets the same message
                                    // as the missing Play services case.
                                    onFCMTokenRetrieveFailure(getString(R.string.registration_play_services_failed));
                                }
                            }
                            else {
                                // Both the manufacturer and the brand are compared, trimmed and
                                // case-insensitively, so a device that reports the name in either
                                // field takes the Huawei branch.
                                String manufacturer = Build.MANUFACTURER;
                                String deviceName = Build.BRAND;

                                //check if device is huawei and google fcm retrieval failed
                                if((manufacturer.trim().equalsIgnoreCase("huawei") || deviceName.trim().equalsIgnoreCase("huawei"))
                                        && task.getException() != null && task.getException().getMessage() != null && task.getException().getMessage().trim().equalsIgnoreCase("MISSING_INSTANCEID_SERVICE")) {
                                    //generate a random fcm token for huawei device

                                    safetyMainClass.getSafetyDataBaseFunctions().updateAppSettingsFcmToken(getHuaweiFcmToken());
                                }
                                else if(task.getException() != null && task.getException().getMessage() != null && task.getException().getMessage().trim().equalsIgnoreCase("MISSING_INSTANCEID_SERVICE")) {
                                    // Away from the Huawei case, the same
                                    // MISSING_INSTANCEID_SERVICE message selects the Play services
                                    // message. SERVICE_NOT_AVAILABLE selects the connection
                                    // message, and any other error or missing message gets the
                                    // generic text.
                                    onFCMTokenRetrieveFailure(getString(R.string.registration_play_services_failed));
                                }
                                else if(task.getException() != null && task.getException().getMessage() != null && task.getException().getMessage().trim().equalsIgnoreCase("SERVICE_NOT_AVAILABLE")) {
                                    onFCMTokenRetrieveFailure(getString(R.string.registration_play_services_connection_failure));
                                }
                                else {
                                    onFCMTokenRetrieveFailure(getString(R.string.registration_failed));
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Prefixes a random UUID with "huawei"; the result is 6 + 36 = 42 characters, for example
     * "huawei" followed by an id in 8-4-4-4-12 form.
     */
    public String getHuaweiFcmToken() {
        return "huawei" + UUID.randomUUID().toString();
    }


    /**
     * Hides the progress text and bar and shows the failure panel with the given message. Its
     * retry button runs checkFcmTokenForUpdate again, which fetches a token only if none was
     * stored.
     */
    public void onFCMTokenRetrieveFailure(String errorMessage) {
        fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
        registrationTextView.setVisibility(View.INVISIBLE);
        fcmRegistrationTakeSomeTimeTextView.setVisibility(View.INVISIBLE);
        splashRegistrationFailureContainer.setVisibility(View.VISIBLE);
        fcmRegistrationStartupRetryButton.setVisibility(View.VISIBLE);
        fcmRegistrationErrorTextView.setText(errorMessage);
        fcmRegistrationErrorTextView.setVisibility(View.VISIBLE);
    }


    /**
     * Decision by user records: no current user and no old user leads to the update check; only an
     * old user leads to the migration panel; a current user leads to the update check followed by
     * checkNewFCMToken on the application object.
     */
    public void onGetTokenSuccess() {
        SafetyUsersDB activeUser = safetyMainClass.getSafetyDataBaseFunctions().grabActiveUser();
        Users oldActiveUser = safetyMainClass.getSafetyDataBaseFunctions().grabOldVersionActiveUser();
        if(activeUser == null) {
            if(oldActiveUser == null) {
                checkForUpdate();
            }
            else {
                showMigrateScreen();
            }
        }
        else {
            checkForUpdate();
            safetyMainClass.checkNewFCMToken();
        }
    }


    /**
     * The splash content is made invisible rather than gone, so the layout keeps its space while
     * the migration panel is on top.
     */
    private void showMigrateScreen() {
        userMigrationContainer.setVisibility(View.VISIBLE);
        splashContainer.setVisibility(View.INVISIBLE);
    }


    /**
     * The reference in the application object is cleared before finish so it stops pointing at an
     * activity that is closing.
     */
    public void finishThisActivity() {
        safetyMainClass.setSafetySplashScreenActivity(null);
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when left with back, which does not go through finishThisActivity.
        safetyMainClass.setSafetySplashScreenActivity(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_registration_retry_button:
                checkFcmTokenForUpdate();
                break;
            case R.id.user_migration_remove_button:
                logoutUnAuthorized();
                break;
            case R.id.user_migration_continue_button:
                // The blocking loader stays up until onPostMigrateSucceed or onPostMigrateFailure,
                // both of which dismiss it.
                showLoader();
                safetyMainClass.getSafetyServiceHandlerClass().postMigrateUsers();
                break;
            case R.id.splash_check_update_dismiss_button:
                // Leaving a recommended update follows the same branching as the no-update path in
                // onPostGetApplicationDomainsSucceed: trips for a current user, login otherwise,
                // then this activity finishes.
                if(safetyMainClass.getSafetyDataBaseFunctions().grabActiveUser() != null) {
                    safetyMainClass.startSafetyTripsActivity();
                }
                else {
                    safetyMainClass.startSafetyLoginActivity();
                }
                finishThisActivity();
                break;
            case R.id.splash_check_update_button:
                // Opens the app's store listing through ACTION_VIEW; this activity stays open
                // behind it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telsavio.safety"));
                startActivity(intent);
                break;
            case R.id.splash_update_retry_button:
                fcmRegistrationProgressBar.setVisibility(View.VISIBLE);
                registrationTextView.setVisibility(View.VISIBLE);
                updateFailedContainer.setVisibility(View.GONE);
                checkForUpdate();
                break;
        }
    }


    /**
     * Clears the whole local database, including the old user that triggered the migration panel,
     * before starting login.
     */
    public void logoutUnAuthorized() {
        safetyMainClass.getSafetyDataBaseFunctions().clearDataBase();
        safetyMainClass.startSafetyLoginActivity();
    }


    /**
     * The early return keeps repeated taps from stacking dialogs. The dialog cannot be cancelled
     * by back or by an outside touch, and a dim amount of 0 leaves the screen behind it undimmed.
     */
    public void showLoader() {
        if(loadingDialog != null && loadingDialog.isShowing())
            return;
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.loader_layout);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.loader_container_background);
        loadingDialog.getWindow().setDimAmount(0);
        loadingDialog.show();
    }


    /**
     * Null-safe, so it can be called before showLoader has ever created the dialog.
     */
    public void dismissLoader() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    public void onPostMigrateFailure(int errorCode) {
        dismissLoader();
        Toast.makeText(this, "Update User Data Failed!", Toast.LENGTH_LONG).show();
    }


    /**
     * After a successful migration, startup goes on to the same update check as the other paths.
     */
    public void onPostMigrateSucceed() {
        dismissLoader();
        checkForUpdate();
    }


    /**
     * Only starts the request. The decision is made later in onPostGetApplicationDomainsSucceed,
     * which reads the version values from the local app settings and not from an argument.
     */
    public void checkForUpdate() {
        safetyMainClass.getSafetyServiceHandlerClass().callGetApplicationDomainsService();
    }


    /**
     * Examples with the installed version 24. forceUpdateVersion 25 gives a forced update with the
     * dismiss button hidden. forceUpdateVersion null and appVersion 26 give a recommended update.
     * forceUpdateVersion 20 and appVersion 26 pass the outer test through appVersion but fail both
     * inner tests (20 > 24, 20 >= 26), so they also give a recommended update. Neither version
     * above 24 opens the next screen.
     */
    public void onPostGetApplicationDomainsSucceed() {
        SafetyAppSettings safetyAppSettings = safetyMainClass.getSafetyDataBaseFunctions().grabAppSettings();

        // 24 is the installed app version
        if((safetyAppSettings.realmGet$forceUpdateVersion() != null
                && safetyAppSettings.realmGet$forceUpdateVersion() > 24)
        || (safetyAppSettings.realmGet$appVersion() != null && safetyAppSettings.realmGet$appVersion() > 24)) {
            //show update screen
            if(safetyAppSettings.realmGet$forceUpdateVersion() != null
            && (safetyAppSettings.realmGet$forceUpdateVersion() > 24
                || safetyAppSettings.realmGet$forceUpdateVersion() >= safetyAppSettings.realmGet$appVersion())) {
                fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
                registrationTextView.setVisibility(View.INVISIBLE);
                updateFailedContainer.setVisibility(View.GONE);
                updateContainer.setVisibility(View.VISIBLE);
                dismissUpdateButton.setVisibility(View.GONE);
                if(safetyAppSettings.realmGet$forceUpdateMessageEn() != null) {
                    // The English message field only tests whether a server message exists; the
                    // text shown is the localized variant chosen by the current locale.
                    updateMessageTextView.setText(safetyAppSettings.grabForceUpdateMessage().getLocalizedFiledByLocal(locale));
                }
                else {
                    updateMessageTextView.setText(getString(R.string.force_update_application_needs_update_string));
                }
            }
            else {
                // For a recommended update the dismiss button keeps its layout visibility, so the
                // user can skip the update.
                fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
                registrationTextView.setVisibility(View.INVISIBLE);
                updateFailedContainer.setVisibility(View.GONE);
                updateContainer.setVisibility(View.VISIBLE);
                if(safetyAppSettings.realmGet$recommendedUpdateMessageEn() != null) {
                    updateMessageTextView.setText(safetyAppSettings.grabRecommendedUpdateMessage().getLocalizedFiledByLocal(locale));
                }
                else {
                    updateMessageTextView.setText(getString(R.string.force_update_application_needs_update_string));
                }
            }
        }
        else {
            if(safetyMainClass.getSafetyDataBaseFunctions().grabActiveUser() != null) {
                safetyMainClass.startSafetyTripsActivity();
            }
            else {
                safetyMainClass.startSafetyLoginActivity();
            }
            finishThisActivity();
        }
    }


    /**
     * The error code is not used. Any failure shows the same text, and the update-failure retry
     * button restarts only the update check, not token retrieval.
     */
    public void onPostCheckForUpdateFailure(int errorCode) {
        fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
        registrationTextView.setVisibility(View.INVISIBLE);
        updateContainer.setVisibility(View.GONE);
        updateFailedContainer.setVisibility(View.VISIBLE);
        updateFailedTextView.setText(getString(R.string.force_update_update_failed_string));
    }
}
