/*
 * Follows one driver on behalf of one child and passes each change to the trips activity. The
 * constructor registers the same instance as value listener on seven nodes under
 * driverList/<driver> and asks GeoFire once for the driver's location. Every value change reaches
 * onDataChange, which picks its action by the snapshot's key, and a location change triggers a
 * fresh GeoFire read answered in onLocationResult. That method passes a position on only after a
 * move of at least 5 m and at least 1000 ms since the last accepted one, retrying later when the
 * move came too soon. removeChildFirebase undoes the registrations.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyFireBasePackage.SafetyFirebaseListenersPackage;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyChildrenViewObject;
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
import java.util.HashMap;
import java.util.Map;

/**
 * One object serves as the listener for every node and as the GeoFire callback; removal depends on
 * passing this same instance back.
 */
public class SafetyFirebaseChildListener implements ValueEventListener, LocationCallback {

    private SafetyMainClass safetyMainClass;
    private String driverUserKey;
    private SafetyChildrenViewObject childrenViewObject;
    private String childUserKey;
    /**
     * Three states: null means not yet seen, or cleared when tripId disappeared. The value is
     * passed along with every status update.
     */
    private Boolean droppedInHomeZone;
    private GeoFire driverGeoFire;
    /**
     * Last value read from the bearing node, 0 when absent; a location accepted before any bearing
     * arrives is sent with 0.
     */
    private float bearing;
    /**
     * Both maps are keyed only by driverUserKey, so each holds at most one entry for this
     * instance's single driver.
     */
    private final Map<String, LatLng> lastUpdatedLocations = new HashMap<>();
    private final Map<String, Long> lastUpdateTimeMap = new HashMap<>();
    private static final long MIN_UPDATE_INTERVAL_MS = 1000; // 1 sec
    private static final float MIN_DISTANCE_CHANGE_METERS = 5.0f;
    // Reads the location again when one came too soon after the last update
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * driverUserKey must be non-null, since equals is called on it; generatedUserKey is read once
     * here, so later changes to the view object's key are not seen.
     */
    public SafetyFirebaseChildListener(SafetyMainClass safetyMainClass,
                                       String driverUserKey,
                                       SafetyChildrenViewObject childrenViewObject) {
        this.safetyMainClass = safetyMainClass;
        this.driverUserKey = driverUserKey;
        this.childrenViewObject = childrenViewObject;
        this.childUserKey = childrenViewObject.generatedUserKey;
        this.droppedInHomeZone = null;

        // With "noDriver" nothing is registered and driverGeoFire stays null, leaving the instance
        // inert.
        if(!driverUserKey.equals("noDriver"))
        {
            initChildFirebase();
        }
    }

    private void initChildFirebase() {
        // Uses the default database instance; File.separator is "/" on Android, giving
        // driverList/<driver>.
        DatabaseReference driverRef = FirebaseDatabase.getInstance()
                .getReference("driverList" + File.separator + driverUserKey);

        //Child entry under the driver, and driver bearing
        driverRef.child("driverStudentList").child(childUserKey).addValueEventListener(this);
        driverRef.child("bearing").addValueEventListener(this);

        //Driver location and trip state
        driverRef.child("location").addValueEventListener(this);
        driverRef.child("nextStudentId").addValueEventListener(this);
        driverRef.child("nextStudentIdList").addValueEventListener(this);
        driverRef.child("trip_status").addValueEventListener(this);
        driverRef.child("tripId").addValueEventListener(this);

        // Rooted at the driver node, so the GeoFire key "location" addresses
        // driverList/<driver>/location.
        driverGeoFire = new GeoFire(driverRef);
        // The first read shows a position before any location change fires; later reads are
        // triggered from onDataChange.
        driverGeoFire.getLocation("location", this);
    }

    /**
     * Takes this instance off every driver node that initChildFirebase registered it on, and
     * cancels a pending read of the location.
     */
    public void removeChildFirebase() {
        DatabaseReference driverRef = FirebaseDatabase.getInstance()
                .getReference("driverList" + File.separator + driverUserKey);
        driverRef.child("driverStudentList").child(childUserKey).removeEventListener(this);
        // This list must match the nodes registered in initChildFirebase; a node added there but
        // not here would keep firing after removal.
        for (String node : new String[]{"bearing", "location", "nextStudentId", "nextStudentIdList", "trip_status", "tripId"}) {
            driverRef.child(node).removeEventListener(this);
        }
        // A null token clears every pending delayed re-read posted by onLocationResult.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Only the child entry has named children; for the scalar driver nodes getChildren yields
        // nothing and the key checks below pick the node instead.
        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
            if (dataSnapshot != null && dataSnapshot.getKey().equals("isAbsent") && dataSnapshot.getValue() != null) {
                // Assumes a stored boolean; any other type throws ClassCastException.
                boolean childIsAbsent = (boolean) dataSnapshot.getValue();
                safetyMainClass.getSafetyTripsActivity().updateChildIsAbsent(childIsAbsent, childUserKey);
            }

            if (dataSnapshot != null && dataSnapshot.getKey().equals("droppedInHomeZone")) {
                // The cached value is what status below passes on, so status reports the
                // droppedInHomeZone last seen before it, in this snapshot or an earlier one.
                droppedInHomeZone = (Boolean) dataSnapshot.getValue();
                safetyMainClass.getSafetyTripsActivity().updateChildDroppedInHomeZone(childUserKey, droppedInHomeZone);
            }

            if (dataSnapshot != null && dataSnapshot.getKey().equals("status") && dataSnapshot.getValue() != null) {
                String childStatus = (String) dataSnapshot.getValue();
                safetyMainClass.getSafetyTripsActivity().updateChildStatus(childStatus, childUserKey, droppedInHomeZone);
            }
        }

        if (snapshot.getKey().equals("bearing")) {
            // Going through a string accepts both integer and decimal storage: a stored 90 becomes
            // "90", then 90.0f; a non-numeric string throws NumberFormatException.
            bearing = (float) (snapshot.getValue() != null ? Double.parseDouble(String.valueOf(snapshot.getValue())) : 0);
        }

        if (snapshot.getKey().equals("location") && snapshot.getValue() != null) {
            // The snapshot's value is not used; GeoFire reads and decodes the node again, and the
            // answer arrives in onLocationResult. A deleted location skips the read.
            driverGeoFire.getLocation(snapshot.getKey(), this);
        }

        if (snapshot.getKey().equals("nextStudentId")) {
            // An absent value and an empty string both clear the next student by passing null; any
            // other value goes through as its toString form.
            if (snapshot.getValue() == null || snapshot.getValue().equals("")) {
                safetyMainClass.getSafetyTripsActivity().updateChildIsNext(null);
            } else {
                String nextStudId = snapshot.getValue().toString();
                safetyMainClass.getSafetyTripsActivity().updateChildIsNext(nextStudId);
            }
        }

        if (snapshot.getKey().equals("nextStudentIdList")) {
            if (snapshot.getValue() == null || snapshot.getValue().equals("")) {
                safetyMainClass.getSafetyTripsActivity().updateChildIsNextFromList(null);
            } else {
                String nextStudIdList = snapshot.getValue().toString();
                safetyMainClass.getSafetyTripsActivity().updateChildIsNextFromList(nextStudIdList);
            }
        }

        // Only deletion of trip_status acts; any other value is ignored. It ends the trip and
        // clears the driver's position by passing a null location with bearing 0.
        if (snapshot.getKey().equals("trip_status") && snapshot.getValue() == null) {
            safetyMainClass.getSafetyTripsActivity().updateTripEndStatus(childUserKey);
            safetyMainClass.getSafetyTripsActivity().updateLocationWithBearing(driverUserKey,
                                                                               null,
                                                                               0,
                                                                               childrenViewObject,
                                                                               null);
        }

        if (snapshot.getKey().equals("tripId")) {
            if(snapshot.getValue() != null) {
                // A stored 57 becomes "57", then 57; a value such as 12.5 throws
                // NumberFormatException.
                Integer tripId = Integer.valueOf(snapshot.getValue().toString());
                safetyMainClass.getSafetyTripsActivity().updateTripIdStatus(tripId, childUserKey);
            } else {
                safetyMainClass.getSafetyTripsActivity().updateTripIdStatus(null, childUserKey);
                // Clearing this keeps the next trip's status updates from carrying the finished
                // trip's drop-off flag until the child entry sends a new one.
                this.droppedInHomeZone = null;
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onLocationResult(String key, GeoLocation location) {
        if (location != null) {
            LatLng newLocation = new LatLng(location.latitude, location.longitude);

            // Check if the location has significantly changed
            LatLng lastLocation = lastUpdatedLocations.get(driverUserKey);
            // The first fix always passes because there is no last location. A 3 m move is dropped
            // with no retry, and the stored position stays where it was, so small moves add up
            // until they reach 5 m.
            if (lastLocation == null || distanceBetween(lastLocation, newLocation) >= MIN_DISTANCE_CHANGE_METERS) {
                // Check if enough time has passed since the last update
                long currentTime = System.currentTimeMillis();
                Long lastUpdateTime = lastUpdateTimeMap.get(driverUserKey);
                // If the distance passes but less than 1000 ms has elapsed, neither map is updated
                // and the location is read again once the 1000 ms are over, so that the last move
                // before the driver stops is not lost.
                if (lastUpdateTime == null || (currentTime - lastUpdateTime) >= MIN_UPDATE_INTERVAL_MS) {
                    lastUpdatedLocations.put(driverUserKey, newLocation);
                    lastUpdateTimeMap.put(driverUserKey, currentTime);

                    // Update the driver's location
                    safetyMainClass.getSafetyTripsActivity().updateLocationWithBearing(driverUserKey,
                                                                                      newLocation,
                                                                                      bearing,
                                                                                      childrenViewObject,
                                                                                      location);

                    // Runs only after an accepted update, so the pickup check sees the same
                    // throttled positions as the map.
                    safetyMainClass.getSafetyTripsActivity().checkIfStudentReachedPickupLocation(childrenViewObject);
                } else {
                    // With the last update at 10,000 ms and this fix at 10,400 ms, the read
                    // repeats after 600 ms. Each too-soon fix posts its own retry, so several may
                    // be pending at once.
                    handler.postDelayed(() -> driverGeoFire.getLocation("location", this),
                            MIN_UPDATE_INTERVAL_MS - (currentTime - lastUpdateTime));
                }
            }
        }
    }

    // Distance in meters between two LatLng points
    private float distanceBetween(LatLng start, LatLng end) {
        float[] results = new float[1];
        // With a one-element array only the distance is written; the bearings would need room at
        // indexes 1 and 2.
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }
}
