/*
 * Stores one user record in a Realm database and adds helpers that turn its per-language name
 * columns and its three numeric ids into value objects. Each stored value is a public field with a
 * realmGet$/realmSet$ accessor pair from the proxy interface. Realm's generated proxy overrides
 * these accessors, so a managed instance reads and writes the database rather than the fields. For
 * that reason the helper methods read only through the accessors and never touch the fields, which
 * keeps them correct for both managed and unmanaged instances. Names and section names each come
 * in Arabic, English and French columns, and getFullName prefers the stored full name over one it
 * builds from the parts.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyLocalizedField;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyThreeCompositeId;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyParentLocationInfoDB;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyUsersDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm persists each non-static field of this class as a column, and it needs the public
 * no-argument constructor below to create proxies for this RealmObject subclass.
 */
@SuppressWarnings("unused")
public class SafetyUsersDB extends RealmObject
        implements com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyUsersDBRealmProxyInterface {

    //Primary Key
    @PrimaryKey
    public String generatedUserKey;

    //Fields
    public Integer id1;
    /**
     * id1, id2 and sessionId are boxed Integers, so any of them may be null, and the composite-id
     * helpers pass them on unchanged.
     */
    public Integer id2;
    public Integer sessionId;
    public String userHashId;
    public String userNumber;

    public String firstNameAr;
    public String firstNameEn;
    public String firstNameFr;

    public String middleNameAr;
    public String middleNameEn;
    public String middleNameFr;

    public String lastNameAr;
    public String lastNameEn;
    public String lastNameFr;

    public String fullNameAr;
    public String fullNameEn;
    public String fullNameFr;

    public String profileImageURL;
    /**
     * These primitive booleans cannot hold null and read as false until they are set.
     */
    public boolean isActive;

    public boolean hasRequestedHomeLocation;
    public boolean hasHomeLocation;
    public boolean hasPickupLocation;
    public boolean parentCustomLocationEnabled;

    /**
     * A Realm list of plain strings, which stays null on an unmanaged instance until it is
     * assigned.
     */
    public RealmList<String> restrictedSystemLanguages;

    public String sectionNameAr;
    public String sectionNameEn;
    public String sectionNameFr;

    /**
     * A link to a separate Realm object rather than a copy of its fields, and it may be null.
     */
    public SafetyParentLocationInfoDB safetyParentLocationInfoDB;

    public String authToken;

    /**
     * For an instance made with new, the instanceof check is false and nothing happens, so
     * unmanaged objects behave as plain Java objects.
     */
    public SafetyUsersDB() {
        // Managed proxies need their Realm context attached on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @JsonIgnore
    public SafetyLocalizedField getFirstName() {
        return new SafetyLocalizedField(realmGet$firstNameAr(), realmGet$firstNameEn(), realmGet$firstNameFr());
    }

    @JsonIgnore
    public SafetyLocalizedField getMiddleName() {
        return new SafetyLocalizedField(realmGet$middleNameAr(), realmGet$middleNameEn(), realmGet$middleNameFr());
    }

    @JsonIgnore
    public SafetyLocalizedField getLastName() {
        return new SafetyLocalizedField(realmGet$lastNameAr(), realmGet$lastNameEn(), realmGet$lastNameFr());
    }

    @JsonIgnore
    public SafetyLocalizedField getFullName() {
        // Only the English full name decides the branch. When it is set, all three stored full
        // names are returned as they are, even if the Arabic or French one is null.
        if (realmGet$fullNameEn() != null) {
            return new SafetyLocalizedField(realmGet$fullNameAr(), realmGet$fullNameEn(), realmGet$fullNameFr());
        } else {
            // Built from first, middle and last, joined by single spaces; a missing middle name is
            // left out. An empty middle name leaves a double space.
            return new SafetyLocalizedField(
                    getFirstName().getAr() + (getMiddleName().getAr() != null ? " " + getMiddleName().getAr() : "") + " " + getLastName().getAr(),
                    getFirstName().getEn() + (getMiddleName().getEn() != null ? " " + getMiddleName().getEn() : "") + " " + getLastName().getEn(),
                    getFirstName().getFr() + (getMiddleName().getFr() != null ? " " + getMiddleName().getFr() : "") + " " + getLastName().getFr()
            );
        }
    }

    /**
     * Joins the three ids with @ separators, so 4, 7 and 12 give "4@7@12". A null id appears as
     * null in the string.
     */
    @JsonIgnore
    public String getUniqueThreeCompositeIdAsString() {
        return realmGet$id1() + "@" + realmGet$id2() + "@" + realmGet$sessionId() ;
    }

    /**
     * Returns the same three ids as a value object instead of a string, in the order id1, id2,
     * sessionId.
     */
    @JsonIgnore
    public SafetyThreeCompositeId grabThreeCompositeId() {
        return new SafetyThreeCompositeId(realmGet$id1(), realmGet$id2(), realmGet$sessionId());
    }


    /**
     * On an unmanaged instance these accessors only read and write the public fields. A managed
     * proxy overrides each pair to go through the database instead, so other code should use the
     * accessors rather than the fields.
     */
    @Override
    public String realmGet$generatedUserKey() {
        return generatedUserKey;
    }

    /**
     * Realm keeps primary keys unique across stored objects and does not allow the key of an
     * already managed object to be changed through this setter.
     */
    @Override
    public void realmSet$generatedUserKey(String generatedUserKey) {
        this.generatedUserKey = generatedUserKey;
    }

    @Override
    public Integer realmGet$id1() {
        return id1;
    }

    @Override
    public void realmSet$id1(Integer id1) {
        this.id1 = id1;
    }

    @Override
    public Integer realmGet$id2() {
        return id2;
    }

    @Override
    public void realmSet$id2(Integer id2) {
        this.id2 = id2;
    }

    @Override
    public Integer realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public void realmSet$sessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String realmGet$userHashId() {
        return userHashId;
    }

    @Override
    public void realmSet$userHashId(String userHashId) {
        this.userHashId = userHashId;
    }

    @Override
    public String realmGet$userNumber() {
        return userNumber;
    }

    @Override
    public void realmSet$userNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String realmGet$firstNameAr() {
        return firstNameAr;
    }

    @Override
    public void realmSet$firstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
    }

    @Override
    public String realmGet$firstNameEn() {
        return firstNameEn;
    }

    @Override
    public void realmSet$firstNameEn(String firstNameEn) {
        this.firstNameEn = firstNameEn;
    }

    @Override
    public String realmGet$firstNameFr() {
        return firstNameFr;
    }

    @Override
    public void realmSet$firstNameFr(String firstNameFr) {
        this.firstNameFr = firstNameFr;
    }

    @Override
    public String realmGet$middleNameAr() {
        return middleNameAr;
    }

    @Override
    public void realmSet$middleNameAr(String middleNameAr) {
        this.middleNameAr = middleNameAr;
    }

    @Override
    public String realmGet$middleNameEn() {
        return middleNameEn;
    }

    @Override
    public void realmSet$middleNameEn(String middleNameEn) {
        this.middleNameEn = middleNameEn;
    }

    @Override
    public String realmGet$middleNameFr() {
        return middleNameFr;
    }

    @Override
    public void realmSet$middleNameFr(String middleNameFr) {
        this.middleNameFr = middleNameFr;
    }

    @Override
    public String realmGet$lastNameAr() {
        return lastNameAr;
    }

    @Override
    public void realmSet$lastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
    }

    @Override
    public String realmGet$lastNameEn() {
        return lastNameEn;
    }

    @Override
    public void realmSet$lastNameEn(String lastNameEn) {
        this.lastNameEn = lastNameEn;
    }

    @Override
    public String realmGet$lastNameFr() {
        return lastNameFr;
    }

    @Override
    public void realmSet$lastNameFr(String lastNameFr) {
        this.lastNameFr = lastNameFr;
    }

    @Override
    public String realmGet$fullNameAr() {
        return fullNameAr;
    }

    @Override
    public void realmSet$fullNameAr(String fullNameAr) {
        this.fullNameAr = fullNameAr;
    }

    @Override
    public String realmGet$fullNameEn() {
        return fullNameEn;
    }

    @Override
    public void realmSet$fullNameEn(String fullNameEn) {
        this.fullNameEn = fullNameEn;
    }

    @Override
    public String realmGet$fullNameFr() {
        return fullNameFr;
    }

    @Override
    public void realmSet$fullNameFr(String fullNameFr) {
        this.fullNameFr = fullNameFr;
    }

    @Override
    public String realmGet$profileImageURL() {
        return profileImageURL;
    }

    @Override
    public void realmSet$profileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    /**
     * Like every accessor in this class, this one carries the full field name after the $ sign,
     * including the is prefix, so it lines up with the proxy interface's method names.
     */
    @Override
    public boolean realmGet$isActive() {
        return isActive;
    }

    @Override
    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public boolean realmGet$hasRequestedHomeLocation() {
        return hasRequestedHomeLocation;
    }

    @Override
    public void realmSet$hasRequestedHomeLocation(boolean hasRequestedHomeLocation) {
        this.hasRequestedHomeLocation = hasRequestedHomeLocation;
    }

    @Override
    public boolean realmGet$hasHomeLocation() {
        return hasHomeLocation;
    }

    @Override
    public void realmSet$hasHomeLocation(boolean hasHomeLocation) {
        this.hasHomeLocation = hasHomeLocation;
    }

    @Override
    public boolean realmGet$hasPickupLocation() {
        return hasPickupLocation;
    }

    @Override
    public void realmSet$hasPickupLocation(boolean hasPickupLocation) {
        this.hasPickupLocation = hasPickupLocation;
    }

    @Override
    public boolean realmGet$parentCustomLocationEnabled() {
        return parentCustomLocationEnabled;
    }

    @Override
    public void realmSet$parentCustomLocationEnabled(boolean parentCustomLocationEnabled) {
        this.parentCustomLocationEnabled = parentCustomLocationEnabled;
    }

    /**
     * Returns the list reference itself, so changes to it change this record's list. On a managed
     * object, such changes need an open write transaction.
     */
    @Override
    public RealmList<String> realmGet$restrictedSystemLanguages() {
        return restrictedSystemLanguages;
    }

    /**
     * Replaces the whole list reference instead of copying the items into the current list.
     */
    @Override
    public void realmSet$restrictedSystemLanguages(RealmList<String> restrictedSystemLanguages) {
        this.restrictedSystemLanguages = restrictedSystemLanguages;
    }

    @Override
    public String realmGet$sectionNameAr() {
        return sectionNameAr;
    }

    @Override
    public void realmSet$sectionNameAr(String sectionNameAr) {
        this.sectionNameAr = sectionNameAr;
    }

    @Override
    public String realmGet$sectionNameEn() {
        return sectionNameEn;
    }

    @Override
    public void realmSet$sectionNameEn(String sectionNameEn) {
        this.sectionNameEn = sectionNameEn;
    }

    @Override
    public String realmGet$sectionNameFr() {
        return sectionNameFr;
    }

    @Override
    public void realmSet$sectionNameFr(String sectionNameFr) {
        this.sectionNameFr = sectionNameFr;
    }

    @Override
    public SafetyParentLocationInfoDB realmGet$safetyParentLocationInfoDB() {
        return safetyParentLocationInfoDB;
    }

    /**
     * Sets the link to the other object, and passing null clears it.
     */
    @Override
    public void realmSet$safetyParentLocationInfoDB(SafetyParentLocationInfoDB safetyParentLocationInfoDB) {
        this.safetyParentLocationInfoDB = safetyParentLocationInfoDB;
    }

    /**
     * Stored as an ordinary string column like the name fields, with no change made on read or
     * write.
     */
    @Override
    public String realmGet$authToken() {
        return authToken;
    }

    @Override
    public void realmSet$authToken(String authToken) {
        this.authToken = authToken;
    }


}
