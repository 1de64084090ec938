// Stand-in for the interface Realm's annotation processor generates for SafetyUsersDB: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyParentLocationInfoDB;

public interface com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyUsersDBRealmProxyInterface {
    String realmGet$generatedUserKey();

    void realmSet$generatedUserKey(String value);

    Integer realmGet$id1();

    void realmSet$id1(Integer value);

    Integer realmGet$id2();

    void realmSet$id2(Integer value);

    Integer realmGet$sessionId();

    void realmSet$sessionId(Integer value);

    String realmGet$userHashId();

    void realmSet$userHashId(String value);

    String realmGet$userNumber();

    void realmSet$userNumber(String value);

    String realmGet$firstNameAr();

    void realmSet$firstNameAr(String value);

    String realmGet$firstNameEn();

    void realmSet$firstNameEn(String value);

    String realmGet$firstNameFr();

    void realmSet$firstNameFr(String value);

    String realmGet$middleNameAr();

    void realmSet$middleNameAr(String value);

    String realmGet$middleNameEn();

    void realmSet$middleNameEn(String value);

    String realmGet$middleNameFr();

    void realmSet$middleNameFr(String value);

    String realmGet$lastNameAr();

    void realmSet$lastNameAr(String value);

    String realmGet$lastNameEn();

    void realmSet$lastNameEn(String value);

    String realmGet$lastNameFr();

    void realmSet$lastNameFr(String value);

    String realmGet$fullNameAr();

    void realmSet$fullNameAr(String value);

    String realmGet$fullNameEn();

    void realmSet$fullNameEn(String value);

    String realmGet$fullNameFr();

    void realmSet$fullNameFr(String value);

    String realmGet$profileImageURL();

    void realmSet$profileImageURL(String value);

    boolean realmGet$isActive();

    void realmSet$isActive(boolean value);

    boolean realmGet$hasRequestedHomeLocation();

    void realmSet$hasRequestedHomeLocation(boolean value);

    boolean realmGet$hasHomeLocation();

    void realmSet$hasHomeLocation(boolean value);

    boolean realmGet$hasPickupLocation();

    void realmSet$hasPickupLocation(boolean value);

    boolean realmGet$parentCustomLocationEnabled();

    void realmSet$parentCustomLocationEnabled(boolean value);

    RealmList<String> realmGet$restrictedSystemLanguages();

    void realmSet$restrictedSystemLanguages(RealmList<String> value);

    String realmGet$sectionNameAr();

    void realmSet$sectionNameAr(String value);

    String realmGet$sectionNameEn();

    void realmSet$sectionNameEn(String value);

    String realmGet$sectionNameFr();

    void realmSet$sectionNameFr(String value);

    SafetyParentLocationInfoDB realmGet$safetyParentLocationInfoDB();

    void realmSet$safetyParentLocationInfoDB(SafetyParentLocationInfoDB value);

    String realmGet$authToken();

    void realmSet$authToken(String value);
}
