/*
 * Realm-persisted record of per-device app settings: a device id key, two notification token
 * strings and a locale. Public getters read through the realmGet$ accessors, so a Realm-managed
 * proxy subclass, which overrides them, reads stored values while an unmanaged instance just
 * returns its fields.
 */
package com.telsavio.safety.SafetyVersionOnePackage.RealmModels;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_telsavio_safety_SafetyVersionOnePackage_RealmModels_AppSettingsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class AppSettings extends RealmObject
        implements com_telsavio_safety_SafetyVersionOnePackage_RealmModels_AppSettingsRealmProxyInterface {

    /**
     * Realm primary key; each AppSettings row needs a distinct deviceId.
     */
    @PrimaryKey
    public String deviceId;
    public String tempFcmToken;
    public String fcmToken;
    public String appLocale;

    public AppSettings() {
        // Only a Realm proxy instance gets its object context injected here; a plain new
        // AppSettings() skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through the accessor rather than the field so a managed proxy stores the default
        // too; every new instance starts with locale en.
        realmSet$appLocale("en");
    }

    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public String getFcmToken() {
        return realmGet$fcmToken();
    }

    public String getTempFcmToken() {
        return realmGet$tempFcmToken();
    }

    public String getAppLocale() {
        return realmGet$appLocale();
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$tempFcmToken() {
        return tempFcmToken;
    }

    @Override
    public String realmGet$fcmToken() {
        return fcmToken;
    }

    @Override
    public String realmGet$appLocale() {
        return appLocale;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$tempFcmToken(String tempFcmToken) {
        this.tempFcmToken = tempFcmToken;
    }

    @Override
    public void realmSet$fcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    @Override
    public void realmSet$appLocale(String appLocale) {
        this.appLocale = appLocale;
    }
}
