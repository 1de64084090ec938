/*
 * Holds one stored Realm user record: per-language name and section fields in Arabic, English and
 * French, account data such as tokens and an active flag, and three integer ids. The derived
 * getters put each name or section trio into a LocalizedField, always in Arabic, English, French
 * order. getFullName joins the name parts when no stored English full name exists. The three ids
 * form a composite key, both as an @-joined string and as a ThreeCompositeId. generatePrimaryKey
 * returns that string, but nothing in the class copies it into generatedUserKey.
 */
package com.telsavio.safety.SafetyVersionOnePackage.RealmModels;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.ThreeCompositeId;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Users extends RealmObject {

    /**
     * Realm primary key, so each stored user needs a distinct value. It changes only through
     * setGeneratedUserKey or direct field access, and is never filled from the ids automatically.
     */
    @PrimaryKey
    public String generatedUserKey;
    public String firstNameEn;
    public String firstNameAr;
    public String lastNameEn;
    public String lastNameAr;
    public String middleNameAr;
    public String middleNameEn;
    public boolean isActive;
    public RealmList<String> restrictedSystemLanguages;
    public String userHashId;
    public String authToken;
    public String profileImageURL;
    public String sectionNameEn;
    public String sectionNameAr;
    public String fullNameEn;
    public String fullNameAr;
    public String userNumber;
    public String firstNameFr;
    public String lastNameFr;
    public String middleNameFr;
    public String fullNameFr;
    public String sectionNameFr;

    /**
     * id1, id2 and sessionId are boxed Integers and may be null. All three feed both composite-id
     * forms below.
     */
    public Integer id1;
    public Integer id2;
    /** The Session id*/
    public Integer sessionId;


    public Users() {
    }

    /**
     * JsonIgnore keeps Jackson from serializing this derived value, so only the stored
     * per-language fields appear in JSON. The same holds for the other annotated getters.
     */
    @JsonIgnore
    public LocalizedField getFirstName() {
        return new LocalizedField(firstNameAr, firstNameEn, firstNameFr);
    }

    @JsonIgnore
    public LocalizedField getMiddleName() {
        return new LocalizedField(middleNameAr, middleNameEn, middleNameFr);
    }

    @JsonIgnore
    public LocalizedField getLastName() {
        return new LocalizedField(lastNameAr, lastNameEn, lastNameFr);
    }

    /**
     * When fullNameEn is set, all three stored full names are returned as they are, even if the
     * Arabic or French one is null, because the test checks English only.
     */
    @JsonIgnore
    public LocalizedField getFullName() {
        if (fullNameEn != null) {
            return new LocalizedField(fullNameAr, fullNameEn, fullNameFr);
        }
        else{
            // Built per language as first, middle and last joined by single spaces; a part not set
            // is left out.
            return new LocalizedField(LocalizedField.joinNames(getFirstName().getAr(), getMiddleName().getAr(), getLastName().getAr())
                    , LocalizedField.joinNames(getFirstName().getEn(), getMiddleName().getEn(), getLastName().getEn()),
                    LocalizedField.joinNames(getFirstName().getFr(), getMiddleName().getFr(), getLastName().getFr()));
        }
    }

    /**
     * Joins the ids with @, so id1 5, id2 12 and sessionId 3 give 5@12@3. A null id appears as the
     * text null, as Java string concatenation renders it.
     */
    @JsonIgnore
    public String getUniqueThreeCompositeIdAsString(){
        return id1 + "@" + id2 + "@" +sessionId;
    }

    @JsonIgnore
    public ThreeCompositeId getThreeCompositeId(){
        return new ThreeCompositeId(id1, id2, sessionId);
    }


    /**
     * Returns the composite string without storing it. To make the primary key match the ids, pass
     * the result to setGeneratedUserKey before saving.
     */
    public String generatePrimaryKey() {
        return getUniqueThreeCompositeIdAsString();
    }

    public String getGeneratedUserKey() {
        return generatedUserKey;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setGeneratedUserKey(String generatedUserKey) {
        this.generatedUserKey = generatedUserKey;
    }

    public void setId1(Integer id1) {
        this.id1 = id1;
    }

    public void setId2(Integer id2) {
        this.id2 = id2;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserHashId(String userHashId) {
        this.userHashId = userHashId;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public void setFirstNameEn(String firstNameEn) {
        this.firstNameEn = firstNameEn;
    }

    public void setFirstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
    }

    public void setFirstNameFr(String firstNameFr) {
        this.firstNameFr = firstNameFr;
    }

    public void setMiddleNameEn(String middleNameEn) {
        this.middleNameEn = middleNameEn;
    }

    public void setMiddleNameAr(String middleNameAr) {
        this.middleNameAr = middleNameAr;
    }

    public void setMiddleNameFr(String middleNameFr) {
        this.middleNameFr = middleNameFr;
    }

    public void setLastNameEn(String lastNameEn) {
        this.lastNameEn = lastNameEn;
    }

    public void setLastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
    }

    public void setLastNameFr(String lastNameFr) {
        this.lastNameFr = lastNameFr;
    }

    public void setSectionNameEn(String sectionNameEn) {
        this.sectionNameEn = sectionNameEn;
    }

    public void setSectionNameAr(String sectionNameAr) {
        this.sectionNameAr = sectionNameAr;
    }

    public void setSectionNameFr(String sectionNameFr) {
        this.sectionNameFr = sectionNameFr;
    }

    public String realmGet$authToken() {
        return authToken;
    }

    public RealmList<String> realmGet$restrictedSystemLanguages() {
        return restrictedSystemLanguages;
    }

    public void realmSet$restrictedSystemLanguages(RealmList<String> restrictedSystemLanguages) {
        this.restrictedSystemLanguages = restrictedSystemLanguages;
    }

    /**
     * Uses the same Arabic, English, French order as the name getters. Its name does not follow
     * the getX pattern, so Jackson does not treat it as a property.
     */
    public LocalizedField grabSectionName(){
        return new LocalizedField(sectionNameAr, sectionNameEn, sectionNameFr);
    }

}
