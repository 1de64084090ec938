/*
 * Runs the login screen: the user types a username and password or scans them from a QR code, and
 * both paths hand them to the service handler held by the SafetyMainClass application. The
 * activity registers itself with that application in onCreate and clears the registration whenever
 * it finishes. onPostLoginSucceed and onPostLoginFailed are the public entry points for a
 * request's outcome. While a request is out the loader is shown and the login button disabled;
 * failure or empty input restores both and shows an error.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage.SafetyCommonFunctions;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage.SafetyConstants;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;

public class SafetyLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private SafetyMainClass safetyMainClass;
    private MaterialButton loginButton;
    private TextInputEditText usernameEditText, passwordEditText;
    private LinearLayout loginByQRContainer, errorMessageContainer;
    private String locale;
    /**
     * Request code sent with the camera permission request from startSafetyLoginByQRActivity.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._safety_login_layout);
        safetyMainClass = (SafetyMainClass) getApplicationContext();
        // Stores this activity in the application object; finishThisActivity sets it back to null.
        safetyMainClass.setSafetyLoginActivity(this);
        locale = safetyMainClass.getCurrentLocale();
        // Runs before initializeViews so the privacy policy text fetched with getString there
        // comes from the chosen locale.
        updateLocale();
        initializeViews();
    }

    /**
     * updateLocale updating the actual language of the elements
     */
    private void updateLocale() {
        // Builds a Locale from the stored code, makes it the process default, and writes it into
        // the base context's resources so later string lookups use it.
        Locale _locale = new Locale(locale);
        Locale.setDefault(_locale);
        Configuration config = new Configuration();
        config.locale = _locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private void initializeViews() {
        usernameEditText = findViewById(R.id.login_username);
        passwordEditText = findViewById(R.id.login_password);
        errorMessageContainer = findViewById(R.id.login_error_message_layout);
        loginByQRContainer = findViewById(R.id.login_by_qr_btn);
        loginButton = findViewById(R.id.login_button);

        loginByQRContainer.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        initializePrivacyPolicyView();
    }

    private void initializePrivacyPolicyView() {
        TextView privacyPolicyTextView = findViewById(R.id.privacy_policy_text_view);
        // Two spaces are put before the text, and the underline span covers the whole string,
        // spaces included.
        SpannableString spannableString = new SpannableString("  " + getString(R.string.privacy_policy_string));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        privacyPolicyTextView.setText(spannableString);
        privacyPolicyTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.login_by_qr_btn:
                startSafetyLoginByQRActivity();
                break;
            case R.id.login_button:
                postLogin();
                break;
            case R.id.privacy_policy_text_view:
                Uri uri = Uri.parse("https://www.app-vendor.example/help/privacy.html");
                // Opens the privacy page in whatever app handles ACTION_VIEW for that web address.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    /**
     * postLogin collects the entered username and password and calls the login service.
     * If no username or password is inserted, an error is displayed.
     */
    private void postLogin() {
        // The loader and disabled button come first; on empty input both are undone at once,
        // otherwise they stay until onPostLoginSucceed or onPostLoginFailed runs.
        SafetyCommonFunctions.showLoader(this);
        changeLoginButtonState(false);
        // Both fields are trimmed, so a field of only spaces counts as empty, and spaces around a
        // password are dropped before sending.
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        if (!username.isEmpty() && !password.isEmpty()) {
            safetyMainClass.getSafetyServiceHandlerClass().postLoginService(username, password);
        } else {
            showLoginErrorMessage(getString(R.string.complete_login_required_fields));
            changeLoginButtonState(true);
            SafetyCommonFunctions.hideLoader();
        }
    }

    private void postLoginByQR(String username, String password) {
        SafetyCommonFunctions.showLoader(this);
        changeLoginButtonState(false);

        // Scanned values are not trimmed; null and empty are both rejected with the same message
        // as a typed login.
        if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
            safetyMainClass.getSafetyServiceHandlerClass().postLoginService(username, password);
        } else {
            showLoginErrorMessage(getString(R.string.complete_login_required_fields));
            changeLoginButtonState(true);
            SafetyCommonFunctions.hideLoader();
        }
    }

    public void onPostLoginSucceed() {
        // Opens the trips screen before hiding the loader and finishing, which also clears the
        // registration with the application.
        safetyMainClass.startSafetyTripsActivity();
        SafetyCommonFunctions.hideLoader();
        finishThisActivity();
    }

    public void onPostLoginFailed(int errorStatusCode) {
        // Turns the status code into a message through generateErrorByCode, then lets the user try
        // again.
        showLoginErrorMessage(SafetyCommonFunctions.generateErrorByCode(this, errorStatusCode));
        changeLoginButtonState(true);
        SafetyCommonFunctions.hideLoader();
    }

    public void showLoginErrorMessage(String errorMessage) {
        TextView errorMessageTextView = findViewById(R.id.login_error_message);
        errorMessageTextView.setText(errorMessage);
        // Nothing in this class hides the container again, so an error stays on screen until a
        // later error replaces its text.
        errorMessageContainer.setVisibility(View.VISIBLE);
    }

    public void startSafetyLoginByQRActivity() {
        // Without camera permission this call only asks for it and does not open the scanner; the
        // user has to tap again once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, SafetyLoginByQRActivity.class);
            // SCAN_QR_CODE_REQUEST is the request code that onActivityResult checks.
            startActivityForResult(intent, SafetyConstants.SCAN_QR_CODE_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private void changeLoginButtonState(Boolean enabled) {
        // Background drawable and tint are swapped together so the button's look matches its
        // enabled state.
        loginButton.setEnabled(enabled);
        if (enabled) {
            loginButton.setBackground(getResources().getDrawable(R.drawable.login_button_enabled_background_drawable));
            loginButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme_yellow)));
        } else {
            loginButton.setBackground(getResources().getDrawable(R.drawable.login_button_disabled_background_drawable));
            loginButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.login_button_disabled_color)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanner closed by back press or its back image finishes without setResult, so it
        // arrives here as a cancel and is ignored.
        if (requestCode == SafetyConstants.SCAN_QR_CODE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // the scanned code holds the username and password separated by a tab
            String resultData = data.getStringExtra("RawValue");
            // Exactly two parts are needed: user, a tab, then secret gives two and logs in; text
            // with no tab gives one; user followed by a lone tab also gives one, because split
            // drops trailing empty strings.
            String parts[] = resultData.split("\\t");
            if(parts.length == 2)
                postLoginByQR(parts[0], parts[1]);
            else
                Toast.makeText(this, "Wrong QR scanned!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press goes through finishThisActivity so the application drops its reference to
        // this activity.
        finishThisActivity();
    }

    private void finishThisActivity() {
        safetyMainClass.setSafetyLoginActivity(null);
        finish();
    }
}
