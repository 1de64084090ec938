/*
 * Follows one child on the map by listening to the Firebase node of the driver assigned to that
 * child. adjustNewDriver registers this object on the child's entry, bearing, location and trip
 * status under driverList/<driverKey>, and onDataChange tells the snapshots apart by key. Location
 * changes are decoded through GeoFire into onLocationResult, which pushes position and latest
 * bearing to MainActivity. adjustNewDriver does not detach earlier listeners, so reset is what
 * removes them and restores the "noDriver" state.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.LocationCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;

public class MapChild implements ValueEventListener, LocationCallback {

    public Children child;
    private MainActivity activity;
    private DatabaseReference childReference;
    private DatabaseReference driverStatusReference;
    private DatabaseReference locationReference;
    private DatabaseReference bearingRefrence;
    public GeoFire driverGeoFire;
    public String driverKey, time, driverStatus;
    public ChildValues childValues;
    public float bearing;
    public boolean isAvailable;
    public LatLng currentLocation;
    public boolean hasListeners;
    private DatabaseReference studentAvailableRefrence;

    public LocalizedField getName() {
        return child.getFullName();
    }

    public String getColor() {
        return child.getColor();
    }

    public String getChildKey() {
        // A deleted Realm object is no longer valid, so an empty key is returned instead of
        // reading it.
        if (child.isValid()) {
            return child.realmGet$generatedUserKey();
        } else
            return "";
    }

    public MapChild(MainActivity otherActivity, Children child) {
        this.child = child;
        activity = otherActivity;
        // "noDriver" marks a child with no assigned driver until adjustNewDriver replaces it.
        driverKey = "noDriver";
        childValues = new ChildValues();
    }

    private void applyStudentValues() {
    }

    public void reset() {
        driverKey = "noDriver";
        // Each reference is null-checked because reset can run before any driver was ever
        // assigned.
        if (childReference != null) {
            childReference.removeEventListener(this);
        }
        if (locationReference != null) {
            locationReference.removeEventListener(this);
        }
        if (driverStatusReference != null) {
            driverStatusReference.removeEventListener(this);
        }
        if (bearingRefrence != null) {
            bearingRefrence.removeEventListener(this);
        }
        isAvailable = false;
        driverGeoFire = null;
        childReference = null;
        locationReference = null;
        driverStatusReference = null;
        hasListeners = false;
        time = null;
    }

    public void adjustNewDriver(String driverKey) {
        this.driverKey = driverKey;
        DatabaseReference driverReference = FirebaseDatabase.getInstance().getReference("driverList" + File.separator + driverKey);
        // The last path segment here is the child key, which is how onDataChange recognises this
        // listener's snapshots.
        childReference = driverReference.child("driverStudentList").child(getChildKey());
        childReference.addValueEventListener(this);
        bearingRefrence = driverReference.child("bearing");
        bearingRefrence.addValueEventListener(this);
        locationReference = driverReference.child("location");
        locationReference.addValueEventListener(this);
        driverGeoFire = new GeoFire(driverReference);
        // One-off initial read; later changes arrive through the location listener and are re-read
        // in onDataChange.
        driverGeoFire.getLocation("location", this);
        driverStatusReference = driverReference.child("trip_status");
        driverStatusReference.addValueEventListener(this);
        hasListeners = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        String key = snapshot.getKey();
        if (snapshot.getValue() != null) {
            // Snapshots are matched by their last path segment; the child key is tested first, and
            // null values are ignored entirely.
            if (key.equals(getChildKey())) {
                childValues = snapshot.getValue(ChildValues.class);
                activity.updateChildStatus(this, childValues);
            } else if (key.equals("location")) {
                // The raw location node is not parsed here; GeoFire decodes it and calls
                // onLocationResult.
                driverGeoFire.getLocation(key, this);
            } else if (key.equals("trip_status")) {
                driverStatus = (String) snapshot.getValue();
            } else if (key.equals("bearing")) {
                // Firebase may deliver a Long or a Double, so the value goes through a string: 90
                // (Long) becomes "90", then 90.0, then 90f.
                bearing = (float) (snapshot.getValue() != null ? Double.valueOf(String.valueOf(snapshot.getValue())) : 0);
            }
        }
    }

    @Override
    public void onLocationResult(String key, GeoLocation location) {
        if (location != null) {
            currentLocation = new LatLng(location.latitude, location.longitude);
            // Uses whatever bearing was last received, which stays 0 until the bearing node has
            // arrived.
            activity.updateMapLocation(driverKey, currentLocation, bearing);
        } else {
            // A missing location clears the stored position without notifying the activity.
            currentLocation = null;
        }
    }


    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
