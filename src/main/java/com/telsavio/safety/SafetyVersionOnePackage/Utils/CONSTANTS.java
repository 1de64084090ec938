/*
 * Holds the app's shared constants: preference and Realm names, JSON and Firebase keys and values,
 * web service endpoints and three enums. Each joined endpoint is HTTP_PROTOCOL, then MAIN_ADDRES,
 * then a path, so the host is set in one place. Every field is a static final primitive or String
 * set only from constants, so each is a compile-time constant that Java copies into the classes
 * that read it. Changing a value means recompiling those classes, not just this one.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

public final class CONSTANTS {

    public static final String PREFS_NAME = "parent_prefs_file";
    public static final String PREFS_USER_EXISTS = "user_exists";

    /**
     * Ends with a slash, and each path joined to it starts without one. Adding a slash to a path,
     * or dropping this one, gives a doubled or missing separator in every joined endpoint. The
     * about-us and Google Maps addresses are written out whole and do not follow a change here.
     */
    public static final String MAIN_ADDRES = "www.parent-tracking.example/";
    public static final String HTTP_PROTOCOL = "https://";

    public static final String REALM_NAME = "telsavio_bus.realm";
    public static final int VERSION_NUMBER = 24;
    public static final String STUDENT_STATUS_NOT_AVAILABLE_VALUE = "notAvailable";
    public static final String STUDENT_STATUS_AVAILABLE_VALUE = "available";
    public static final String STUDENT_ABSENT_KEY = "isAbsent";
    public static final String STUDENT_STATUS_KEY = "status";
    public static final String STUDENT_NEXT_VALUE = "nextStudent";
    public static final String STUDENT_DROPPED_IN_HOME_ZONE_KEY = "droppedInHomeZone";
    public static final String STUDENT_LIST_NO_DRIVER_VALUE = "noDriver";
    public static final String STUDENT_NOTES_KEY = "notes";
    public static final String TRIP_STATUS_KEY = "trip_status";
    public static final String TRIP_START_VALUE = "started";
    public static final String TRIP_STOP_VALUE = "stopped";
    public static final String NEXT_STUDENT_ID_VALUE = "nextStudentId";
    public static final String OP_SYS = "operatingSystem";
    public static final String APP_ID = "appId";
    public static final String APP_VERSION = "appVersion";
    /**
     * Default for UpdateFcmTokenRequest.os, so each such request carries this value unless a
     * caller overwrites that public field.
     */
    public static final String OP_SYS_NAME = "android";
    public static final int APP_ID_NUM = 20;
    public static final String APP_NAME = "safety";
    /**
     * Not the key CustomMapper unwraps JWT data with; that class keeps its own private JWT_KEY
     * with a different value.
     */
    public static final String JWT_KEY = "jwt";
    public static final int SCAN_QR_CODE_REQUEST = 1040;
    public static final int SHORT_WEBSERVICE_TIMEOUT = 30000;
    public static final String FIRE_BASE_DB_URL = "https://your-firebase-project-id.firebaseio.com";
    public static final String FIRE_BASE_STUDENTS_TOKEN_KEY = "studentsToken";
    public static final String FIRE_BASE_STUDENTS_LIST_KEY = "studentList";
    public static final String FIRE_BASE_DRIVERS_LIST_KEY = "driverList";
    public static final String FIRE_BASE_DRIVER_STUDENTS_LIST_KEY = "driverStudentList";
    public static final String FIRE_BASE_BEARING_KEY = "bearing";
    public static final String FIREBASE_MISSING_SERVICES_ERROR_MESSAGE = "MISSING_INSTANCEID_SERVICE";
    public static final String FIREBASE_CONNECTION_ERROR_MESSAGE = "SERVICE_NOT_AVAILABLE";
    public static final String FIREBASE_AUTHENTICATION_FAILED_SERVICES_ERROR_MESSAGE = "AUTHENTICATION_FAILED";
    public static final String FIRE_BASE_APPLICATION_ID = "your-firebase-project-id";
    public static final String FIRE_BASE_APPLICATION_NAME = "TelsavioSafety";

    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    public static final String ABOUT_US_SERVICE_ADDRESS = "http://www.about-company.example";

    /**
     * Sits under account/, while every other joined endpoint sits under driver/.
     */
    public static final String LOGIN_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "account/webservice/account/apploginservice/appsLogin";

    public static final String PARENT_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/driver/parentTrack/getChildren";

    public static final String CHILD_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/driver/parentTrack/syncDataWithDriver";
    /**
     * A bare base ending in a slash, not built from HTTP_PROTOCOL or MAIN_ADDRES.
     */
    public static final String GOOGLE_MAPS_DIRECTIONS_SERVICE_ADDRESS = "https://maps.googleapis.com/maps/";
    public static final String GOOGLE_MAPS_DIRECTIONS_DRIVING_MODE = "driving";
    public static final String GOOGLE_MAPS_DIRECTIONS_UNIT_SYSTEM = "metric";
    public static final String GET_METADATA_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/driver/parentTrack/getMetadata";
    /**
     * Built the same way as the ADDRESS constants despite its URL suffix.
     */
    public static final String GET_RESTRICTED_SYSTEM_LANGUAGES_SERVICE_URL = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/metadata/getRestrictedSystemLanguages";
    public static final String POST_CHECK_FOR_UPGRADE_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/user/checkUpgrade";
    public static final String POST_LOGIN_USER_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/user/login";
    public static final String POST_MIGRATE_USER_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/user/migrateUser";
    public static final String POST_REMOVE_USER_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/user/removeUser";
    public static final String POST_UPDATE_FCM_TOKEN_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/user/updateDeviceFCMToken";
    public static final String POST_ADD_USER_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/user/addUser";
    public static final String POST_UPDATE_PARENT_LOCATION_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/driver/parentTrack/updateParentLocation";
    public static final String POST_GET_APPLICATION_DOMAINS_SERVICE_ADDRESS = HTTP_PROTOCOL + MAIN_ADDRES + "driver/webservice/app/metadata/getApplicationDomainsV2";

    public static final String GEO_FIRE_LOCATION_KEY = "location";
    public static final String IS_USING_BUFFER_FLAG = "IS_USING_BUFFER_FLAG";

    public static final String IS_USING_HOME_BUFFER_FLAG = "IS_USING_HOME_BUFFER_FLAG";
    public static final String IS_HOME_LOCATION_ENABLED_FLAG = "IS_HOME_LOCATION_ENABLED_FLAG";
    public static final String KURDISH_LANGUAGE_ACRONYM_KEY = "kur";
    public static final String TURKISH_LANGUAGE_ACRONYM_KEY = "tur";
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String HUAWEI_NAME_VALUE = "huawei";

    /**
     * The constants are lowercase, so name() and toString() return optimistic, bestguess and
     * pessimistic exactly as written; renaming one changes that string.
     */
    public enum TRAFFIC_MODEL {
        optimistic,
        bestguess,
        pessimistic
    }

    /**
     * Five entries, each named like one of the endpoints above; the login, add, migrate and remove
     * user, FCM token, children and sync endpoints have none.
     */
    public enum SERVICE_TYPE {
        checkForUpgrade,
        updateParentLocation,
        getMetaData,
        getRestrictedSystemLanguages,
        getApplicationDomains
    }

    /**
     * ordinal() follows declaration order, so inserting an entry shifts the numbers of every entry
     * after it.
     */
    public enum SERVICE_FAILURE {
        notConnected,
        notAuth,
        networkError,
        transformError,
        undefined,
        notValid
    }
}
