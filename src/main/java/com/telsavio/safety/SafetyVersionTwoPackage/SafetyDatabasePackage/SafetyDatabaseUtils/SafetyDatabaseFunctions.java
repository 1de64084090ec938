/*
 * Persists and reads the app's local Realm state: one app-settings row (push token, device id,
 * locale, update prompts), the signed-in user with their children and home-location data, and rows
 * of older model classes. Every method works on the single Realm passed to the constructor and,
 * for writes, opens and commits its own short transaction, so callers must not already be inside a
 * transaction when calling them. Queries that mean "the current" settings or user take the first
 * matching row, so the code relies on keeping at most one such row. Clearing methods delete whole
 * tables, one class per transaction.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseUtils;

import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.ChildrenInfo;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Id;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Parent;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Users;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyThreeCompositeId;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyAppSettings;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyChildrenDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyChildrenInfoDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyCompositeIdDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyUsersDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Responses.SafetyGetApplicationDomainsResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyParentLocationInfoDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Response.SafetyGetMetadataResponse;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SafetyDatabaseFunctions {
    /**
     * Shared by every method; all reads return objects tied to this instance, so they are only
     * usable while it is open and on the thread Realm requires for it.
     */
    private Realm realm;

    public SafetyDatabaseFunctions(Realm realm){
        this.realm = realm;
    }

    //--------------------------------------------------------------------------------------------------------
    // Realm DB App Settings CRUD which will manage the FCM Device ID
    //--------------------------------------------------------------------------------------------------------

    /**
     * return the app language from the saved app settings in the data base, or "en" if none are saved
     */
    public String getAppLanguage(){
        // findFirst yields null when no settings row exists, which selects the "en" fallback
        // below.
        SafetyAppSettings appSettings = realm.where(SafetyAppSettings.class).findFirst();
        if(appSettings != null){
            return appSettings.realmGet$appLocale();
        }
        return "en";
    }


    /**
     * Return the App Settings from the Database
     */
    public SafetyAppSettings grabAppSettings(){
        // Returns the managed row itself, so its fields can be changed only inside a write
        // transaction, as the update methods below do.
        return realm.where(SafetyAppSettings.class).findFirst();
    }

    /**
     * The "active" user is simply the first SafetyUsersDB row; any other rows are ignored here and
     * by every method below that calls this or repeats the same query.
     */
    public SafetyUsersDB grabActiveUser() {return realm.where(SafetyUsersDB.class).findFirst();}

    /**
     * Reads the older Users model, which clearDataBase also wipes.
     */
    public Users grabOldVersionActiveUser() {return realm.where(Users.class).findFirst();}

    /**
     * Returns null both when no user is saved and when the saved user has no token, so callers
     * cannot tell these cases apart.
     */
    public String grabActiveAuthToken() {
        SafetyUsersDB user =  realm.where(SafetyUsersDB.class).findFirst();
        if(user != null) {
            return user.realmGet$authToken();
        }
        return null;
    }


    /**
     * Create the App Settings object and save it in DB
     */
    public void createAppSettingsFCMToken(String fcmId, String appLanguage){
        // A new object is unmanaged until insertOrUpdate copies it into the Realm, so the setters
        // below only fill a plain object.
        SafetyAppSettings appSettings = new SafetyAppSettings();
        realm.beginTransaction();
        appSettings.realmSet$fcmToken(fcmId);
        // The device id is the token with a random UUID string appended: a token "abc" gives "abc"
        // plus 36 characters, 39 in all, and a new call always yields a different id.
        String uniqueID = fcmId + UUID.randomUUID().toString();
        appSettings.realmSet$deviceId(uniqueID);
        appSettings.realmSet$appLocale(appLanguage);
        realm.commitTransaction();
        // Runs after the commit above because insertAppSettings opens its own transaction, and
        // Realm does not allow one to begin while another is open on the same thread.
        insertAppSettings(appSettings);
    }

    /**
     * Insert or update the app settings in the realm
     */
    public void insertAppSettings(SafetyAppSettings appSettings){
        // Upserts the given object; the passed-in instance stays as it was and the stored copy is
        // what later queries return.
        realm.beginTransaction();
        realm.insertOrUpdate(appSettings);
        realm.commitTransaction();
    }

    /**
     * Update App Settings if did not it will create one with the new fcm id
     */
    public void updateAppSettingsFcmToken(String fcmId) {
        // Either branch ends with the new token stored and a fresh device id, so each token change
        // also changes the device id.
        SafetyAppSettings appSettings = grabAppSettings();
        if(grabAppSettings() == null) {
            // With no row found this clears the table, then builds a new row that has only the
            // token and device id set, before inserting it.
            removeAppSettings();
            appSettings = new SafetyAppSettings();
            realm.beginTransaction();
            appSettings.realmSet$fcmToken(fcmId);
            String uniqueID = fcmId + UUID.randomUUID().toString();
            appSettings.realmSet$deviceId(uniqueID);
            realm.commitTransaction();
            insertAppSettings(appSettings);
        }
        else{
            // The existing row is managed, so it is changed in place inside a transaction and no
            // insert is needed.
            realm.beginTransaction();
            appSettings.realmSet$fcmToken(fcmId);
            String uniqueID = fcmId + UUID.randomUUID().toString();
            appSettings.realmSet$deviceId(uniqueID);
            realm.commitTransaction();
        }
    }

    /**
     * Copies the server's current and forced versions and the Arabic, English and French texts of
     * both update messages into the settings row, creating the row if none exists.
     */
    public void updateAppSettingsAppVersion(SafetyGetApplicationDomainsResponse getApplicationDomainsResponse) {
        SafetyAppSettings appSettings = grabAppSettings();
        if(grabAppSettings() == null) {
            removeAppSettings();
            appSettings = new SafetyAppSettings();
            // When appInfo is null no fields are copied, yet the empty new row is still inserted
            // below, so a settings row always exists afterwards.
            if(getApplicationDomainsResponse.appInfo != null) {
                realm.beginTransaction();
                appSettings.realmSet$appVersion(getApplicationDomainsResponse.appInfo.appVersion);
                appSettings.realmSet$forceUpdateVersion(getApplicationDomainsResponse.appInfo.forceUpdateVersion);
                appSettings.realmSet$recommendedUpdateMessageAr(getApplicationDomainsResponse.appInfo.recommendedUpdateMessage.getAr());
                appSettings.realmSet$recommendedUpdateMessageEn(getApplicationDomainsResponse.appInfo.recommendedUpdateMessage.getEn());
                appSettings.realmSet$recommendedUpdateMessageFr(getApplicationDomainsResponse.appInfo.recommendedUpdateMessage.getFr());
                appSettings.realmSet$forceUpdateMessageAr(getApplicationDomainsResponse.appInfo.forceUpdateMessage.getAr());
                appSettings.realmSet$forceUpdateMessageEn(getApplicationDomainsResponse.appInfo.forceUpdateMessage.getEn());
                appSettings.realmSet$forceUpdateMessageFr(getApplicationDomainsResponse.appInfo.forceUpdateMessage.getFr());
                realm.commitTransaction();
            }
            insertAppSettings(appSettings);
        }
        else{
            // With an existing row and no appInfo nothing changes, so the previously saved version
            // data stays.
            if(getApplicationDomainsResponse.appInfo != null) {
                realm.beginTransaction();
                appSettings.realmSet$appVersion(getApplicationDomainsResponse.appInfo.appVersion);
                appSettings.realmSet$forceUpdateVersion(getApplicationDomainsResponse.appInfo.forceUpdateVersion);
                appSettings.realmSet$recommendedUpdateMessageAr(getApplicationDomainsResponse.appInfo.recommendedUpdateMessage.getAr());
                appSettings.realmSet$recommendedUpdateMessageEn(getApplicationDomainsResponse.appInfo.recommendedUpdateMessage.getEn());
                appSettings.realmSet$recommendedUpdateMessageFr(getApplicationDomainsResponse.appInfo.recommendedUpdateMessage.getFr());
                appSettings.realmSet$forceUpdateMessageAr(getApplicationDomainsResponse.appInfo.forceUpdateMessage.getAr());
                appSettings.realmSet$forceUpdateMessageEn(getApplicationDomainsResponse.appInfo.forceUpdateMessage.getEn());
                appSettings.realmSet$forceUpdateMessageFr(getApplicationDomainsResponse.appInfo.forceUpdateMessage.getFr());
                realm.commitTransaction();
            }
        }
    }

    /**
     * Remove the saved app settings
     */
    public void removeAppSettings(){
        // Deletes every settings row, not just the first, so the next insert leaves exactly one.
        RealmResults<SafetyAppSettings> realmResults = realm.where(SafetyAppSettings.class).findAll();
        if(realmResults != null){
            realm.beginTransaction();
            realmResults.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Copies the query results into a plain ArrayList; the list is detached from later queries,
     * but its elements are still the managed Realm objects.
     */
    public List<SafetyChildrenDB> grabAllChildren() {
        List<SafetyChildrenDB> childrenDBS = new ArrayList<>();
        RealmResults<SafetyChildrenDB> realmResults = realm.where(SafetyChildrenDB.class).findAll();
        if(realmResults != null) {
            childrenDBS.addAll(realmResults);
        }
        return childrenDBS;
    }

    /**
     * First half of a two-step token swap: the candidate token is held in tempFcmToken while
     * fcmToken keeps the current one; nothing is stored if no settings row exists.
     */
    public void updateAppSettingsTempFcmToken(String tempFcmToken) {
        SafetyAppSettings appSettings = grabAppSettings();
        if(appSettings != null) {
            realm.beginTransaction();
            appSettings.realmSet$tempFcmToken(tempFcmToken);
            realm.commitTransaction();
        }
    }

    /**
     * Second half of the swap: promotes whatever tempFcmToken holds, so if it was never set
     * fcmToken becomes that same unset value.
     */
    public void updateAppSettingsNewFcmToken() {
        SafetyAppSettings appSettings = grabAppSettings();
        if(appSettings != null) {
            realm.beginTransaction();
            // The device id is left unchanged here, unlike updateAppSettingsFcmToken, which
            // regenerates it.
            appSettings.realmSet$fcmToken(appSettings.realmGet$tempFcmToken());
            realm.commitTransaction();
        }
    }



    /**
     * Upsert in its own transaction; other user rows already stored remain, and grabActiveUser
     * still returns only the first.
     */
    public void insertUser(SafetyUsersDB safetyUsersDB){
        realm.beginTransaction();
        realm.insertOrUpdate(safetyUsersDB);
        realm.commitTransaction();
    }

    /**
     * Upserts the whole list in one transaction, so either every child is written or none is.
     */
    public void insertChildren(List<SafetyChildrenDB> safetyChildrenDBS){
        realm.beginTransaction();
        realm.insertOrUpdate(safetyChildrenDBS);
        realm.commitTransaction();
    }


    /**
     * Removes composite ids, new-style children info and the older Id, ChildrenInfo and Parent
     * rows, but keeps users, children and app settings. Each class is deleted in its own
     * transaction, so a failure part-way leaves the earlier deletions committed.
     */
    public void deleteAllPreviousOldUsers() {
        realm.beginTransaction();
        realm.where(SafetyCompositeIdDB.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.beginTransaction();
        realm.where(SafetyChildrenInfoDB.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.beginTransaction();
        realm.where(Id.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.beginTransaction();
        realm.where(ChildrenInfo.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.beginTransaction();
        realm.where(Parent.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Wipes all user-related tables of both model generations, one class per transaction, while
     * the app-settings row, and with it the push token and locale, survives.
     */
    public void clearDataBase(){
        // SafetyChildrenInfo
        realm.beginTransaction();
        realm.where(SafetyChildrenInfoDB.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // delete the old location data
        realm.beginTransaction();
        realm.where(SafetyParentLocationInfoDB.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // SafetyCompositeIdDB
        realm.beginTransaction();
        realm.where(SafetyCompositeIdDB.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // Realm Save Children
        realm.beginTransaction();
        realm.where(SafetyChildrenDB.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // Realm Save User
        realm.beginTransaction();
        realm.where(SafetyUsersDB.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();


        // Old version models
        // delete Realm children
        realm.beginTransaction();
        realm.where(Children.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // delete Realm Users
        realm.beginTransaction();
        realm.where(Users.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // delete Realm Id object
        realm.beginTransaction();
        realm.where(Id.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // delete Realm Children Info object
        realm.beginTransaction();
        realm.where(ChildrenInfo.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // delete Realm Parent objects
        realm.beginTransaction();
        realm.where(Parent.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

    }

    /**
     * Rebuilds the first user's home-location data from a metadata response; with no saved user
     * nothing is written.
     */
    public void updateSafetyParentLocationInfoDBFromMetadata(SafetyGetMetadataResponse safetyGetMetadataResponse){
        SafetyUsersDB existingUser = realm.where(SafetyUsersDB.class).findFirst();
        if(existingUser != null) {
            // Every stored location row is deleted first in its own transaction, so the user never
            // keeps a link to a row from an earlier response.
            removeSafetyParentLocationInfoDB();
            realm.beginTransaction();
            // A fresh managed row is created and linked, then the current and requested
            // coordinates and descriptions are copied across from the response.
            if(safetyGetMetadataResponse.parentLocationInfo != null)
            {
                existingUser.realmSet$safetyParentLocationInfoDB(realm.createObject(SafetyParentLocationInfoDB.class));
                existingUser.realmGet$safetyParentLocationInfoDB().realmSet$requestedLongitude(safetyGetMetadataResponse.parentLocationInfo.realmGet$requestedLongitude());
                existingUser.realmGet$safetyParentLocationInfoDB().realmSet$requestedLatitude(safetyGetMetadataResponse.parentLocationInfo.realmGet$requestedLatitude());
                existingUser.realmGet$safetyParentLocationInfoDB().realmSet$requestedDescription(safetyGetMetadataResponse.parentLocationInfo.realmGet$requestedDescription());
                existingUser.realmGet$safetyParentLocationInfoDB().realmSet$longitude(safetyGetMetadataResponse.parentLocationInfo.realmGet$longitude());
                existingUser.realmGet$safetyParentLocationInfoDB().realmSet$latitude(safetyGetMetadataResponse.parentLocationInfo.realmGet$latitude());
                existingUser.realmGet$safetyParentLocationInfoDB().realmSet$description(safetyGetMetadataResponse.parentLocationInfo.realmGet$description());
            }
            else {
                // Without location info the link is cleared, which together with the two checks
                // below sets both location flags to false.
                existingUser.realmSet$safetyParentLocationInfoDB(null);
            }
            existingUser.realmSet$parentCustomLocationEnabled(safetyGetMetadataResponse.parentCustomLocationEnabled);
            // The home flag needs both coordinates: latitude "1.2" with longitude null gives
            // false, and both present gives true.
            if(safetyGetMetadataResponse.parentLocationInfo != null && safetyGetMetadataResponse.parentLocationInfo.realmGet$latitude() != null && safetyGetMetadataResponse.parentLocationInfo.realmGet$longitude() != null) {
                existingUser.realmSet$hasHomeLocation(true);
            }
            else {
                existingUser.realmSet$hasHomeLocation(false);
            }

            // Tracks the requested coordinates separately in the same way, so a user can have a
            // requested location without a confirmed one, or the reverse.
            if(safetyGetMetadataResponse.parentLocationInfo != null && safetyGetMetadataResponse.parentLocationInfo.realmGet$requestedLatitude() != null && safetyGetMetadataResponse.parentLocationInfo.realmGet$requestedLongitude() != null) {
                existingUser.realmSet$hasRequestedHomeLocation(true);
            }
            else {
                existingUser.realmSet$hasRequestedHomeLocation(false);
            }
            realm.commitTransaction();
        }
    }

    /**
     * Records a newly requested home position on the first user; the confirmed latitude, longitude
     * and descriptions stay as they were.
     */
    public void updateSafetyParentLocationInfoDB(String latitude, String longitude){
        SafetyUsersDB existingUser = realm.where(SafetyUsersDB.class).findFirst();
        if(existingUser != null){
            realm.beginTransaction();
            // Creates and links an empty location row only when none is linked, so an existing row
            // keeps its other fields.
            if(existingUser.realmGet$safetyParentLocationInfoDB() == null){
                existingUser.realmSet$safetyParentLocationInfoDB(realm.createObject(SafetyParentLocationInfoDB.class));
            }
            // Arguments are stored in swapped order relative to the parameter list: longitude into
            // requestedLongitude, latitude into requestedLatitude.
            existingUser.realmGet$safetyParentLocationInfoDB().realmSet$requestedLongitude(longitude);
            existingUser.realmGet$safetyParentLocationInfoDB().realmSet$requestedLatitude(latitude);
            existingUser.realmSet$hasRequestedHomeLocation(true);
            realm.commitTransaction();
        }
    }

    /**
     * Deletes all location rows, including any that are linked to a user.
     */
    public void removeSafetyParentLocationInfoDB(){
        RealmResults<SafetyParentLocationInfoDB> realmResults = realm.where(SafetyParentLocationInfoDB.class).findAll();
        if(realmResults != null){
            realm.beginTransaction();
            realmResults.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Returns the first row of the older Parent model, or null when that table is empty.
     */
    public Parent grabParentUser() {
        return realm.where(Parent.class).findFirst();
    }

    /**
     * Builds one composite id per stored user row, in query order; with no users the list is
     * empty, never null.
     */
    public List<SafetyThreeCompositeId> grabUsersIdList() {
        List<SafetyThreeCompositeId> threeCompositeIds = new ArrayList<>();
        RealmResults<SafetyUsersDB> realmResults = realm.where(SafetyUsersDB.class).findAll();
        if(realmResults != null){
            for(SafetyUsersDB usersDB : realmResults){
                threeCompositeIds.add(usersDB.grabThreeCompositeId());
            }
        }
        return threeCompositeIds;
    }

    /**
     * Only the first user is changed; when no user is saved the call does nothing.
     */
    public void updateUserHasPickupLocation(boolean hasPickupLocation){
        SafetyUsersDB user =  realm.where(SafetyUsersDB.class).findFirst();
        if(user != null) {
            realm.beginTransaction();
            user.realmSet$hasPickupLocation(hasPickupLocation);
            realm.commitTransaction();
        }
    }
    /**
     * Clears the pickup and home flags but leaves hasRequestedHomeLocation and the stored location
     * row untouched.
     */
    public void resetUserLocationBooleans(){
        SafetyUsersDB user =  realm.where(SafetyUsersDB.class).findFirst();
        if(user != null) {
            realm.beginTransaction();
            user.realmSet$hasPickupLocation(false);
            user.realmSet$hasHomeLocation(false);
            realm.commitTransaction();
        }
    }

    /**
     * Replaces the stored list rather than merging: a null or empty argument leaves the user with
     * an empty list, and ["fr","ar"] gives exactly those two entries.
     */
    public void updateRestrictedLanguages(List<String> restrictedLanguages) {
        SafetyUsersDB user =  grabActiveUser();
        if(user != null){
            realm.beginTransaction();
            // Setting a new empty RealmList first drops every earlier entry, so the addAll below
            // never leaves stale values.
            user.realmSet$restrictedSystemLanguages(new RealmList<String>());
            if(restrictedLanguages != null && !restrictedLanguages.isEmpty()){
                user.realmGet$restrictedSystemLanguages().addAll(restrictedLanguages);
            }
            realm.commitTransaction();
        }
    }

    /**
     * Returns the user's managed list, which reflects later updates and may only be changed inside
     * a transaction; null means there is no saved user, while an empty list means none are
     * restricted.
     */
    public List<String> grabRestrictedLanguages(){
        SafetyUsersDB user =  grabActiveUser();
        if(user != null){
            return user.realmGet$restrictedSystemLanguages();
        }
        return null;
    }

    /**
     * Writes the locale straight into the first settings row that grabAppSettings returns.
     */
    public void updateLanguageInAppSettings(String language){
        SafetyAppSettings appSettings = grabAppSettings();
        realm.beginTransaction();
        appSettings.realmSet$appLocale(language);
        realm.commitTransaction();
    }
}
