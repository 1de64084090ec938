/*
 * Sets up shared services when the application starts and links screens, the local Realm store and
 * the network service handler. onCreate initializes image loading, the service handler, a
 * migrating Realm configuration wrapped by SafetyDatabaseFunctions, the language read from that
 * store, and the Firebase handler. Activities register themselves through setters, so that login
 * and migration results, turned here into user and child records and saved, can call back into
 * them. The language helpers map between two-letter codes and the indexes 0 for en, 1 for fr and 2
 * for ar.
 */
package com.telsavio.safety.SafetyVersionTwoPackage;

import android.content.Intent;

import androidx.multidex.MultiDexApplication;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabaseMigrationPackage.SafetyDatabaseMigration;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyAppSettings;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyChildrenDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyUsersDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseUtils.SafetyDatabaseFunctions;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyFireBasePackage.SafetyFireBaseHandler;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response.SafetyLoginResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginByQRActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyServicesPackage.SafetyServiceHandlerClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.SafetySplashScreenActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SafetyMainClass extends MultiDexApplication {

    /**
     * Two-letter language code. It stays null when no non-empty language is stored and
     * setCurrentLocale has not been called, so readers must handle null.
     */
    private String currentLocale;

    private SafetyDatabaseFunctions safetyDataBaseFunctions;
    /**
     * The activity references below are set by the screens themselves and read by the response
     * handlers. Each may be null, and the handlers test for null before calling back.
     */
    private SafetySplashScreenActivity safetySplashScreenActivity;

    private SafetyLoginActivity safetyLoginActivity;
    private SafetyLoginByQRActivity safetyLoginByQRActivity;
    private SafetyServiceHandlerClass safetyServiceHandlerClass;

    private SafetyFireBaseHandler safetyFireBaseHandler;
    private SafetyTripsActivity safetyTripsActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        Fresco.initialize(this);

        // Order matters here: initAppLanguage reads through the database functions that initRealm
        // creates, so swapping these two calls would throw a NullPointerException.
        initServiceHandler();
        initRealm();
        initAppLanguage();
        initFireBaseHandler();
    }

    private void initServiceHandler() {
        safetyServiceHandlerClass = new SafetyServiceHandlerClass(this);
    }

    private void initRealm() {
        // Realm.init must run before any configuration is built or any instance is opened.
        Realm.init(this);

        // Raising schemaVersion needs a matching step in SafetyDatabaseMigration, because an
        // existing file with a different version is passed through that migration when it is
        // opened.
        RealmConfiguration config = new RealmConfiguration
                .Builder()
                .name("telsavio_bus.realm")
                .schemaVersion(24)
                .migration(new SafetyDatabaseMigration()).build();

        // This single instance is handed to SafetyDatabaseFunctions and kept there. Realm
        // instances are confined to the thread that opened them, here the main thread running
        // onCreate.
        Realm realm = Realm.getInstance(config);

        initSafetyDatabaseFunctions(realm);
    }

    private void initSafetyDatabaseFunctions(Realm realm) {
        safetyDataBaseFunctions = new SafetyDatabaseFunctions(realm);
    }

    private void initAppLanguage() {
        String appLanguage = getSafetyDataBaseFunctions().getAppLanguage();

        // A null or empty stored value leaves currentLocale untouched, so it stays null.
        if (appLanguage != null && !appLanguage.isEmpty()) {
            this.currentLocale = appLanguage;
        }
    }

    private void initFireBaseHandler() {
        safetyFireBaseHandler = new SafetyFireBaseHandler(this);
    }

    public String getCurrentLocale() {
        return this.currentLocale;
    }

    /**
     * Keeps only the language part, so a Locale for fr-CA yields "fr", and it also changes the
     * process default locale. Nothing is written to the database here.
     */
    public void setCurrentLocale(Locale locale) {
        this.currentLocale = locale.getLanguage();
        Locale.setDefault(locale);
    }

    public SafetyFireBaseHandler getSafetyFireBaseHandler() {
        return safetyFireBaseHandler;
    }

    public SafetyServiceHandlerClass getSafetyServiceHandlerClass() {
        return safetyServiceHandlerClass;
    }

    public SafetyDatabaseFunctions getSafetyDataBaseFunctions() {
        return safetyDataBaseFunctions;
    }

    public SafetySplashScreenActivity getSafetySplashScreenActivity() {
        return safetySplashScreenActivity;
    }

    public void setSafetySplashScreenActivity(SafetySplashScreenActivity safetySplashScreenActivity) {
        this.safetySplashScreenActivity = safetySplashScreenActivity;
    }

    public SafetyLoginActivity getSafetyLoginActivity() {
        return safetyLoginActivity;
    }

    public void setSafetyLoginActivity(SafetyLoginActivity safetyLoginActivity) {
        this.safetyLoginActivity = safetyLoginActivity;
    }

    public SafetyLoginByQRActivity getSafetyLoginByQRActivity() {
        return safetyLoginByQRActivity;
    }

    public void setSafetyLoginByQRActivity(SafetyLoginByQRActivity safetyLoginByQRActivity){
        this.safetyLoginByQRActivity = safetyLoginByQRActivity;
    }

    public SafetyTripsActivity getSafetyTripsActivity() {
        return safetyTripsActivity;
    }

    public void setSafetyTripsActivity(SafetyTripsActivity safetyTripsActivity) {
        this.safetyTripsActivity = safetyTripsActivity;
    }

    public void startSafetyLoginActivity(){
        Intent intent = new Intent(this, SafetyLoginActivity.class);
        // An activity started from the application context rather than from an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void startSafetyTripsActivity(){
        Intent intent = new Intent(this, SafetyTripsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void checkNewFCMToken(){
        // Skips the lookup when no Firebase app is initialized, because
        // FirebaseInstanceId.getInstance fails without a default app.
        if(!FirebaseApp.getApps(this).isEmpty()){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // This runs later, on completion of the asynchronous lookup. A failed
                            // task or an empty result is ignored, and nothing is saved or posted.
                            if (!task.isSuccessful() || task.getResult() == null) {
                                return;
                            }

                            String token = task.getResult().getToken();
                            SafetyAppSettings safetyAppSettings = safetyDataBaseFunctions.grabAppSettings();

                            // Acts only when a settings record exists and already holds a token.
                            // The comparison ignores letter case, so a token that differs only in
                            // case counts as unchanged. A new token is first saved as the
                            // temporary value, then postUpdateFcm is requested, so the handler can
                            // read what was just stored.
                            if (safetyAppSettings != null && safetyAppSettings.realmGet$fcmToken() != null) {
                                if (!token.equalsIgnoreCase(safetyAppSettings.realmGet$fcmToken())) {
                                    safetyDataBaseFunctions.updateAppSettingsTempFcmToken(token);
                                    safetyServiceHandlerClass.postUpdateFcm();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Saves the user and children from a migration response without clearing existing data, then
     * notifies the splash screen if one is registered. A response whose acknowledgement flag is
     * false is reported to the service handler with code 400. On success, userId and the three
     * name objects must be non-null.
     */
    public void handleMigrateResponse(SafetyLoginResponse response) {
        if(response.acknowledgement.acknowledgement){

            SafetyUsersDB safetyUsersDB = createUsersObject(response);
            // The children are built with the user's composite key, so each child record points
            // back to this user through generatedParentKey.
            List<SafetyChildrenDB> safetyChildrenDBList = getStudentsFromLoginResponse(safetyUsersDB.realmGet$generatedUserKey(),response.students);

            getSafetyDataBaseFunctions().insertUser(safetyUsersDB);
            getSafetyDataBaseFunctions().insertChildren(safetyChildrenDBList);

            if(this.safetySplashScreenActivity != null){
                this.safetySplashScreenActivity.onPostMigrateSucceed();
            }
            return;
        }

        getSafetyServiceHandlerClass().onPostMigrateUsersServiceFailed(400);
    }

    /**
     * Unlike migration, success also needs loggedIn and a non-null userId. Any failed check goes
     * to the same code-400 path that migration uses.
     */
    public void handleLoginResponse(SafetyLoginResponse response) {
        /* Only parents (id2 == 1) can login here */
        if(response.acknowledgement.acknowledgement && response.loggedIn && response.userId != null && response.userId.id2 == 1){

            SafetyUsersDB safetyUsersDB = createUsersObject(response);
            List<SafetyChildrenDB> safetyChildrenDBList = getStudentsFromLoginResponse(safetyUsersDB.realmGet$generatedUserKey(),response.students);

            // The database is cleared before inserting, so records from a previous account do not
            // remain; clearing after the inserts would wipe the new user and children.
            getSafetyDataBaseFunctions().clearDataBase();
            getSafetyDataBaseFunctions().insertUser(safetyUsersDB);
            getSafetyDataBaseFunctions().insertChildren(safetyChildrenDBList);

            if(this.safetyLoginActivity != null){
                this.safetyLoginActivity.onPostLoginSucceed();
            }
            return;
        }

        getSafetyServiceHandlerClass().onPostMigrateUsersServiceFailed(400);
    }

    /**
     * Copies the identity, the auth data and the three-language name fields of a response into a
     * new record marked active. userId, firstName, middleName and lastName must be non-null, or a
     * NullPointerException is thrown. sectionName is optional, and its fields keep their defaults
     * when it is absent.
     */
    public SafetyUsersDB createUsersObject(SafetyLoginResponse response) {
        SafetyUsersDB safetyUsersDB = new SafetyUsersDB();

        // This composite string is the user's key; getStudentsFromLoginResponse stores it in each
        // child as the parent key.
        safetyUsersDB.realmSet$generatedUserKey(response.userId.getUniqueThreeCompositeIdAsString());

        safetyUsersDB.realmSet$id1(response.userId.id1);
        safetyUsersDB.realmSet$id2(response.userId.id2);
        safetyUsersDB.realmSet$sessionId(response.userId.sessionId);

        safetyUsersDB.realmSet$userHashId(response.userHashId);
        safetyUsersDB.realmSet$userNumber(response.userNumber);
        safetyUsersDB.realmSet$authToken(response.authToken);
        safetyUsersDB.realmSet$isActive(true);

        safetyUsersDB.realmSet$profileImageURL(response.profileImageURL);

        safetyUsersDB.realmSet$firstNameEn(response.firstName.getEn());
        safetyUsersDB.realmSet$firstNameAr(response.firstName.getAr());
        safetyUsersDB.realmSet$firstNameFr(response.firstName.getFr());

        safetyUsersDB.realmSet$middleNameEn(response.middleName.getEn());
        safetyUsersDB.realmSet$middleNameAr(response.middleName.getAr());
        safetyUsersDB.realmSet$middleNameFr(response.middleName.getFr());

        safetyUsersDB.realmSet$lastNameEn(response.lastName.getEn());
        safetyUsersDB.realmSet$lastNameAr(response.lastName.getAr());
        safetyUsersDB.realmSet$lastNameFr(response.lastName.getFr());

        if(response.sectionName != null){
            safetyUsersDB.realmSet$sectionNameEn(response.sectionName.getEn());
            safetyUsersDB.realmSet$sectionNameAr(response.sectionName.getAr());
            safetyUsersDB.realmSet$sectionNameFr(response.sectionName.getFr());
        }

        return safetyUsersDB;
    }

    /**
     * Builds one child record per student, in list order, each carrying its own composite key and
     * the parent's key. An empty list gives an empty result, and a null list throws. Every student
     * needs non-null userId and name objects, while className may be null.
     */
    public List<SafetyChildrenDB> getStudentsFromLoginResponse(String generatedUserKey, List<SafetyLoginResponse> students) {
        List<SafetyChildrenDB> safetyChildrenDBList = new ArrayList<>();

        for (SafetyLoginResponse studentLogin : students) {
            SafetyChildrenDB safetyChildrenDB = new SafetyChildrenDB();

            safetyChildrenDB.realmSet$generatedUserKey(studentLogin.userId.getUniqueThreeCompositeIdAsString());
            safetyChildrenDB.realmSet$generatedParentKey(generatedUserKey);
            safetyChildrenDB.realmSet$userHashId(studentLogin.userHashId);

            safetyChildrenDB.realmSet$id1(studentLogin.userId.id1);
            safetyChildrenDB.realmSet$id2(studentLogin.userId.id2);
            safetyChildrenDB.realmSet$sessionId(studentLogin.userId.sessionId);

            safetyChildrenDB.realmSet$profileImage(studentLogin.profileImage);
            safetyChildrenDB.realmSet$profileImageURL(studentLogin.profileImageURL);

            safetyChildrenDB.realmSet$firstNameEn(studentLogin.firstName.getEn());
            safetyChildrenDB.realmSet$firstNameAr(studentLogin.firstName.getAr());
            safetyChildrenDB.realmSet$firstNameFr(studentLogin.firstName.getFr());

            safetyChildrenDB.realmSet$middleNameEn(studentLogin.middleName.getEn());
            safetyChildrenDB.realmSet$middleNameAr(studentLogin.middleName.getAr());
            safetyChildrenDB.realmSet$middleNameFr(studentLogin.middleName.getFr());

            safetyChildrenDB.realmSet$lastNameEn(studentLogin.lastName.getEn());
            safetyChildrenDB.realmSet$lastNameAr(studentLogin.lastName.getAr());
            safetyChildrenDB.realmSet$lastNameFr(studentLogin.lastName.getFr());

            if(studentLogin.className != null){
                safetyChildrenDB.realmSet$classNameAr(studentLogin.className.getAr());
                safetyChildrenDB.realmSet$classNameEn(studentLogin.className.getEn());
                safetyChildrenDB.realmSet$classNameFr(studentLogin.className.getFr());
            }

            safetyChildrenDBList.add(safetyChildrenDB);
        }

        return safetyChildrenDBList;
    }

    /**
     * Reads the stored settings first and falls back to currentLocale only when no settings record
     * exists. ar gives 2, fr gives 1, and en or any other code gives 0. For example, a stored "fr"
     * returns 1 even when currentLocale is "ar", and a stored "de" returns 0.
     */
    public int grabLanguageIndexByConstant(){
        int currentIndex = 0;

        SafetyAppSettings safetyAppSettings = getSafetyDataBaseFunctions().grabAppSettings();

        if(safetyAppSettings != null){
            String appLocale = safetyAppSettings.realmGet$appLocale();

            // A null language, stored or current, counts as "en".
            switch (appLocale != null ? appLocale : "en"){
                case "ar":
                    currentIndex = 2;

                    break;

                case "fr":
                    currentIndex = 1;

                    break;
            }

        } else {

            // Reached only when no settings record exists, so the in-memory language decides the
            // index, with the same mapping as above.
            switch (this.currentLocale != null ? this.currentLocale : "en"){
                case "ar":
                    currentIndex = 2;

                    break;

                case "fr":
                    currentIndex = 1;

                    break;
            }
        }

        return currentIndex;
    }

    /**
     * Inverse of grabLanguageIndexByConstant for 0 to 2: for example, 1 gives "fr", and mapping
     * "fr" back gives 1. Any other index, negative or above 2, falls back to "en", so the result
     * is never empty.
     */
    public String grabLanguageByIndex(int index){
        String locale = "";

        switch (index){
            case 2:
                locale = "ar";

                break;

            case 1:
                locale = "fr";

                break;

            case 0:
                locale = "en";

                break;

            default:
                locale = "en";

                break;
        }

        return locale;
    }
}
