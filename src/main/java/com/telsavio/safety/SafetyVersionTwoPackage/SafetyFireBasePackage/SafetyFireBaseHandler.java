/*
 * Connects each child shown on the trips screen to the driver assigned to it in the realtime
 * database. The constructor creates a named FirebaseApp and keeps its URL and a legacy Firebase
 * root for later callbacks. Both init methods attach a lasting value listener to
 * studentList/<child key> on the default database instance and read the driver key stored there.
 * Unless that key is "noDriver", they rebuild the shared driver references and GeoFire. The trip
 * variant reports the key to the trips activity, while the child variant swaps the
 * SafetyFirebaseChildListener kept per child key, which removeChildFirebaseListener detaches.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyFireBasePackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyFireBasePackage.SafetyFirebaseListenersPackage.SafetyFirebaseChildListener;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyChildrenViewObject;
import com.firebase.client.Firebase;
import com.firebase.geofire.GeoFire;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SafetyFireBaseHandler {

    /**
     * The app registered under the name "TelsavioSafety"; it supplies the URL and the database
     * behind driversFireBaseRef, while both studentList lookups use the default app instead.
     */
    private FirebaseApp firebaseApp = null;
    private FirebaseDatabase database;
    private SafetyMainClass safetyMainClass;

    // Firebase urls
    private String path = null;
    /**
     * Root of the legacy client at the configured URL; driversFireBase is built as a child of it.
     */
    private Firebase mainFireBase = null;

    //Driver Firebase
    private Firebase driversFireBase = null;
    /**
     * Together with driversFireBase and geoFire, shared by all children: each callback that sees a
     * real driver key overwrites them, so they point at the driver of whichever child fired last.
     */
    private DatabaseReference driversFireBaseRef = null;
    private GeoFire geoFire = null;

    // The listener initChildFirebaseRef started for each child, by child key, so that it can be removed
    private final Map<String, SafetyFirebaseChildListener> childListeners = new HashMap<>();

    /**
     * The app is created here, so path and mainFireBase are set before any listener callback can
     * read them; initializeApp rejects a second app with the same name, so a second handler in one
     * process throws IllegalStateException.
     */
    public SafetyFireBaseHandler(SafetyMainClass safetyMainClass) {
        this.safetyMainClass = safetyMainClass;
        createFireBaseApp();
    }

    private void createFireBaseApp() {
        // The legacy client needs its context set before the Firebase root is built at the end of
        // this method.
        Firebase.setAndroidContext(safetyMainClass);
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setDatabaseUrl("https://example-database.firebaseio.example")
                .setApiKey("YOUR_API_KEY")
                .setApplicationId("YOUR_APPLICATION_ID")
                .build();
        firebaseApp = FirebaseApp.initializeApp(safetyMainClass, options, "TelsavioSafety");
        path = firebaseApp.getOptions().getDatabaseUrl();
        mainFireBase = new Firebase(path);
    }

    /**
     * The listener stays attached, firing once with the current value and again on every change.
     * Each firing ends in populateChildrenList, with null when the node is absent or empty, or
     * with the stored key, including "noDriver".
     */
    public void initTripFirebaseRef(SafetyChildrenViewObject childrenViewObject) {
        FirebaseDatabase.getInstance().getReference("studentList")
                .child(childrenViewObject.generatedUserKey)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String driverKey = null;
                        if (dataSnapshot.getValue() != null) {
                            // Assumes the node holds a string; any other type throws
                            // ClassCastException inside the callback.
                            driverKey = (String) dataSnapshot.getValue();
                        }

                        if (driverKey == null || driverKey.isEmpty()) {
                            // driverGeneratedKey keeps whatever an earlier firing stored, so a
                            // later removal may still act on it.
                            safetyMainClass.getSafetyTripsActivity().populateChildrenList(null, childrenViewObject);
                            return;
                        } else {
                            if (!driverKey.equals("noDriver")) {
                                driversFireBase = mainFireBase.child("driverList").child(driverKey);
                                driversFireBaseRef = FirebaseDatabase.getInstance(firebaseApp).getReferenceFromUrl(path + File.separator + "driverList").child(driverKey);
                                geoFire = new GeoFire(driversFireBaseRef);
                            }
                            childrenViewObject.driverGeneratedKey = driverKey;
                        }

                        /*
                        * pass the data to Children List to display
                        * */
                        safetyMainClass.getSafetyTripsActivity().populateChildrenList(driverKey, childrenViewObject);
                    }

                    // Errors such as denied permission are ignored; the listener stops and
                    // populateChildrenList is not called.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Same lookup as initTripFirebaseRef, but an empty key does nothing. Each data change takes
     * the child's previous SafetyFirebaseChildListener off its driver and builds a new one, which
     * registers its own listeners unless the key is "noDriver".
     */
    public void initChildFirebaseRef(SafetyChildrenViewObject childrenViewObject) {
        FirebaseDatabase.getInstance().getReference("studentList").
                child(childrenViewObject.generatedUserKey)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String driverKey = null;
                        if (dataSnapshot.getValue() != null) {
                            driverKey = (String) dataSnapshot.getValue();
                        }

                        // Returning here leaves the child's earlier SafetyFirebaseChildListener
                        // attached to its old driver.
                        if (driverKey == null || driverKey.isEmpty()) {
                            return;
                        } else {
                            if (!driverKey.equals("noDriver")) {
                                driversFireBase = mainFireBase.child("driverList").child(driverKey);
                                driversFireBaseRef = FirebaseDatabase.getInstance(firebaseApp).getReferenceFromUrl(path + File.separator + "driverList").child(driverKey);
                                geoFire = new GeoFire(driversFireBaseRef);
                            }
                            childrenViewObject.driverGeneratedKey = driverKey;
                        }
                        /*
                         * start a new listener responsible for that child only, in place of the one
                         * an earlier firing started
                         * */
                        removeChildFirebaseListener(childrenViewObject);
                        // The removal just above always acts, because driverGeneratedKey was set
                        // to the non-empty driverKey a few lines earlier. An inert "noDriver"
                        // listener is stored too, so every later firing finds and replaces it.
                        childListeners.put(childrenViewObject.generatedUserKey, new SafetyFirebaseChildListener(safetyMainClass, driverKey, childrenViewObject));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Acts only once a callback above has stored a non-empty driverGeneratedKey: takes the child's
     * listener off the driver nodes it registered on.
     */
    public void removeChildFirebaseListener(SafetyChildrenViewObject childrenViewObject) {
        // Only driverGeneratedKey is tested, but the map is keyed by generatedUserKey. A child
        // whose key was set by initTripFirebaseRef has no map entry, so the lookup returns null
        // and nothing happens.
        if (childrenViewObject != null && childrenViewObject.driverGeneratedKey != null && !childrenViewObject.driverGeneratedKey.isEmpty() ) {
            SafetyFirebaseChildListener childListener = childListeners.remove(childrenViewObject.generatedUserKey);
            if (childListener != null) {
                // The listener detaches from the driver it was built with, not from the current
                // driverGeneratedKey, so after a driver change the old driver's nodes are the ones
                // cleared.
                childListener.removeChildFirebase();
            }
        }
    }
}
