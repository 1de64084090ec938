/*
 * Runs the startup sequence behind a splash screen. It first makes sure a push-messaging token is
 * stored in the local app settings, then routes by the stored users: with no users it opens
 * MainActivity, with only a parent user it shows a migration panel, and with an active user it
 * starts an update check. The update check runs as a chain through Main: checkForUpdate asks for
 * application domains, onPostGetApplicationDomainsSucceed requests the version check, and the
 * success or failure handler then blocks, offers an update, or continues. All buttons share one
 * click handler keyed on view id. While alive, the activity is registered in Main so these results
 * can reach it.
 */
package com.telsavio.safety.SafetyVersionOnePackage.SplashPackage;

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
import com.telsavio.safety.SafetyVersionOnePackage.ForceUpdatePackage.ForceUpdateResponse;
import com.telsavio.safety.SafetyVersionOnePackage.Main;
import com.telsavio.safety.SafetyVersionOnePackage.MainActivity;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.AppSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Locale;
import java.util.UUID;

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Application object, cast from getApplicationContext; it gives access to the database helper
     * and the network calls.
     */
    Main main;
    ProgressBar fcmRegistrationProgressBar;
    Button fcmRegistrationStartupRetryButton;
    TextView registrationTextView, fcmRegistrationErrorTextView, fcmRegistrationTakeSomeTimeTextView;
    LinearLayout splashRegistrationFailureContainer;

    /**
     * Locale code read from Main. It is used both to set the resource configuration and to pick
     * the localized upgrade message.
     */
    String locale;

    private Button dismissUpdateButton, updateButton, updateRetryButton;
    private TextView updateMessageTextView, updateFailedTextView;
    private RelativeLayout updateContainer;

    private LinearLayout updateFailedContainer;

    /**
     * Kept between calls so that showLoader can see whether a dialog is already up and
     * dismissLoader can close it.
     */
    Dialog loadingDialog;

    RelativeLayout userMigrationContainer, splashContainer;

    Button removeButton, continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = (Main) getApplicationContext();
        locale = main.getCurrentLocale();
        // Must run before setContentView so that the inflated layout already resolves strings in
        // the stored locale.
        updateLocale();
        setContentView(R.layout.splash_screen_layout);
        // Main keeps this reference so it can call back into the activity with migration and
        // update results. finishThisActivity and onDestroy clear it.
        main.splashScreenActivity = this;
        initializeViews();
        // Starts the startup chain; every later screen change comes from its callbacks or from
        // button clicks.
        checkFcmTokenForUpdate();
    }

    public void initializeViews()
    {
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

        // One listener serves all six buttons; onClick tells them apart by view id.
        fcmRegistrationStartupRetryButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        dismissUpdateButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        updateRetryButton.setOnClickListener(this);
    }

    public void checkFcmTokenForUpdate() {
        AppSettings foundSettings = main.getDataBaseFunctions().grabAppSettings();
        // Firebase is only contacted when there is no settings row or the stored token is null or
        // empty; any stored token goes straight to user routing.
        if (foundSettings == null || foundSettings.realmGet$fcmToken() == null || foundSettings.realmGet$fcmToken().equals("")) {
            retrieveNewFCMToken();
        } else {
            onGetTokenSuccess();
        }
    }

    public void retrieveNewFCMToken() {
        // With no initialized FirebaseApp, no listener is attached and the splash screen keeps its
        // current state.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                String manufacturer = Build.MANUFACTURER;
                                String brand = Build.BRAND;
                                // Huawei devices without the instance id service get a generated token
                                if ((manufacturer.trim().equalsIgnoreCase("huawei") || brand.trim().equalsIgnoreCase("huawei"))
                                        && task.getException() != null
                                        && task.getException().getMessage() != null
                                        && task.getException().getMessage().trim().equalsIgnoreCase("MISSING_INSTANCEID_SERVICE")) {
                                    // The stored token is "huawei" followed by a random UUID. The
                                    // method returns right after storing it, without calling
                                    // onGetTokenSuccess.
                                    main.getDataBaseFunctions().updateAppSettingsFcmToken(getHuaweiFcmToken());
                                    return;
                                }
                                else if (task.getException() != null
                                            && task.getException().getMessage() != null
                                            && task.getException().getMessage().trim().equalsIgnoreCase("MISSING_INSTANCEID_SERVICE")) {
                                    onFCMTokenRetrieveFailure(getString(R.string.registration_play_services_failed));
                                    return;
                                }
                                else if (task.getException() != null
                                        && task.getException().getMessage() != null
                                        && task.getException().getMessage().trim().equalsIgnoreCase("SERVICE_NOT_AVAILABLE")) {
                                    onFCMTokenRetrieveFailure(getString(R.string.registration_play_services_connection_failure));
                                    return;
                                }
                                else {
                                    // Any other failure, including one with a null exception or
                                    // message, shows the generic registration error.
                                    onFCMTokenRetrieveFailure(getString(R.string.registration_failed));
                                    return;
                                }
                            }
                            if (task.getResult() != null) {
                                String token = task.getResult().getToken();
                                AppSettings settings = main.getDataBaseFunctions().grabAppSettings();
                                // A new settings row is created with the current locale. A non-empty
                                // token that is already stored is kept and not overwritten.
                                if (settings == null) {
                                    main.getDataBaseFunctions().createAppSettingsFCMToken(token, locale);
                                } else {
                                    if (settings.realmGet$fcmToken() == null || settings.realmGet$fcmToken().equals(""))
                                        main.getDataBaseFunctions().updateAppSettingsFcmToken(token);
                                }
                                onGetTokenSuccess();
                            } else {
                                // A successful task with a null result is treated like a missing
                                // Play services failure.
                                onFCMTokenRetrieveFailure(getString(R.string.registration_play_services_failed));
                            }
                        }
                    });
        }
    }

    public String getHuaweiFcmToken() {
        // A fresh UUID is generated on each call, so two calls never return the same token.
        return "huawei" + UUID.randomUUID().toString();
    }


    /**
     * Swaps the progress views for the failure panel and shows the retry button, which reruns
     * retrieveNewFCMToken.
     */
    public void onFCMTokenRetrieveFailure(String error) {
        fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
        registrationTextView.setVisibility(View.INVISIBLE);
        fcmRegistrationTakeSomeTimeTextView.setVisibility(View.INVISIBLE);

        splashRegistrationFailureContainer.setVisibility(View.VISIBLE);
        fcmRegistrationStartupRetryButton.setVisibility(View.VISIBLE);
        fcmRegistrationErrorTextView.setText(error);
        fcmRegistrationErrorTextView.setVisibility(View.VISIBLE);
    }

    public void onGetTokenSuccess() {
        // Example: no active user but a parent user present leads to the migration panel; neither
        // present leads straight to MainActivity.
        if (main.getDataBaseFunctions().grabActiveUser() == null) {
            if (main.getDataBaseFunctions().grabParentUser() == null) {
                startMainActivity();
            } else {
                showMigrateScreen();
            }
        } else {
            checkForUpdate();
            // Runs beside the update check; its outcome does not affect which screen this activity
            // shows next.
            main.checkNewFCMToken();
        }
    }

    private void showMigrateScreen() {
        userMigrationContainer.setVisibility(View.VISIBLE);
        splashContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Each path that leaves the splash screen goes through here, so the Main reference is cleared
     * before finishing.
     */
    private void startMainActivity() {
        Intent intent;
        intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finishThisActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points at this instance, so a newer splash screen
        // registered in Main is not unregistered.
        if (main.splashScreenActivity == this) {
            main.splashScreenActivity = null;
        }
    }

    public void finishThisActivity() {
        // Clears the reference at once instead of waiting for onDestroy.
        main.splashScreenActivity = null;
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_registration_retry_button:
                retrieveNewFCMToken();
                break;
            case R.id.user_migration_remove_button:
                logoutUnAuthorized();
                break;
            case R.id.user_migration_continue_button:
                // The loader blocks input until onPostMigrateSucceed or onPostMigrateFailure
                // dismisses it.
                showLoader();
                main.postMigrateUsers();
                break;
            case R.id.splash_check_update_dismiss_button:
                // Reachable only for a recommended upgrade, since the dismiss button is hidden
                // when the upgrade is forced.
                startMainActivity();
                break;
            case R.id.splash_check_update_button:
                // Opens the store listing in whatever app handles the view intent. The splash
                // screen stays open behind it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telsavio.safety"));
                startActivity(browserIntent);
                break;
            case R.id.splash_update_retry_button:
                // Restores the progress views and hides the failure panel before retrying, because
                // onPostCheckForUpdateFailure hid them.
                fcmRegistrationProgressBar.setVisibility(View.VISIBLE);
                registrationTextView.setVisibility(View.VISIBLE);
                updateFailedContainer.setVisibility(View.GONE);
                checkForUpdate();
                break;
            default:
                break;
        }
    }

    public void logoutUnAuthorized() {
        // Wipes all stored data, including the parent user, and then continues to MainActivity as
        // a user with no data.
        main.getDataBaseFunctions().clearDataBase();
        startMainActivity();
    }

    public void showLoader() {
        // A new dialog is only built when none is showing, so repeated taps do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.loader_layout);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Cannot be cancelled by the user, so only dismissLoader removes it.
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.loader_container_background);
            loadingDialog.getWindow().setDimAmount(0f);
            loadingDialog.show();
        }
    }

    public void dismissLoader() {
        if (loadingDialog != null) {
            // The reference is kept after dismissal; a later showLoader sees it is not showing and
            // builds a new one.
            loadingDialog.dismiss();
        }

    }

    public void onPostMigrateFailure(int responseCode) {
        // The migration panel stays visible, so the user can tap continue again or remove the
        // data.
        dismissLoader();
        Toast.makeText(this, "Update User Data Failed!", Toast.LENGTH_LONG).show();
    }

    public void onPostMigrateSucceed() {
        dismissLoader();
        // After a successful migration the flow joins the active-user path at the update check.
        checkForUpdate();
    }

    public void checkForUpdate() {
        // Only the first step of the chain; the result arrives in
        // onPostGetApplicationDomainsSucceed, which triggers the version check itself.
        main.postGetApplicationDomains();
    }

    public void onPostCheckForUpdateSucceed(ForceUpdateResponse response) {
        // A forced upgrade takes precedence over a recommended one: when forceUpgrade is true,
        // recommendUpgrade is not checked.
        if (response.forceUpgrade) {
            fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
            registrationTextView.setVisibility(View.INVISIBLE);
            updateFailedContainer.setVisibility(View.GONE);
            updateContainer.setVisibility(View.VISIBLE);
            // Hiding dismiss leaves the update button as the only way forward, so a forced upgrade
            // keeps the user on this screen.
            dismissUpdateButton.setVisibility(View.GONE);
            if (response.upgradeMessage != null) {
                // The server message is picked by the stored locale; without a message, a bundled
                // default text is shown instead.
                updateMessageTextView.setText(response.upgradeMessage.getLocalizedFiledByLocal(locale));
            } else {
                updateMessageTextView.setText(getString(R.string.force_update_application_needs_update_string));
            }
        } else {
            // A recommended upgrade does not change the dismiss button's visibility, so dismissing
            // it continues to MainActivity.
            if (response.recommendUpgrade) {
                fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
                registrationTextView.setVisibility(View.INVISIBLE);
                updateFailedContainer.setVisibility(View.GONE);
                updateContainer.setVisibility(View.VISIBLE);
                if (response.upgradeMessage != null) {
                    updateMessageTextView.setText(response.upgradeMessage.getLocalizedFiledByLocal(locale));
                } else {
                    updateMessageTextView.setText(getString(R.string.force_update_application_needs_update_string));
                }
            } else {
                // No upgrade of either kind leaves the splash screen directly.
                startMainActivity();
            }
        }
    }

    public void onPostGetApplicationDomainsSucceed() {
        // Second step of the chain; its result arrives in onPostCheckForUpdateSucceed or
        // onPostCheckForUpdateFailure.
        main.postCheckForUpdate();
    }

    public void onPostCheckForUpdateFailure(int responseCode) {
        fcmRegistrationProgressBar.setVisibility(View.INVISIBLE);
        registrationTextView.setVisibility(View.INVISIBLE);
        // Hides any update prompt from an earlier result so that only the failure panel with its
        // retry button is visible.
        updateContainer.setVisibility(View.GONE);
        updateFailedContainer.setVisibility(View.VISIBLE);
        updateFailedTextView.setText(getString(R.string.force_update_update_failed_string));
    }

    public void updateLocale() {
        // The stored code is passed directly to the Locale constructor and also becomes the JVM
        // default locale for this process.
        Locale loc = new Locale(locale);
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = loc;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

}
