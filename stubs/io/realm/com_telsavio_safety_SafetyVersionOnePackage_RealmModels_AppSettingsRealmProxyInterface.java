// Stand-in for the interface Realm's annotation processor generates for AppSettings: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

public interface com_telsavio_safety_SafetyVersionOnePackage_RealmModels_AppSettingsRealmProxyInterface {
    String realmGet$deviceId();

    void realmSet$deviceId(String value);

    String realmGet$tempFcmToken();

    void realmSet$tempFcmToken(String value);

    String realmGet$fcmToken();

    void realmSet$fcmToken(String value);

    String realmGet$appLocale();

    void realmSet$appLocale(String value);
}
