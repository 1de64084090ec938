/*
 * Holds one child's profile, names in three variants (Ar, En, Fr) and live trip state such as trip
 * id, status, time, driver key and location, which the list adapter reads to draw a row. The name
 * getters bundle each set of variants into a new SafetyLocalizedField on every call.
 * getUserFullName picks one variant from the full name.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyLocalizedField;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyCompositeIdDB;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.model.LatLng;

import io.realm.annotations.PrimaryKey;

public class SafetyChildrenViewObject {

    @PrimaryKey
    public String generatedUserKey;
    public String classNameAr;
    public String classNameEn;
    public String classNameFr;
    public String sectionNameAr;
    public String sectionNameEn;
    public String sectionNameFr;
    public String middleNameAr;
    public String middleNameEn;
    public String middleNameFr;
    public String userHashId;
    public String lastNameAr;
    public String lastNameEn;
    public String lastNameFr;
    public String fullNameFr;
    public String fullNameAr;
    public String fullNameEn;
    public String generatedParentKey;
    public String profileImage;
    public String firstNameAr;
    public String firstNameEn;
    public String firstNameFr;
    public String profileImageURL;
    public Integer id1;
    public SafetyCompositeIdDB id;
    public Integer id2;
    public Integer sessionId;
    /**
     * A null tripId makes the adapter show the end icon for this child.
     */
    public Integer tripId;
    /**
     * The adapter maps "notAvailable", "nextStudent" and "available" to icons and null to the end
     * icon.
     */
    public String status;
    public String time;
    /**
     * Passed to Color.parseColor by the adapter, so it must be a color string that method accepts.
     */
    public String color;
    public String message;
    public String driverGeneratedKey;
    public Boolean droppedInHomeZone;
    public boolean hasEnteredPickupBuffer;
    /**
     * The adapter always sets and clears isNext together with isNextNotified.
     */
    public boolean isNext;
    public boolean isNextNotified;
    public Float currentBearing;
    public LatLng currentLatLng;
    public GeoLocation currentLocation;
    public boolean absent;

    public SafetyChildrenViewObject() {
    }
    @JsonIgnore
    public SafetyLocalizedField getFirstName(){
        return new SafetyLocalizedField(firstNameAr, firstNameEn,  firstNameFr);

    }

    @JsonIgnore
    public SafetyLocalizedField getMiddleName(){
        return new SafetyLocalizedField(  middleNameAr, middleNameEn,  middleNameFr);
    }

    @JsonIgnore
    public SafetyLocalizedField getLastName(){
        return new SafetyLocalizedField ( lastNameAr, lastNameEn,  lastNameFr);
    }
    @JsonIgnore
    public SafetyLocalizedField getFullName(){
        SafetyLocalizedField fullName ;
        // Stored full names are used whenever fullNameEn is set, even if fullNameAr or fullNameFr
        // is null. Otherwise the parts are joined with single spaces, leaving out a null middle
        // name (first "A", middle null, last "B" gives "A B"); a null first or last name becomes
        // the text "null".
        if(fullNameEn != null){
             fullName = new SafetyLocalizedField( fullNameAr,fullNameEn, fullNameFr);
        }
        else {
             // Each get*Name() call builds a new object, so this line creates nine of them to read
             // three values per variant.
             fullName = new SafetyLocalizedField( getFirstName().getAr() + (getMiddleName().getAr() != null ? " " + getMiddleName().getAr() : "") +" "+ getLastName().getAr(), getFirstName().getEn() + (getMiddleName().getEn() != null ? " " + getMiddleName().getEn() : "") +" "+ getLastName().getEn(), getFirstName().getFr() + (getMiddleName().getFr() != null ? " " + getMiddleName().getFr() : "") +" "+ getLastName().getFr());
        }
        return fullName;
    }

    public String getUserFullName(String selectedLanguage){
        return getFullName().getLocalizedFiledByLocal(selectedLanguage);
    }

    /**
     * The adapter's updateChildTime writes the time through this setter.
     */
    public void setTime(String time){
        this.time=time;
    }
}
