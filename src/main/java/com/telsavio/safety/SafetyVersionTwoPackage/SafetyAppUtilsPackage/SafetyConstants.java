package com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage;

/**
 * Shared keys, addresses and settings. Each service address is MAIN_ADDRESS plus a path. Changing
 * MAIN_ADDRESS moves all of them, but not ABOUT_US_SERVICE_ADDRESS, which stands alone. These are
 * compile-time constants, so Java inlines them into the classes that use them, and those classes
 * must be rebuilt after a change. The key strings are case-sensitive and used exactly as written.
 */
public final class SafetyConstants {
    /**
     * Is User Using Buffer Flag
     */
    public static final String IS_USING_BUFFER_FLAG = "IS_USING_BUFFER_FLAG";
    /**
     * The version number
     */
    public static final int VERSION_NUMBER = 24;
    /**
     * The qr Code Scanner Request Code
     */
    public static final int SCAN_QR_CODE_REQUEST = 1040;
    /**
     * The Manufacturer Name Key
     */
    public static final String HUAWEI_NAME_VALUE = "huawei";
    /**
     * The Main Address.
     */
    public static final String MAIN_ADDRESS = "https://www.tracker-portal.example/";
    /**
     * The Short Web Service Timeout
     */
    public static final int SHORT_WEBSERVICE_TIMEOUT = 30000;
    /**
     * The Get Application Domain Service Address
     */
    public static final String POST_GET_APPLICATION_DOMAINS_SERVICE_ADDRESS = MAIN_ADDRESS + "driver/webservice/app/metadata/getApplicationDomainsV2";
    /**
     * The About US Service Address
     */
    public static final String ABOUT_US_SERVICE_ADDRESS = "http://www.company-info.example";
    /**
     * The Login Post Service Address
     */
    public static final String POST_LOGIN_USER_SERVICE_ADDRESS = MAIN_ADDRESS + "driver/webservice/app/user/login";
    /**
     * The Migrate Post Service Address
     */
    public static final String POST_MIGRATE_USER_SERVICE_ADDRESS = MAIN_ADDRESS + "driver/webservice/app/user/migrateUser";
    /**
     * The Remove User Post Service Address
     */
    public static final String POST_REMOVE_USER_SERVICE_ADDRESS = MAIN_ADDRESS + "driver/webservice/app/user/removeUser";
    /**
     * The Post get Metadata Service Address
     */
    public static final String POST_GET_METADATA_SERVICE_ADDRESS = MAIN_ADDRESS + "driver/webservice/driver/parentTrack/getMetadata";
    /**
     * The Post Update Parent Location Service Address
     */
    public static final String POST_UPDATE_PARENT_LOCATION_SERVICE_ADDRESS = MAIN_ADDRESS + "driver/webservice/driver/parentTrack/updateParentLocation";
    /**
     * The Get Restricted System Languages Service URL
     */
    public static final String GET_RESTRICTED_SYSTEM_LANGUAGES_SERVICE_URL = MAIN_ADDRESS + "driver/webservice/app/metadata/getRestrictedSystemLanguages";
    /**
     * The Realm Database Name
     */
    public static final String REALM_NAME = "telsavio_bus.realm";
    /**
     * THe Fire Base Data Base Url
     */
    public final static String FIRE_BASE_DB_URL = "https://YOUR_FIREBASE_PROJECT_ID.firebaseio.com";
    /**
     * The Fire Base Application ID
     */
    public static final String FIRE_BASE_APPLICATION_ID = "YOUR_FIREBASE_PROJECT_ID";
    /**
     * The Fire Base Application Name
     */
    public static final String FIRE_BASE_APPLICATION_NAME = "TelsavioSafety";
    /**
     * The Students List Key Value
     */
    public static final String FIRE_BASE_STUDENTS_LIST_KEY = "studentList";
    /**
     * The Driver Students List Key Value
     */
    public static final String FIRE_BASE_DRIVER_STUDENTS_LIST_KEY = "driverStudentList";
    /**
     * The Driver List Key Value
     */
    public static final String FIRE_BASE_DRIVER_LIST_KEY = "driverList";
    /**
     * Key holding the trip id.
     */
    public static final String FIRE_BASE_TRIP_ID_KEY = "tripId";
    /**
     * Key holding the bearing value.
     */
    public static final String FIRE_BASE_BEARING_KEY = "bearing";
    /**
     * The Next Student Id List Key Value
     */
    public static final String FIRE_BASE_NEXT_STUDENT_ID_LIST_KEY = "nextStudentIdList";
    /**
     * The Student Next Value
     */
    public static final String STUDENT_NEXT_VALUE = "nextStudent";
    /**
     * The Fire Base Student Status Value
     */
    public static final String FIRE_BASE_STUDENT_STATUS_VALUE = "status";
    /**
     * The Fire Base Student Is Absent Value
     */
    public static final String FIRE_BASE_STUDENT_IS_ABSENT_VALUE = "isAbsent";
    /**
     * The Fire Base Student List No Driver Value
     */
    public static final String FIRE_BASE_STUDENT_LIST_NO_DRIVER_VALUE = "noDriver";
    /**
     * The Fire Base Next Student Id Value
     */
    public static final String FIRE_BASE_NEXT_STUDENT_ID_VALUE = "nextStudentId";
    /**
     * The Student Status Not Available Value
     */
    public static final String STUDENT_STATUS_NOT_AVAILABLE_VALUE = "notAvailable";
    /**
     * The Student Status Available Value
     */
    public static final String STUDENT_STATUS_AVAILABLE_VALUE = "available";
    /**
     * The Google API Key Value
     */
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * The Google Maps Directions Unit System
     */
    public static final String GOOGLE_MAPS_DIRECTIONS_UNIT_SYSTEM = "metric";
    /**
     * The Google Maps Directions Service Address
     */
    public static final String GOOGLE_MAPS_DIRECTIONS_SERVICE_ADDRESS = "https://maps.googleapis.com/maps/";
    /**
     * The Google Maps Directions Driving Mode
     */
    public static final String GOOGLE_MAPS_DIRECTIONS_DRIVING_MODE = "driving";
    /**
     * The Traffic Model
     */
    public enum TRAFFIC_MODEL {
        /**
         * Lower-case on purpose as written. name() and toString() return these exact strings, so
         * renaming a constant changes any text built from it.
         */
        optimistic, bestguess, pessimistic;
    }

    /**
     * The Firebase Connection Error Message
     */
    public static final String FIREBASE_CONNECTION_ERROR_MESSAGE = "SERVICE_NOT_AVAILABLE";
    /**
     * The Firebase Missing Services Error Message
     */
    public static final String FIREBASE_MISSING_SERVICES_ERROR_MESSAGE = "MISSING_INSTANCEID_SERVICE";
    /**
     * The Fire Base Trip Status Key
     */
    public static final String FIRE_BASE_TRIP_STATUS_KEY = "trip_status";
    /**
     * The Fire Base Geo Fire Location Key
     */
    public static final String FIRE_BASE_GEO_FIRE_LOCATION_KEY = "location";
    /**
     * The Fire Base Dropped In Home Zone Key
     */
    public static final String FIRE_BASE_DROPPED_IN_HOME_ZONE_KEY = "droppedInHomeZone";

}
