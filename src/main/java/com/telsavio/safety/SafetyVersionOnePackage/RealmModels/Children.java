/*
 * Realm-persisted record of one child, keyed by generatedUserKey, that stores each name, class and
 * section in Arabic, English and French columns and builds LocalizedField values from each trio on
 * demand. Identity is held twice: as the id1, id2 and sessionId numbers, which getThreeCompositeId
 * bundles, and as a linked Id object. Every public getter and setter goes through a realmGet$ or
 * realmSet$ accessor so that, once the object is a Realm-managed proxy, reads and writes reach the
 * database rather than the plain fields. The @JsonIgnore getters keep derived values out of
 * Jackson serialization.
 */
package com.telsavio.safety.SafetyVersionOnePackage.RealmModels;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.ThreeCompositeId;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ChildrenRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Children extends RealmObject
        implements com_telsavio_safety_SafetyVersionOnePackage_RealmModels_ChildrenRealmProxyInterface {

    /**
     * Injects the Realm object context only when this instance is a managed proxy; an object built
     * with new stays unmanaged until it is copied into a Realm.
     */
    public Children() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @JsonIgnore
    public ThreeCompositeId getThreeCompositeId() {
        // Builds a new ThreeCompositeId on each call from id1, id2 and sessionId in that order;
        // any of the three Integers may be null.
        return new ThreeCompositeId(realmGet$id1(), realmGet$id2(), realmGet$sessionId());
    }


    @JsonIgnore
    public LocalizedField getFirstName() {
        // Each LocalizedField is built in (Arabic, English, French) order; the same argument order
        // is used for every name, class and section trio in this class.
        return new LocalizedField(realmGet$firstNameAr(), realmGet$firstNameEn(), realmGet$firstNameFr());
    }

    @JsonIgnore
    public LocalizedField getMiddleName() {
        return new LocalizedField(realmGet$middleNameAr(), realmGet$middleNameEn(), realmGet$middleNameFr());
    }

    @JsonIgnore
    public LocalizedField getLastName() {
        return new LocalizedField(realmGet$lastNameAr(), realmGet$lastNameEn(), realmGet$lastNameFr());
    }

    @JsonIgnore
    public LocalizedField getFullName() {
        // The stored full names are used as a set whenever the English one is non-null, even if
        // the Arabic or French one is null; only when English is null is every language rebuilt
        // from the parts.
        if (realmGet$fullNameEn() != null) {
            return new LocalizedField(realmGet$fullNameAr(), realmGet$fullNameEn(), realmGet$fullNameFr());
        } else {
            // Otherwise each language joins first, middle and last with single spaces, leaving out
            // those not set. For example, "A", "B", "C" gives "A B C" and "A", null, "C" gives "A C".
            return new LocalizedField(LocalizedField.joinNames(getFirstName().getAr(), getMiddleName().getAr(), getLastName().getAr()),
                    LocalizedField.joinNames(getFirstName().getEn(), getMiddleName().getEn(), getLastName().getEn()),
                    LocalizedField.joinNames(getFirstName().getFr(), getMiddleName().getFr(), getLastName().getFr()));
        }
    }

    @JsonIgnore
    public LocalizedField getClassName() {
        return new LocalizedField(realmGet$classNameAr(), realmGet$classNameEn(), realmGet$classNameFr());
    }

    public String getUserFullName(String language) {
        // Uses the same full-name choice as getFullName, then hands the language code to
        // LocalizedField for the pick; the fullname column is not consulted.
        return getFullName().getLocalizedFiledByLocal(language);
    }

    public ThreeCompositeId getUserId() {
        // Alias of getThreeCompositeId without @JsonIgnore, so under Jackson's default getter
        // detection it is written out as a userId property.
        return getThreeCompositeId();
    }

    public LocalizedField grabSectionName() {
        // Not named as a getter, so Jackson's default bean detection does not serialize it; reads
        // the three section-name columns in (Arabic, English, French) order.
        return new LocalizedField(realmGet$sectionNameAr(), realmGet$sectionNameEn(), realmGet$sectionNameFr());
    }

    /**
     * id1 and id2 are boxed Integers, so unlike the primitive fields they may be null when the
     * source data leaves them out.
     */
    public Integer id1;

    public Integer id2;

    /**
     * Realm primary key; a second Children with the same generatedUserKey cannot be inserted as a
     * new row.
     */
    @PrimaryKey
    public String generatedUserKey;

    public String generatedParentKey;

    public String userHashId;

    public String firstNameAr;

    public String middleNameAr;

    public String lastNameAr;

    public String firstNameEn;

    public String middleNameEn;

    public String lastNameEn;

    public String firstNameFr;

    public String middleNameFr;

    public String lastNameFr;

    public String fullNameAr;

    /**
     * getFullName checks only this field to decide whether the stored full names are used.
     */
    public String fullNameEn;

    public String fullNameFr;

    /**
     * Single-language name column; getFullName and getUserFullName never read it, and it has only
     * realm accessors.
     */
    public String fullname;

    /**
     * Primitive, so it defaults to false; isAbsent and getAbsent both return it.
     */
    public boolean absent;

    public String profileImage;

    public String profileImageURL;

    public String classNameAr;

    public String classNameEn;

    public String classNameFr;

    /**
     * Third part of the composite id, after id1 and id2.
     */
    public Integer sessionId;

    public String sectionNameAr;

    public String sectionNameEn;

    public String sectionNameFr;

    /**
     * Link to a separate Id object with its own numeric id and session id; nothing here derives it
     * from id1, id2 or sessionId.
     */
    public Id id;

    /**
     * Boxed, so it may be null, unlike absent.
     */
    public Boolean droppedInHomeZone;

    public String status;

    public String color;

    public String message;

    public Id getId() {
        return realmGet$id();
    }

    public void setId(Id id) {
        realmSet$id(id);
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public boolean isAbsent() {
        return realmGet$absent();
    }

    public String getStatus() {
        return realmGet$status();
    }

    public boolean getAbsent() {
        return realmGet$absent();
    }

    public boolean getDroppedInHomeZone() {
        // Unboxes realmGet$droppedInHomeZone, so calling it while droppedInHomeZone is null throws
        // NullPointerException; the value must be set first.
        return realmGet$droppedInHomeZone();
    }

    public void setAbsent(boolean absent) {
        realmSet$absent(absent);
    }

    public void setDroppedInHomeZone(boolean droppedInHomeZone) {
        // The primitive argument is boxed on the way in, so this setter can never store null.
        realmSet$droppedInHomeZone(droppedInHomeZone);
    }

    public void setGeneratedUserKey(String generatedUserKey) {
        // Realm does not allow a managed object's primary key to change, so generatedUserKey has
        // to be set before the object is copied into a Realm.
        realmSet$generatedUserKey(generatedUserKey);
    }

    public void setGeneratedParentKey(String generatedParentKey) {
        realmSet$generatedParentKey(generatedParentKey);
    }

    public void setUserHashId(String userHashId) {
        realmSet$userHashId(userHashId);
    }

    public void setId1(Integer id1) {
        realmSet$id1(id1);
    }

    public void setId2(Integer id2) {
        realmSet$id2(id2);
    }

    public void setSessionId(Integer sessionId) {
        realmSet$sessionId(sessionId);
    }

    public void setProfileImage(String profileImage) {
        realmSet$profileImage(profileImage);
    }

    public void setProfileImageURL(String profileImageURL) {
        realmSet$profileImageURL(profileImageURL);
    }

    public void setFirstNameEn(String firstNameEn) {
        // Each name setter writes one language column; getFirstName and getFullName see the change
        // on their next call because they rebuild LocalizedField every time.
        realmSet$firstNameEn(firstNameEn);
    }

    public void setFirstNameAr(String firstNameAr) {
        realmSet$firstNameAr(firstNameAr);
    }

    public void setFirstNameFr(String firstNameFr) {
        realmSet$firstNameFr(firstNameFr);
    }

    public void setMiddleNameEn(String middleNameEn) {
        realmSet$middleNameEn(middleNameEn);
    }

    public void setMiddleNameAr(String middleNameAr) {
        realmSet$middleNameAr(middleNameAr);
    }

    public void setMiddleNameFr(String middleNameFr) {
        realmSet$middleNameFr(middleNameFr);
    }

    public void setLastNameEn(String lastNameEn) {
        realmSet$lastNameEn(lastNameEn);
    }

    public void setLastNameAr(String lastNameAr) {
        realmSet$lastNameAr(lastNameAr);
    }

    public void setLastNameFr(String lastNameFr) {
        realmSet$lastNameFr(lastNameFr);
    }

    public void setClassNameEn(String classNameEn) {
        // Class names are read back as a trio by getClassName; section names have no public setter
        // here, only realmSet$ accessors.
        realmSet$classNameEn(classNameEn);
    }

    public void setClassNameAr(String classNameAr) {
        realmSet$classNameAr(classNameAr);
    }

    public void setClassNameFr(String classNameFr) {
        realmSet$classNameFr(classNameFr);
    }

    /**
     * These accessors are the hooks a Realm proxy overrides to reach stored columns; on an
     * unmanaged object they read the fields directly, and the public getters above call them
     * rather than the fields.
     */
    public boolean realmGet$absent() {
        return absent;
    }

    public String realmGet$classNameAr() {
        return classNameAr;
    }

    public String realmGet$classNameEn() {
        return classNameEn;
    }

    public String realmGet$classNameFr() {
        return classNameFr;
    }

    public String realmGet$color() {
        return color;
    }

    public Boolean realmGet$droppedInHomeZone() {
        // Returns the boxed value as stored, null included; only getDroppedInHomeZone unboxes it.
        return droppedInHomeZone;
    }

    public String realmGet$firstNameAr() {
        return firstNameAr;
    }

    public String realmGet$firstNameEn() {
        return firstNameEn;
    }

    public String realmGet$firstNameFr() {
        return firstNameFr;
    }

    public String realmGet$fullNameAr() {
        return fullNameAr;
    }

    public String realmGet$fullNameEn() {
        return fullNameEn;
    }

    public String realmGet$fullNameFr() {
        return fullNameFr;
    }

    public String realmGet$fullname() {
        return fullname;
    }

    public String realmGet$generatedParentKey() {
        return generatedParentKey;
    }

    public String realmGet$generatedUserKey() {
        return generatedUserKey;
    }

    public Id realmGet$id() {
        return id;
    }

    public Integer realmGet$id1() {
        return id1;
    }

    public Integer realmGet$id2() {
        return id2;
    }

    public String realmGet$lastNameAr() {
        return lastNameAr;
    }

    public String realmGet$lastNameEn() {
        return lastNameEn;
    }

    public String realmGet$lastNameFr() {
        return lastNameFr;
    }

    public String realmGet$message() {
        return message;
    }

    public String realmGet$middleNameAr() {
        return middleNameAr;
    }

    public String realmGet$middleNameEn() {
        return middleNameEn;
    }

    public String realmGet$middleNameFr() {
        return middleNameFr;
    }

    public String realmGet$profileImage() {
        return profileImage;
    }

    public String realmGet$profileImageURL() {
        return profileImageURL;
    }

    public String realmGet$sectionNameAr() {
        return sectionNameAr;
    }

    public String realmGet$sectionNameEn() {
        return sectionNameEn;
    }

    public String realmGet$sectionNameFr() {
        return sectionNameFr;
    }

    public Integer realmGet$sessionId() {
        return sessionId;
    }

    public String realmGet$status() {
        return status;
    }

    public String realmGet$userHashId() {
        return userHashId;
    }

    /**
     * These are the only setter methods for fullNameAr, fullNameEn, fullNameFr, fullname, status
     * and the section names, since no public setters exist for them.
     */
    public void realmSet$absent(boolean absent) {
        this.absent = absent;
    }

    public void realmSet$classNameAr(String classNameAr) {
        this.classNameAr = classNameAr;
    }

    public void realmSet$classNameEn(String classNameEn) {
        this.classNameEn = classNameEn;
    }

    public void realmSet$classNameFr(String classNameFr) {
        this.classNameFr = classNameFr;
    }

    public void realmSet$color(String color) {
        this.color = color;
    }

    public void realmSet$droppedInHomeZone(Boolean droppedInHomeZone) {
        this.droppedInHomeZone = droppedInHomeZone;
    }

    public void realmSet$firstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
    }

    public void realmSet$firstNameEn(String firstNameEn) {
        this.firstNameEn = firstNameEn;
    }

    public void realmSet$firstNameFr(String firstNameFr) {
        this.firstNameFr = firstNameFr;
    }

    public void realmSet$fullNameAr(String fullNameAr) {
        this.fullNameAr = fullNameAr;
    }

    public void realmSet$fullNameEn(String fullNameEn) {
        this.fullNameEn = fullNameEn;
    }

    public void realmSet$fullNameFr(String fullNameFr) {
        this.fullNameFr = fullNameFr;
    }

    public void realmSet$fullname(String fullname) {
        this.fullname = fullname;
    }

    public void realmSet$generatedParentKey(String generatedParentKey) {
        this.generatedParentKey = generatedParentKey;
    }

    public void realmSet$generatedUserKey(String generatedUserKey) {
        this.generatedUserKey = generatedUserKey;
    }

    public void realmSet$id(Id id) {
        this.id = id;
    }

    public void realmSet$id1(Integer id1) {
        this.id1 = id1;
    }

    public void realmSet$id2(Integer id2) {
        this.id2 = id2;
    }

    public void realmSet$lastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
    }

    public void realmSet$lastNameEn(String lastNameEn) {
        this.lastNameEn = lastNameEn;
    }

    public void realmSet$lastNameFr(String lastNameFr) {
        this.lastNameFr = lastNameFr;
    }

    public void realmSet$message(String message) {
        this.message = message;
    }

    public void realmSet$middleNameAr(String middleNameAr) {
        this.middleNameAr = middleNameAr;
    }

    public void realmSet$middleNameEn(String middleNameEn) {
        this.middleNameEn = middleNameEn;
    }

    public void realmSet$middleNameFr(String middleNameFr) {
        this.middleNameFr = middleNameFr;
    }

    public void realmSet$profileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void realmSet$profileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public void realmSet$sectionNameAr(String sectionNameAr) {
        this.sectionNameAr = sectionNameAr;
    }

    public void realmSet$sectionNameEn(String sectionNameEn) {
        this.sectionNameEn = sectionNameEn;
    }

    public void realmSet$sectionNameFr(String sectionNameFr) {
        this.sectionNameFr = sectionNameFr;
    }

    public void realmSet$sessionId(Integer sessionId) {
        // Changing sessionId changes the next ThreeCompositeId built by getThreeCompositeId and
        // getUserId.
        this.sessionId = sessionId;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$userHashId(String userHashId) {
        this.userHashId = userHashId;
    }
}
