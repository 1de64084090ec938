/*
 * Stores one child record as a Realm object and rebuilds grouped values from its flat columns.
 * Three Integer columns form a SafetyThreeCompositeId, and each Ar/En/Fr triple of strings is
 * wrapped in a SafetyLocalizedField. Every helper, getter and setter reads and writes through the
 * realmGet$/realmSet$ pairs rather than the fields. That way a Realm proxy that overrides those
 * pairs serves the stored row, while a plain instance just uses its own fields. The @JsonIgnore
 * getters keep the derived objects out of Jackson's property list, and unknown JSON properties are
 * skipped.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyLocalizedField;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyThreeCompositeId;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyChildrenDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyChildrenDB extends RealmObject
        implements com_telsavio_safety_SafetyVersionTwoPackage_SafetyDatabasePackage_SafetyDatabaseDtoPackage_SafetyChildrenDBRealmProxyInterface
{
    /**
     * id1, id2 and sessionId are read in this order by getThreeCompositeId to form the three-part
     * id.
     */
    public Integer id1;
    public Integer id2;
    public Integer sessionId;

    /**
     * A linked composite id object, stored apart from the three Integer columns above and reached
     * through getId and setId.
     */
    public SafetyCompositeIdDB id;

    public String classNameAr;
    public String classNameEn;
    public String classNameFr;

    public String sectionNameAr;
    public String sectionNameEn;
    public String sectionNameFr;

    /**
     * When fullNameEn is non-null, getFullName returns these three values as stored; otherwise it
     * assembles the name from the first, middle and last parts.
     */
    public String fullNameAr;
    public String fullNameEn;
    public String fullNameFr;

    public String firstNameAr;
    public String firstNameEn;
    public String firstNameFr;

    public String middleNameAr;
    public String middleNameEn;
    public String middleNameFr;

    public String lastNameAr;
    public String lastNameEn;
    public String lastNameFr;

    public String profileImage;
    public String profileImageURL;
    public String status;
    public String message;
    public String color;
    public String userHashId;

    /**
     * Boxed, so it can be null; getDroppedInHomeZone reports a null as false.
     */
    public Boolean droppedInHomeZone;
    /**
     * Primitive, so it defaults to false and can never be null; both isAbsent and getAbsent read
     * it.
     */
    public boolean absent;


    public String generatedParentKey;
    /**
     * Realm requires each row to have a distinct value here, so this key identifies the child row.
     */
    @PrimaryKey
    public String generatedUserKey;

    /**
     * When Realm creates this object as a proxy subclass, the object context is injected here so
     * the overridden accessors are bound before any use; a plain new instance skips this and keeps
     * its values in its own fields.
     */
    public SafetyChildrenDB()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }



    @JsonIgnore
    public SafetyThreeCompositeId getThreeCompositeId()
    {
        // Argument order is id1, id2, sessionId, and a new object is built on every call, so
        // changing the result does not change this row.
        return new SafetyThreeCompositeId(realmGet$id1(), realmGet$id2() ,realmGet$sessionId());
    }

    @JsonIgnore
    public SafetyLocalizedField getFirstName()
    {
        return new SafetyLocalizedField(realmGet$firstNameAr(), realmGet$firstNameEn(), realmGet$firstNameFr());
    }

    @JsonIgnore
    public SafetyLocalizedField getMiddleName()
    {
        return new SafetyLocalizedField(realmGet$middleNameAr(), realmGet$middleNameEn(), realmGet$middleNameFr());
    }

    @JsonIgnore
    public SafetyLocalizedField getLastName()
    {
        return new SafetyLocalizedField(realmGet$lastNameAr(), realmGet$lastNameEn(), realmGet$lastNameFr());
    }

    @JsonIgnore
    public SafetyLocalizedField getFullName() {
        // Only the English full name picks the branch: if it is set, the Ar and Fr full names are
        // returned as stored, even when they are null.
        if (realmGet$fullNameEn() != null) {
            return new SafetyLocalizedField(realmGet$fullNameAr(), realmGet$fullNameEn(), realmGet$fullNameFr());
        }  else {
            // Each language is first, middle and last joined by single spaces, e.g. "Sara", "M"
            // and "Ali" give "Sara M Ali"; a missing middle name is left out: "Sara Ali".
            return new SafetyLocalizedField(
                    getFirstName().getAr()
                            + (getMiddleName().getAr() != null ? " " + getMiddleName().getAr() : "")
                            + " " + getLastName().getAr()
                    ,
                    getFirstName().getEn()
                            + (getMiddleName().getEn() != null ? " " + getMiddleName().getEn() : "")
                            + " " + getLastName().getEn()
                    ,
                    getFirstName().getFr()
                            + (getMiddleName().getFr() != null ? " " + getMiddleName().getFr() : "")
                            + " " + getLastName().getFr()
            );
        }
    }
    @JsonIgnore
    public SafetyLocalizedField getClassName() {
        return new SafetyLocalizedField(realmGet$classNameAr(), realmGet$classNameEn(), realmGet$classNameFr());
    }

    public String getUserFullName(String local)
    {
        // Language selection is left to SafetyLocalizedField.getLocalizedFiledByLocal, and the
        // name follows the same fallback as getFullName.
        return getFullName().getLocalizedFiledByLocal(local);
    }

    public SafetyThreeCompositeId getUserId()
    {
        // Gives the same value as getThreeCompositeId, but without @JsonIgnore, so Jackson can
        // expose it as a userId property.
        return getThreeCompositeId();
    }

    public SafetyLocalizedField grabSectionName()
    {
        return new SafetyLocalizedField(realmGet$sectionNameAr(), realmGet$sectionNameEn(), realmGet$sectionNameFr());

    }


    public SafetyCompositeIdDB getId() {
        return realmGet$id();
    }

    public void setId(SafetyCompositeIdDB id) {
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

    /**
     * isAbsent and getAbsent return the same column, so either bean naming style finds it.
     */
    public boolean isAbsent() {
        return realmGet$absent();
    }

    public boolean getAbsent(){
        return realmGet$absent();
    }

    public String getStatus() {
        return realmGet$status();
    }

    /**
     * Maps the nullable column to a primitive: null gives false, TRUE gives true, FALSE gives
     * false.
     */
    public boolean getDroppedInHomeZone() {
        return Boolean.TRUE.equals(realmGet$droppedInHomeZone());
    }

    public void setAbsent(boolean absent) {
        realmSet$absent(absent);
    }

    /**
     * The boolean is autoboxed before it is stored, so this setter never writes null.
     */
    public void setDroppedInHomeZone(boolean droppedInHomeZone) {
        realmSet$droppedInHomeZone(droppedInHomeZone);
    }

    /**
     * Each realmGet$/realmSet$ below touches only its own field on a plain instance; a Realm proxy
     * overrides them to read and write the stored row instead.
     */
    @Override
    public boolean realmGet$absent() {
        return absent;
    }

    @Override
    public String realmGet$classNameAr() {
        return classNameAr;
    }

    @Override
    public String realmGet$classNameEn() {
        return classNameEn;
    }

    @Override
    public String realmGet$classNameFr() {
        return classNameFr;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public Boolean realmGet$droppedInHomeZone() {
        return droppedInHomeZone;
    }

    @Override
    public String realmGet$firstNameAr() {
        return firstNameAr;
    }

    @Override
    public String realmGet$firstNameEn() {
        return firstNameEn;
    }

    @Override
    public String realmGet$firstNameFr() {
        return firstNameFr;
    }

    @Override
    public String realmGet$fullNameAr() {
        return fullNameAr;
    }

    @Override
    public String realmGet$fullNameEn() {
        return fullNameEn;
    }

    @Override
    public String realmGet$fullNameFr() {
        return fullNameFr;
    }

    @Override
    public String realmGet$generatedParentKey() {
        return generatedParentKey;
    }

    @Override
    public String realmGet$generatedUserKey() {
        return generatedUserKey;
    }

    @Override
    public SafetyCompositeIdDB realmGet$id() {
        return id;
    }

    @Override
    public Integer realmGet$id1() {
        return id1;
    }

    @Override
    public Integer realmGet$id2() {
        return id2;
    }

    @Override
    public String realmGet$lastNameAr() {
        return lastNameAr;
    }

    @Override
    public String realmGet$lastNameEn() {
        return lastNameEn;
    }

    @Override
    public String realmGet$lastNameFr() {
        return lastNameFr;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$middleNameAr() {
        return middleNameAr;
    }

    @Override
    public String realmGet$middleNameEn() {
        return middleNameEn;
    }

    @Override
    public String realmGet$middleNameFr() {
        return middleNameFr;
    }

    @Override
    public String realmGet$profileImage() {
        return profileImage;
    }

    @Override
    public String realmGet$profileImageURL() {
        return profileImageURL;
    }

    @Override
    public String realmGet$sectionNameAr() {
        return sectionNameAr;
    }

    @Override
    public String realmGet$sectionNameEn() {
        return sectionNameEn;
    }

    @Override
    public String realmGet$sectionNameFr() {
        return sectionNameFr;
    }

    @Override
    public Integer realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$userHashId() {
        return userHashId;
    }

    @Override
    public void realmSet$absent(boolean absent) {
        this.absent = absent;
    }

    @Override
    public void realmSet$classNameAr(String classNameAr) {
        this.classNameAr = classNameAr;
    }

    @Override
    public void realmSet$classNameEn(String classNameEn) {
        this.classNameEn = classNameEn;
    }

    @Override
    public void realmSet$classNameFr(String classNameFr) {
        this.classNameFr = classNameFr;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public void realmSet$droppedInHomeZone(Boolean droppedInHomeZone) {
        this.droppedInHomeZone = droppedInHomeZone;
    }

    @Override
    public void realmSet$firstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
    }

    @Override
    public void realmSet$firstNameEn(String firstNameEn) {
        this.firstNameEn = firstNameEn;
    }

    @Override
    public void realmSet$firstNameFr(String firstNameFr) {
        this.firstNameFr = firstNameFr;
    }

    @Override
    public void realmSet$fullNameAr(String fullNameAr) {
        this.fullNameAr = fullNameAr;
    }

    @Override
    public void realmSet$fullNameEn(String fullNameEn) {
        this.fullNameEn = fullNameEn;
    }

    @Override
    public void realmSet$fullNameFr(String fullNameFr) {
        this.fullNameFr = fullNameFr;
    }

    @Override
    public void realmSet$generatedParentKey(String generatedParentKey) {
        this.generatedParentKey = generatedParentKey;
    }

    @Override
    public void realmSet$generatedUserKey(String generatedUserKey) {
        this.generatedUserKey = generatedUserKey;
    }

    @Override
    public void realmSet$id(SafetyCompositeIdDB id) {
        this.id = id;
    }

    @Override
    public void realmSet$id1(Integer id1) {
        this.id1 = id1;
    }

    @Override
    public void realmSet$id2(Integer id2) {
        this.id2 = id2;
    }

    @Override
    public void realmSet$lastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
    }

    @Override
    public void realmSet$lastNameEn(String lastNameEn) {
        this.lastNameEn = lastNameEn;
    }

    @Override
    public void realmSet$lastNameFr(String lastNameFr) {
        this.lastNameFr = lastNameFr;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$middleNameAr(String middleNameAr) {
        this.middleNameAr = middleNameAr;
    }

    @Override
    public void realmSet$middleNameEn(String middleNameEn) {
        this.middleNameEn = middleNameEn;
    }

    @Override
    public void realmSet$middleNameFr(String middleNameFr) {
        this.middleNameFr = middleNameFr;
    }

    @Override
    public void realmSet$profileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public void realmSet$profileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    @Override
    public void realmSet$sectionNameAr(String sectionNameAr) {
        this.sectionNameAr = sectionNameAr;
    }

    @Override
    public void realmSet$sectionNameEn(String sectionNameEn) {
        this.sectionNameEn = sectionNameEn;
    }

    @Override
    public void realmSet$sectionNameFr(String sectionNameFr) {
        this.sectionNameFr = sectionNameFr;
    }

    @Override
    public void realmSet$sessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$userHashId(String userHashId) {
        this.userHashId = userHashId;
    }
}
