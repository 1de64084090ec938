/*
 * Holds per-device app settings in Realm: messaging tokens, the locale, version numbers, and force
 * and recommended update texts in Arabic, English and French. The constructor gives the locale,
 * versions and messages defaults, while the key and tokens start unset. The two grab methods
 * bundle one message triple into a SafetyLocalizedField for callers. The realmGet$ and realmSet$
 * methods read and write the public fields directly.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyLocalizedField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

// One record per deviceId (primary key)
public class SafetyAppSettings extends RealmObject {
    @PrimaryKey
    public String deviceId;
    /**
     * fcmToken and tempFcmToken get no default, so they are null until something sets them.
     */
    public String fcmToken;
    public String tempFcmToken;
    public String appLocale;

    /**
     * Boxed Integer, so it can hold null after a setter call even though the constructor starts it
     * at 0.
     */
    public Integer appVersion;

    /**
     * forceUpdateVersion starts at 0, and its three messages start as empty strings.
     */
    public Integer forceUpdateVersion;
    public String forceUpdateMessageEn;
    public String forceUpdateMessageAr;
    public String forceUpdateMessageFr;

    public String recommendedUpdateMessageEn;
    public String recommendedUpdateMessageAr;
    public String recommendedUpdateMessageFr;

    /**
     * Fills every non-key field except the two tokens: appLocale "en", both versions 0 and all six
     * messages "". Code that reads a message before any server value arrives gets empty text, not
     * null.
     */
    public SafetyAppSettings()
    {
        appLocale = "en";

        appVersion = 0;
        forceUpdateVersion = 0;
        forceUpdateMessageEn = "";
        forceUpdateMessageAr = "";
        forceUpdateMessageFr = "";

        recommendedUpdateMessageEn = "";
        recommendedUpdateMessageAr = "";
        recommendedUpdateMessageFr = "";
    }

    /**
     * Passes the Arabic text first, then English, then French. A new SafetyLocalizedField is built
     * on each call from the current strings, so later changes to the fields do not reach one
     * already returned.
     */
    public SafetyLocalizedField grabForceUpdateMessage(){
        return new SafetyLocalizedField(this.forceUpdateMessageAr, this.forceUpdateMessageEn, this.forceUpdateMessageFr);
    }

    /**
     * Uses the same Arabic, English, French order as the force-update bundle, built from the
     * recommended-update fields.
     */
    public SafetyLocalizedField grabRecommendedUpdateMessage(){
        return new SafetyLocalizedField(this.recommendedUpdateMessageAr, this.recommendedUpdateMessageEn, this.recommendedUpdateMessageFr);
    }

    /**
     * Each getter and setter pair below reads or writes its public field as is, with no
     * conversion, null check or validation.
     */
    public String realmGet$deviceId() {
        return deviceId;
    }

    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String realmGet$fcmToken() {
        return fcmToken;
    }

    public void realmSet$fcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String realmGet$tempFcmToken() {
        return tempFcmToken;
    }

    public void realmSet$tempFcmToken(String tempFcmToken) {
        this.tempFcmToken = tempFcmToken;
    }

    public String realmGet$appLocale() {
        return appLocale;
    }

    public void realmSet$appLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    /**
     * May return null if realmSet$appVersion was given null, since the field is boxed.
     */
    public Integer realmGet$appVersion() {
        return appVersion;
    }

    public void realmSet$appVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    public Integer realmGet$forceUpdateVersion() {
        return forceUpdateVersion;
    }

    public void realmSet$forceUpdateVersion(Integer forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public String realmGet$forceUpdateMessageEn() {
        return forceUpdateMessageEn;
    }

    public void realmSet$forceUpdateMessageEn(String forceUpdateMessageEn) {
        this.forceUpdateMessageEn = forceUpdateMessageEn;
    }

    public String realmGet$forceUpdateMessageAr() {
        return forceUpdateMessageAr;
    }

    public void realmSet$forceUpdateMessageAr(String forceUpdateMessageAr) {
        this.forceUpdateMessageAr = forceUpdateMessageAr;
    }

    public String realmGet$forceUpdateMessageFr() {
        return forceUpdateMessageFr;
    }

    public void realmSet$forceUpdateMessageFr(String forceUpdateMessageFr) {
        this.forceUpdateMessageFr = forceUpdateMessageFr;
    }

    public String realmGet$recommendedUpdateMessageEn() {
        return recommendedUpdateMessageEn;
    }

    public void realmSet$recommendedUpdateMessageEn(String recommendedUpdateMessageEn) {
        this.recommendedUpdateMessageEn = recommendedUpdateMessageEn;
    }

    public String realmGet$recommendedUpdateMessageAr() {
        return recommendedUpdateMessageAr;
    }

    public void realmSet$recommendedUpdateMessageAr(String recommendedUpdateMessageAr) {
        this.recommendedUpdateMessageAr = recommendedUpdateMessageAr;
    }

    public String realmGet$recommendedUpdateMessageFr() {
        return recommendedUpdateMessageFr;
    }

    public void realmSet$recommendedUpdateMessageFr(String recommendedUpdateMessageFr) {
        this.recommendedUpdateMessageFr = recommendedUpdateMessageFr;
    }
}
