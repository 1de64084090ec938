/*
 * Wraps one Realm instance with the reads and writes the app makes on its local store: app
 * settings holding the device id and push tokens, the active user, the parent row and the
 * children. Reads use findFirst for AppSettings, Users and Parent, so each is treated as a single
 * row. Methods that dereference that result without a check need the row to exist. Every write
 * opens and commits its own transaction, so none may be called while the caller already holds a
 * write transaction on this Realm, which Realm rejects.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import com.telsavio.safety.SafetyVersionOnePackage.ChildValues;
import com.telsavio.safety.SafetyVersionOnePackage.GetApplicationDomainsPackage.GetApplicationDomainsResponse;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.AppSettings;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.ChildrenInfo;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Id;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Parent;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Users;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseFunctions {

    /**
     * Supplied by the caller and never closed here. Since Realm instances are thread-confined,
     * call these methods on the thread that opened it.
     */
    Realm realm;

    public DatabaseFunctions(Realm realm) {
        this.realm = realm;
    }

    /**
     * Returns null when no AppSettings row exists.
     */
    public AppSettings grabAppSettings() {
        return realm.where(AppSettings.class).findFirst();
    }

    public Users grabActiveUser() {
        return realm.where(Users.class).findFirst();
    }

    public Parent grabParentUser() {
        return realm.where(Parent.class).findFirst();
    }

    /**
     * Copies the results into a plain list, which is empty when there are no children. The
     * elements are still managed Realm objects, valid only while the Realm is open.
     */
    public List<Children> grabAllChildren() {
        List<Children> childrenArrayList = new ArrayList<>();
        RealmResults<Children> childrenRealmResults = realm.where(Children.class).findAll();
        if (childrenRealmResults != null)
            childrenArrayList.addAll(childrenRealmResults);
        return childrenArrayList;
    }

    /**
     * Fields are set on a new unmanaged object, and insertAppSettings stores it in a second
     * transaction, opened after the first commits.
     */
    public void createAppSettingsFCMToken(final String FCM_TOKEN, final String displayLocale) {
        AppSettings appSettings = new AppSettings();
        realm.beginTransaction();
        appSettings.realmSet$fcmToken(FCM_TOKEN);
        // device id is the token followed by a random UUID
        appSettings.realmSet$deviceId(FCM_TOKEN + UUID.randomUUID().toString());
        appSettings.realmSet$appLocale(displayLocale);
        realm.commitTransaction();
        insertAppSettings(appSettings);
    }

    public void insertAppSettings(AppSettings appSettings) {
        realm.beginTransaction();
        // insertOrUpdate overwrites a row with the same primary key and inserts one otherwise.
        realm.insertOrUpdate(appSettings);
        realm.commitTransaction();
    }

    public void insertUser(Users users) {
        realm.beginTransaction();
        realm.insertOrUpdate(users);
        realm.commitTransaction();
    }

    public void insertChildren(List<Children> children) {
        realm.beginTransaction();
        realm.insertOrUpdate(children);
        realm.commitTransaction();
    }

    /**
     * Empties Id, ChildrenInfo and Parent in three separate transactions, leaving Users, Children
     * and AppSettings. If a later step fails, the earlier deletions stay committed.
     */
    public void deleteAllPreviousOldUsers() {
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
     * Without a settings row a new one is made with a new deviceId. A stored row keeps its deviceId,
     * its primary key, which Realm does not let change.
     */
    public void updateAppSettingsFcmToken(final String FCM_TOKEN) {
        AppSettings appSettings = grabAppSettings();
        if (grabAppSettings() == null) {
            removeAppSettings();
            appSettings = new AppSettings();
            realm.beginTransaction();
            appSettings.realmSet$fcmToken(FCM_TOKEN);
            appSettings.realmSet$deviceId(FCM_TOKEN + UUID.randomUUID().toString());
            realm.commitTransaction();
            insertAppSettings(appSettings);
        } else {
            // The stored row is managed, so even a single field change needs a write transaction;
            // its deviceId is left as it was.
            realm.beginTransaction();
            appSettings.realmSet$fcmToken(FCM_TOKEN);
            realm.commitTransaction();
        }
    }

    public void updateChildColor(Children children, String color) {
        realm.beginTransaction();
        children.realmSet$color(color);
        realm.commitTransaction();
    }

    public void updateChildValues(Children children, ChildValues childValues) {
        realm.beginTransaction();
        children.realmSet$status(childValues.status);
        children.realmSet$message(childValues.message);
        children.realmSet$absent(childValues.absent);
        realm.commitTransaction();
    }

    /**
     * Deletes every AppSettings row. Afterwards the read methods return null, or en for
     * getAppLanguage, until a row is inserted again.
     */
    public void removeAppSettings() {
        RealmResults<AppSettings> results = realm.where(AppSettings.class).findAll();
        if (results != null) {
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Empties the same tables as deleteAllPreviousOldUsers plus Children and Users, one
     * transaction each. AppSettings, and with it the device id and tokens, survives.
     */
    public void clearDataBase() {
        realm.beginTransaction();
        realm.where(Children.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.beginTransaction();
        realm.where(Users.class).findAll().deleteAllFromRealm();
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
     * Needs a Parent row; without one the dereference throws NullPointerException.
     */
    public String getParentAuthToken() {
        Parent parentUser = realm.where(Parent.class).findFirst();
        return parentUser.getJwt();
    }

    /**
     * One ThreeCompositeId per Users row, in result order; no users gives an empty list.
     */
    public List<ThreeCompositeId> getUsersIdList() {
        List<ThreeCompositeId> list = new ArrayList<>();
        RealmResults<Users> realmResults = realm.where(Users.class).findAll();

        if (realmResults != null) {
            for (Users users : realmResults) {
                list.add(users.getThreeCompositeId());
            }
        }
        return list;
    }

    /**
     * First half of a token swap: stores the token without touching fcmToken. Needs an AppSettings
     * row.
     */
    public void updateAppSettingsTempFcmToken(String tempToken) {
        AppSettings appSettings = grabAppSettings();
        realm.beginTransaction();
        appSettings.realmSet$tempFcmToken(tempToken);
        realm.commitTransaction();
    }

    /**
     * Second half: copies tempFcmToken into fcmToken and leaves tempFcmToken set. If no temp token
     * was stored, fcmToken takes whatever that field holds.
     */
    public void updateAppSettingsNewFcmToken() {
        AppSettings appSettings = grabAppSettings();
        realm.beginTransaction();
        appSettings.realmSet$fcmToken(appSettings.realmGet$tempFcmToken());
        realm.commitTransaction();
    }

    /**
     * Needs an AppSettings row, like the two token methods above.
     */
    public void updateLanguageInAppSettings(String displayLocale) {
        AppSettings appSettings = grabAppSettings();
        realm.beginTransaction();
        appSettings.realmSet$appLocale(displayLocale);
        realm.commitTransaction();
    }

    public void updateAppSettingsAppVersion(GetApplicationDomainsResponse getApplicationDomainsResponse) {

    }

    /**
     * Falls back to en only when no row exists; a row whose appLocale is null returns null.
     */
    public String getAppLanguage() {
        String language = "en";
        AppSettings appSettings = realm.where(AppSettings.class).findFirst();
        if (appSettings != null) {
            language = appSettings.realmGet$appLocale();
        }
        return language;
    }

    /**
     * Needs a Users row.
     */
    public String grabActiveUserAuthToken() {
        Users user = realm.where(Users.class).findFirst();
        return user.realmGet$authToken();
    }

    /**
     * Replaces the list with a fresh RealmList, so earlier entries are dropped. Null or empty
     * input stores an empty list, and with no user nothing is written.
     */
    public void updateRestrictedSystemLanguages(List<String> languages) {
        Users user = grabActiveUser();
        if (user != null) {
            realm.beginTransaction();
            user.realmSet$restrictedSystemLanguages(new RealmList<>());
            if (languages != null && !languages.isEmpty())
                user.realmGet$restrictedSystemLanguages().addAll(languages);
            realm.commitTransaction();
        }
    }

    /**
     * Returns the user's managed list, which reflects later writes, or null when there is no user,
     * so callers must tell null from empty.
     */
    public List<String> grabRestrictedSystemLanguages() {
        List<String> languageList = null;
        Users user = grabActiveUser();
        if (user != null)
            languageList = user.realmGet$restrictedSystemLanguages();
        return languageList;
    }

    public Children grabChildByGeneratedUserKey(String generatedUserKey) {
        // Matches the field named generatedUserKey exactly; returns null when no child has that
        // key.
        return realm.where(Children.class).equalTo("generatedUserKey", generatedUserKey).findFirst();
    }
}
