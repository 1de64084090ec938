// Stand-in for the interface Realm's annotation processor generates for SafetyChildrenDB: one realmGet$/realmSet$ pair per persisted field.
package io.realm;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyCompositeIdDB;

/**
 * The Integer and Boolean accessors can return null, but the boolean one cannot; id links to a
 * separate stored SafetyCompositeIdDB object.
 */
public interface com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyChildrenDBRealmProxyInterface {
    Integer realmGet$id1();

    void realmSet$id1(Integer value);

    Integer realmGet$id2();

    void realmSet$id2(Integer value);

    Integer realmGet$sessionId();

    void realmSet$sessionId(Integer value);

    SafetyCompositeIdDB realmGet$id();

    void realmSet$id(SafetyCompositeIdDB value);

    String realmGet$classNameAr();

    void realmSet$classNameAr(String value);

    String realmGet$classNameEn();

    void realmSet$classNameEn(String value);

    String realmGet$classNameFr();

    void realmSet$classNameFr(String value);

    String realmGet$sectionNameAr();

    void realmSet$sectionNameAr(String value);

    String realmGet$sectionNameEn();

    void realmSet$sectionNameEn(String value);

    String realmGet$sectionNameFr();

    void realmSet$sectionNameFr(String value);

    String realmGet$fullNameAr();

    void realmSet$fullNameAr(String value);

    String realmGet$fullNameEn();

    void realmSet$fullNameEn(String value);

    String realmGet$fullNameFr();

    void realmSet$fullNameFr(String value);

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

    String realmGet$profileImage();

    void realmSet$profileImage(String value);

    String realmGet$profileImageURL();

    void realmSet$profileImageURL(String value);

    String realmGet$status();

    void realmSet$status(String value);

    String realmGet$message();

    void realmSet$message(String value);

    String realmGet$color();

    void realmSet$color(String value);

    String realmGet$userHashId();

    void realmSet$userHashId(String value);

    Boolean realmGet$droppedInHomeZone();

    void realmSet$droppedInHomeZone(Boolean value);

    boolean realmGet$absent();

    void realmSet$absent(boolean value);

    String realmGet$generatedParentKey();

    void realmSet$generatedParentKey(String value);

    String realmGet$generatedUserKey();

    void realmSet$generatedUserKey(String value);
}
