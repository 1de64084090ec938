package com.telsavio.safety.SafetyVersionOnePackage.QRCodePackage;

import com.telsavio.safety.SafetyVersionOnePackage.Main;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginByQRActivity;

/**
 * V2's scanner for V1: same layout and camera, same "RawValue" result. Main keeps no reference to
 * it and only gives the locale.
 */
public class LoginByQRActivity extends SafetyLoginByQRActivity {

    @Override
    protected String registerWithApplication(SafetyLoginByQRActivity activity) {
        return ((Main) getApplicationContext()).getCurrentLocale();
    }
}
