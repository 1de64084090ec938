package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyLocalizedField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

// One record per deviceId (primary key)
public class SafetyAppSettings extends RealmObject {
    @PrimaryKey
    public String deviceId;
    public String fcmToken;
    public String tempFcmToken;
    public String appLocale;

    public Integer appVersion;

    public Integer forceUpdateVersion;
    public String forceUpdateMessageEn;
    public String forceUpdateMessageAr;
    public String forceUpdateMessageFr;

    public String recommendedUpdateMessageEn;
    public String recommendedUpdateMessageAr;
    public String recommendedUpdateMessageFr;

    /**
     * Public no-arg constructor that Realm uses to build objects. Every non-key field except the
     * two token fields gets a non-null default. A fresh record has appLocale "en", both versions 0
     * and every message "".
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
     * Builds a new SafetyLocalizedField on each call from the current Ar, En and Fr values, passed
     * in that order.
     */
    public SafetyLocalizedField grabForceUpdateMessage(){
        return new SafetyLocalizedField(this.forceUpdateMessageAr, this.forceUpdateMessageEn, this.forceUpdateMessageFr);
    }

    public SafetyLocalizedField grabRecommendedUpdateMessage(){
        return new SafetyLocalizedField(this.recommendedUpdateMessageAr, this.recommendedUpdateMessageEn, this.recommendedUpdateMessageFr);
    }
}
