/*
 * Application object that opens the local Realm database and a named Firebase app at start-up,
 * builds the web-service clients, and acts as the hub between the screens and the server. Most
 * request methods read the device settings or the active user through DatabaseFunctions, turn a
 * request object into JSON with CustomMapper and post it. The matching response method sorts the
 * AjaxStatus code into failure, a 401 logout or success. Success handlers map the JSON, write to
 * the database where needed and call back mainActivity or splashScreenActivity if that screen is
 * attached. Responses from the GeneralCustomWebService clients pass through
 * onCustomServiceResponse, which picks a handler by service type and auth token. The order of
 * steps in onCreate matters, because the database, DatabaseFunctions and the services must each
 * exist before the first metadata call.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.ForceUpdatePackage.ForceUpdateRequest;
import com.telsavio.safety.SafetyVersionOnePackage.ForceUpdatePackage.ForceUpdateResponse;
import com.telsavio.safety.SafetyVersionOnePackage.GetApplicationDomainsPackage.GetApplicationDomainsRequest;
import com.telsavio.safety.SafetyVersionOnePackage.GetApplicationDomainsPackage.GetApplicationDomainsResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.SafetyGetRestrictedLanguagesResponse;
import com.telsavio.safety.SafetyVersionOnePackage.MigrateUserPackage.MigrateUserRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response.SafetyAcknowledgementSingleResponse;
import com.telsavio.safety.SafetyVersionOnePackage.NewLoginPackage.LoginRequest;
import com.telsavio.safety.SafetyVersionOnePackage.NewLoginPackage.LoginResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Response.SafetyGetMetadataResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyHomeLocationPackage.SafetyUpdateHomeLocationRequest;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.AppSettings;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Users;
import com.telsavio.safety.SafetyVersionOnePackage.RemoveUserPackage.RemoveUserRequest;
import com.telsavio.safety.SafetyVersionOnePackage.Services.GeneralCustomWebService;
import com.telsavio.safety.SafetyVersionOnePackage.Services.MigrateUserService;
import com.telsavio.safety.SafetyVersionOnePackage.Services.NewLoginService;
import com.telsavio.safety.SafetyVersionOnePackage.Services.RemoveUserService;
import com.telsavio.safety.SafetyVersionOnePackage.Services.UpdateDeviceFcmTokenService;
import com.telsavio.safety.SafetyVersionOnePackage.SplashPackage.SplashScreenActivity;
import com.telsavio.safety.SafetyVersionOnePackage.UpdateFcmTokenPackage.UpdateFcmTokenRequest;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.CONSTANTS;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.CustomMapper;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.DatabaseFunctions;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.DatabaseMigration;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * As the Application subclass, one instance lives for the whole process, so the screens, services
 * and handlers below share its fields.
 */
public class Main extends MultiDexApplication {
  /**
   * Wraps realmDataBase. It is null until initializeDataBaseFunctions runs, so every
   * getDataBaseFunctions caller depends on onCreate having got that far.
   */
  private DatabaseFunctions dataBaseFunctions;

  /**
   * Screens attached for callbacks. Each callback below checks its screen for null before use, so
   * a result that arrives while the screen is detached reaches no UI.
   */
  public MainActivity mainActivity;
  public SplashScreenActivity splashScreenActivity;

  private Realm realmDataBase;
  private FirebaseDatabase firebaseDatabase;
  private FirebaseApp fireBaseApp;
  /**
   * Holds only the language code, such as "fr", not a full Locale. It stays null until
   * setCurrentLocale runs or a non-empty language is read from the database.
   */
  private String currentLocale;

  // custom interfaces
  private CustomMapper customMapper;
  private NewLoginService newLoginService;
  private MigrateUserService migrateUserService;
  private RemoveUserService removeUserService;
  private UpdateDeviceFcmTokenService updateDeviceFcmTokenService;
  /**
   * Each GeneralCustomWebService is built with its own SERVICE_TYPE, and the same type is passed
   * again on each call. onCustomServiceResponse switches on that type to choose the handler.
   */
  private GeneralCustomWebService getApplicationDomainsService;
  private GeneralCustomWebService forceUpdateService;
  private GeneralCustomWebService updateParentLocationService;
  private GeneralCustomWebService getMetaDataService;
  private GeneralCustomWebService getRestrictedSystemLanguagesService;

  @Override
  public void onCreate() {
    super.onCreate();

    // Fresco has to be initialised before any of its image views or pipelines are used, so it runs
    // first.
    Fresco.initialize(this);

    // The Realm instance must exist before DatabaseFunctions wraps it, and both must exist before
    // the language and active user are read two and five steps later.
    initializeRealmDb();
    initializeDataBaseFunctions();
    initializeFireBas();
    setAppLanguageFromDatabase();
    // The services and customMapper are built before callGetMetaData, which uses
    // getMetaDataService.
    initServices();
    if (getDataBaseFunctions().grabActiveUser() != null) {
      callGetMetaData();
    }
  }

  /**
   * Public and unguarded, so calling it again replaces every client and the mapper with new
   * instances.
   */
  public void initServices() {
    customMapper = new CustomMapper();
    newLoginService = new NewLoginService(this);
    migrateUserService = new MigrateUserService(this);
    removeUserService = new RemoveUserService(this);
    updateDeviceFcmTokenService = new UpdateDeviceFcmTokenService(this);
    forceUpdateService = new GeneralCustomWebService(this, CONSTANTS.SERVICE_TYPE.checkForUpgrade);
    updateParentLocationService =
        new GeneralCustomWebService(this, CONSTANTS.SERVICE_TYPE.updateParentLocation);
    getMetaDataService = new GeneralCustomWebService(this, CONSTANTS.SERVICE_TYPE.getMetaData);
    getRestrictedSystemLanguagesService =
        new GeneralCustomWebService(
            this, CONSTANTS.SERVICE_TYPE.getRestrictedSystemLanguages);
    getApplicationDomainsService =
        new GeneralCustomWebService(this, CONSTANTS.SERVICE_TYPE.getApplicationDomains);
  }

  /**
   * Realm.init must run before any configuration is built or instance is opened. The instance
   * opened here on the main thread is the one DatabaseFunctions keeps, and Realm instances are
   * confined to the thread that opened them.
   */
  private void initializeRealmDb() {
    Realm.init(this);

    // An existing file with a lower schema version is upgraded through DatabaseMigration when it
    // is opened. A change to the Realm models therefore needs this number raised together with a
    // matching migration step.
    RealmConfiguration realmConfiguration =
        new RealmConfiguration.Builder()
            .name("telsavio_bus.realm")
            .schemaVersion(24L)
            .migration(new DatabaseMigration())
            .build();

    realmDataBase = Realm.getInstance(realmConfiguration);
  }

  private void initializeFireBas() {
    // FirebaseDatabase.getInstance() uses the default Firebase app, not the named app created
    // below, so getFirebaseDatabase and getFireBaseApp refer to different apps.
    firebaseDatabase = FirebaseDatabase.getInstance();
    FirebaseOptions options =
        new FirebaseOptions.Builder()
            .setDatabaseUrl("https://YOUR_PROJECT_ID.firebaseio.com")
            .setApiKey("YOUR_API_KEY")
            .setApplicationId("YOUR_APPLICATION_ID")
            .build();

    // Registering under a fixed name means a second call in the same process would clash with the
    // name already taken.
    fireBaseApp = FirebaseApp.initializeApp(this, options, "TelsavioSafety");
  }

  public FirebaseApp getFireBaseApp() {
    return fireBaseApp;
  }

  public FirebaseDatabase getFirebaseDatabase() {
    return firebaseDatabase;
  }

  public String getCurrentLocale() {
    return currentLocale;
  }

  /**
   * Only the language part is kept, so Locale("fr", "CA") stores "fr". The JVM default locale is
   * changed as well, but nothing here saves the choice to the database.
   */
  public void setCurrentLocale(Locale locale) {
    currentLocale = locale.getLanguage();
    Locale.setDefault(locale);
  }

  public void addServerNotification(String title, String message) {
    // Before the main activity exists, e.g. on the splash, a helper on this application posts it.
    if (mainActivity == null) {
      new Notifcations(this).addServerNotification(title, message);
      return;
    }
    mainActivity.addServerNotification(title, message);
  }

  // DataBase
  public void initializeDataBaseFunctions() {
    dataBaseFunctions = new DatabaseFunctions(realmDataBase);
  }

  public DatabaseFunctions getDataBaseFunctions() {
    return this.dataBaseFunctions;
  }

  // LOGIN
  public void postLogin(String emailString, String passwordString) {
    // grabAppSettings must return a row here, because its FCM token and device id are read without
    // a null check. Login sends no auth token.
    AppSettings appSettings = getDataBaseFunctions().grabAppSettings();
    LoginRequest loginRequestObject =
        new LoginRequest(
            emailString, passwordString, appSettings.getFcmToken(), appSettings.getDeviceId());

    JSONObject jsonRequestObject = customMapper.mapLoginRequest(loginRequestObject);
    newLoginService.post(
        "https://api.school-portal.example/driver/webservice/app/user/login", jsonRequestObject);
  }

  public void onPostLoginResponse(AjaxStatus aS, JSONObject json) {
    // Status 400 and the three AjaxStatus error codes count as failures; those codes come from the
    // client library, not the server. Any other status with a body is parsed as a login response.
    // There is no 401 branch here.
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onPostLoginFailure(aS.getCode());
        break;
      default:
        if (json != null) {
          onPostLoginSucceed(json);
        } else {
          onPostLoginFailure(aS.getCode());
        }
    }
  }

  public void onPostLoginFailure(int errorCode) {
    if (mainActivity != null) {
      mainActivity.onPostLoginFailure(errorCode);
    }
  }

  public void onPostLoginSucceed(JSONObject response) {
    LoginResponse loginResponse = customMapper.mapLoginResponse(response);
    handleLoginResponse(loginResponse);
  }

  private void handleLoginResponse(LoginResponse loginResponse) {
    // Four checks reject the response: no acknowledgement, not logged in, a missing userId, or an
    // id2 other than 1. Each of them reports the same code 2000, so the UI cannot tell them apart.
    if (!loginResponse.acknowledgement.acknowledgement
        || !loginResponse.loggedIn
        || loginResponse.userId == null
        || loginResponse.userId.id2 != 1) {
      onPostLoginFailure(2000);
      return;
    }

    // The parent's generated key is built first so that each child row can be linked to it as
    // generatedParentKey.
    Users users = createUsersObject(loginResponse);

    List<Children> childrenList =
        getStudentsFromLoginResponse(users.getGeneratedUserKey(), loginResponse.students);

    // The new user and children are written before deleteAllPreviousOldUsers runs, and the UI is
    // told about success only after all three database steps are done.
    getDataBaseFunctions().insertUser(users);
    getDataBaseFunctions().insertChildren(childrenList);
    getDataBaseFunctions().deleteAllPreviousOldUsers();
    // inform ui
    if (mainActivity != null) {
      mainActivity.onPostLoginSucceed();
    }
  }

  private Users createUsersObject(LoginResponse loginResponse) {
    Users users = new Users();
    // The generated key comes from userId, so the same userId always gives the same key for a
    // parent and for its children.
    users.setGeneratedUserKey(loginResponse.userId.getUniqueThreeCompositeIdAsString());
    users.setId1(loginResponse.userId.id1);
    users.setId2(loginResponse.userId.id2);
    users.setSessionId(loginResponse.userId.sessionId);
    users.setUserHashId(loginResponse.userHashId);
    users.setUserNumber(loginResponse.userNumber);
    users.setAuthToken(loginResponse.authToken);
    users.setIsActive(true);
    users.setProfileImageURL(loginResponse.profileImageURL);

    // firstName, middleName and lastName are read without a null check, so the response must carry
    // all three. Only sectionName may be missing, and then the section fields stay unset.
    users.setFirstNameEn(loginResponse.firstName.getEn());
    users.setFirstNameAr(loginResponse.firstName.getAr());
    users.setFirstNameFr(loginResponse.firstName.getFr());

    users.setMiddleNameEn(loginResponse.middleName.getEn());
    users.setMiddleNameAr(loginResponse.middleName.getAr());
    users.setMiddleNameFr(loginResponse.middleName.getFr());

    users.setLastNameEn(loginResponse.lastName.getEn());
    users.setLastNameAr(loginResponse.lastName.getAr());
    users.setLastNameFr(loginResponse.lastName.getFr());

    if (loginResponse.sectionName != null) {
      users.setSectionNameEn(loginResponse.sectionName.getEn());
      users.setSectionNameAr(loginResponse.sectionName.getAr());
      users.setSectionNameFr(loginResponse.sectionName.getFr());
    }

    return users;
  }

  /**
   * loginResponseList must not be null. An empty list gives an empty result, and every child gets
   * the same parentKey.
   */
  public List<Children> getStudentsFromLoginResponse(
      String parentKey, List<LoginResponse> loginResponseList) {
    List<Children> childrenList = new ArrayList<>();
    for (LoginResponse splitLoginResponse : loginResponseList) {
      Children children = new Children();
      children.setGeneratedUserKey(splitLoginResponse.userId.getUniqueThreeCompositeIdAsString());
      children.setGeneratedParentKey(parentKey);
      children.setUserHashId(splitLoginResponse.userHashId);
      children.setId1(splitLoginResponse.userId.id1);
      children.setId2(splitLoginResponse.userId.id2);
      children.setSessionId(splitLoginResponse.userId.sessionId);
      children.setProfileImage(splitLoginResponse.profileImage);
      children.setProfileImageURL(splitLoginResponse.profileImageURL);

      children.setFirstNameEn(splitLoginResponse.firstName.getEn());
      children.setFirstNameAr(splitLoginResponse.firstName.getAr());
      children.setFirstNameFr(splitLoginResponse.firstName.getFr());

      children.setMiddleNameEn(splitLoginResponse.middleName.getEn());
      children.setMiddleNameAr(splitLoginResponse.middleName.getAr());
      children.setMiddleNameFr(splitLoginResponse.middleName.getFr());

      children.setLastNameEn(splitLoginResponse.lastName.getEn());
      children.setLastNameAr(splitLoginResponse.lastName.getAr());
      children.setLastNameFr(splitLoginResponse.lastName.getFr());

      // className is optional here too, just like sectionName on the parent. Each student's name
      // fields must still be present.
      if (splitLoginResponse.className != null) {
        children.setClassNameAr(splitLoginResponse.className.getAr());
        children.setClassNameEn(splitLoginResponse.className.getEn());
        children.setClassNameFr(splitLoginResponse.className.getFr());
      }
      childrenList.add(children);
    }
    return childrenList;
  }

  public void postMigrateUsers() {
    // The migration sends the stored parent auth token in the body, together with the FCM token
    // and device id, instead of logging in with an email and password.
    AppSettings appSettings = getDataBaseFunctions().grabAppSettings();
    MigrateUserRequest migrateUserRequestObject =
        new MigrateUserRequest(
            appSettings.getFcmToken(),
            appSettings.getDeviceId(),
            getDataBaseFunctions().getParentAuthToken());

    JSONObject jsonRequestObject = customMapper.mapMigrateUserRequest(migrateUserRequestObject);
    migrateUserService.post(
        "https://api.school-portal.example/driver/webservice/app/user/migrateUser",
        jsonRequestObject);
  }

  /**
   * Same code sorting as login, except that 401 clears the database through logoutUnAuthorized.
   * Results go to the splash screen rather than the main screen.
   */
  public void onPostMigrateResponse(AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onPostMigrateFailure(aS.getCode());
        break;
      case 401:
        logoutUnAuthorized();
        break;
      default:
        if (json != null) {
          onPostMigrateSucceed(json);
        } else {
          onPostMigrateFailure(aS.getCode());
        }
    }
  }

  public void onPostMigrateFailure(int errorCode) {
    if (splashScreenActivity != null) {
      splashScreenActivity.onPostMigrateFailure(errorCode);
    }
  }

  public void onPostMigrateSucceed(JSONObject response) {
    LoginResponse loginResponse = customMapper.mapLoginResponse(response);
    handleMigrateResponse(loginResponse);
  }

  /**
   * The check here is weaker than the one for login: only the acknowledgement is tested, and
   * loggedIn and id2 are not. An unacknowledged reply reaches the splash screen as failure code
   * 200.
   */
  private void handleMigrateResponse(LoginResponse loginResponse) {
    if (!loginResponse.acknowledgement.acknowledgement) {
      onPostMigrateFailure(200);
      return;
    }

    Users users = createUsersObject(loginResponse);

    List<Children> childrenList =
        getStudentsFromLoginResponse(users.getGeneratedUserKey(), loginResponse.students);

    getDataBaseFunctions().insertUser(users);
    getDataBaseFunctions().insertChildren(childrenList);
    getDataBaseFunctions().deleteAllPreviousOldUsers();
    // inform
    if (splashScreenActivity != null) {
      splashScreenActivity.onPostMigrateSucceed();
    }
  }

  public void postRemoveUsers() {
    AppSettings appSettings = getDataBaseFunctions().grabAppSettings();
    // An active user must exist, because its auth token is read without a null check. The request
    // carries the device id and the full id list from getUsersIdList.
    Users currentActiveUser = getDataBaseFunctions().grabActiveUser();
    RemoveUserRequest removeUserRequest =
        new RemoveUserRequest(
            appSettings.getDeviceId(), getDataBaseFunctions().getUsersIdList());
    JSONObject jsonRequestObject = customMapper.mapRemoveUserRequest(removeUserRequest);
    removeUserService.post(
        "https://api.school-portal.example/driver/webservice/app/user/removeUser",
        jsonRequestObject,
        currentActiveUser.getAuthToken());
  }

  public void onPostRemoveUsersResponse(AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onPostRemoveUsersFailure(aS.getCode());
        break;
      case 401:
        logoutUnAuthorized();
        break;
      default:
        if (json != null) {
          onPostRemoveUsersSucceed(json);
        } else {
          onPostRemoveUsersFailure(aS.getCode());
        }
    }
  }

  public void onPostRemoveUsersFailure(int errorCode) {
    if (mainActivity != null) {
      mainActivity.onPostRemoveUserFailure(errorCode);
    }
  }

  /**
   * An HTTP success with acknowledgement false still reaches the UI as
   * onPostRemoveUserFailure(200). When mainActivity is null, the acknowledgement is mapped but not
   * used.
   */
  public void onPostRemoveUsersSucceed(JSONObject response) {
    SafetyAcknowledgementSingleResponse acknowledgement = customMapper.mapAcknowledgement(response);
    if (mainActivity != null) {
      if (acknowledgement.acknowledgement) {
        mainActivity.onPostRemoveUserSucceed();
      } else {
        mainActivity.onPostRemoveUserFailure(200);
      }
    }
  }

  /**
   * Clears the whole local database, and with it the stored session. If the main screen is
   * attached, it is re-initialised to show the logged-out state; the splash opens it.
   */
  public void logoutUnAuthorized() {
    dataBaseFunctions.clearDataBase();

    // mainActivity is checked before the splash screen, so only one of them is told. When neither
    // is attached, the database is still cleared.
    if (mainActivity != null) {
      mainActivity.initialize();
    } else if (splashScreenActivity != null) {
      splashScreenActivity.logoutUnAuthorized();
    }
  }

  // firebase
  public void checkNewFCMToken() {
    // The named app from initializeFireBas makes this list non-empty after onCreate. The token
    // request is asynchronous, and its listener runs later.
    if (!FirebaseApp.getApps(this).isEmpty()) {
      FirebaseInstanceId.getInstance()
          .getInstanceId()
          .addOnCompleteListener(
              new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                  if (task.isSuccessful() && task.getResult() != null) {
                    String instanceIdToken = task.getResult().getToken();
                    AppSettings appSettings =
                        Main.this.dataBaseFunctions.grabAppSettings();
                    // A stored token of null skips the update, so this only replaces a token that
                    // was already saved. The tokens are compared ignoring case, so "AbC" and "abc"
                    // count as the same and nothing is sent.
                    if (appSettings != null
                        && appSettings.getFcmToken() != null
                        && !instanceIdToken.equalsIgnoreCase(appSettings.getFcmToken())) {
                      // The new token is saved as the temporary token first, because postUpdateFcm
                      // reads it from there. updateAppSettingsNewFcmToken runs only once the
                      // server acknowledges it.
                      dataBaseFunctions.updateAppSettingsTempFcmToken(instanceIdToken);
                      postUpdateFcm();
                    }
                  }
                }
              });
    }
  }

  // Update Fcm Token
  public void postUpdateFcm() {

    // Both the settings and an active user must exist, because the user's auth token is read
    // without a null check.
    AppSettings appSettings = getDataBaseFunctions().grabAppSettings();
    Users user = getDataBaseFunctions().grabActiveUser();

    UpdateFcmTokenRequest updateFcmTokenRequest = new UpdateFcmTokenRequest();
    updateFcmTokenRequest.fcmToken = appSettings.getTempFcmToken();
    updateFcmTokenRequest.deviceId = appSettings.getDeviceId();

    JSONObject jsonRequestObject = customMapper.mapUpdateFcmTokenRequest(updateFcmTokenRequest);
    updateDeviceFcmTokenService.post(
        "https://api.school-portal.example/driver/webservice/app/user/updateDeviceFCMToken",
        jsonRequestObject,
        user.getAuthToken());
  }

  public void onUpdateDeviceFcmTokenResponse(AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onUpdateDeviceFcmTokenFailure(aS.getCode());
        break;
      case 401:
        logoutUnAuthorized();
        break;
      default:
        if (json != null) {
          onUpdateDeviceFcmTokenSucceed(json);
        } else {
          onUpdateDeviceFcmTokenFailure(aS.getCode());
        }
    }
  }

  public void onUpdateDeviceFcmTokenSucceed(JSONObject response) {
    SafetyAcknowledgementSingleResponse acknowledgement = customMapper.mapAcknowledgement(response);
    // An unacknowledged reply leaves the temporary token pending and changes nothing else.
    if (acknowledgement.acknowledgement) {
      dataBaseFunctions.updateAppSettingsNewFcmToken();
    }
  }

  /**
   * Failures are not reported anywhere, and no screen is told.
   */
  public void onUpdateDeviceFcmTokenFailure(int errorCode) {}

  public void onCustomServiceResponse(
      AjaxStatus aS, JSONObject response, CONSTANTS.SERVICE_TYPE serviceType, String authToken) {
    // A 401 clears the database before anything else, whatever the service type or token.
    if (aS.getCode() == 401) {
      logoutUnAuthorized();
      return;
    }

    // Any response whose token is null, or no longer matches the active user's token, is treated
    // as sessionless. Such a response is handled only if it is getApplicationDomains, and every
    // other type is dropped here.
    if (authToken == null
        || getDataBaseFunctions().grabActiveUser() == null
        || !authToken.equals(getDataBaseFunctions().grabActiveUser().getAuthToken())) {
      if (checkResponseError(aS)) {
        Toast.makeText(this, "failed to retrieve data from server", Toast.LENGTH_LONG).show();
        return;
      }

      switch (serviceType) {
        case getApplicationDomains:
          onPostGetApplicationDomainsResponse(aS, response);
          break;
      }

      return;
    }

    // checkResponseError compares the AjaxStatus object itself with the error constants. On a
    // match the user sees a toast and no handler is called.
    if (checkResponseError(aS)) {
      Toast.makeText(this, "failed to retrieve data from server", Toast.LENGTH_LONG).show();
      return;
    }

    // getApplicationDomains has no case in this switch, so its response is ignored when it carries
    // the active user's current token.
    switch (serviceType) {
      case checkForUpgrade:
        onPostCheckForUpdateResponse(aS, response);
        break;
      case updateParentLocation:
        onPostUpdateParentLocation(aS, response);
        break;
      case getMetaData:
        onGetMetaDataResponse(aS, response);
        break;
      case getRestrictedSystemLanguages:
        onPostGetRestrictedSystemLanguagesResponse(aS, response);
        break;
    }
  }

  private boolean checkResponseError(AjaxStatus aS) {
    return aS.equals(AjaxStatus.AUTH_ERROR)
        || aS.equals(AjaxStatus.TRANSFORM_ERROR)
        || aS.equals(AjaxStatus.NETWORK_ERROR);
  }

  // FORCE UPDATE
  public void postCheckForUpdate() {
    // The app id, version and operating system are fixed here. Only the device id comes from
    // stored settings, and those settings must exist.
    ForceUpdateRequest requestObject = new ForceUpdateRequest();
    requestObject.appId = 20;
    requestObject.appVersion = 24;
    requestObject.deviceId = getDataBaseFunctions().grabAppSettings().getDeviceId();
    requestObject.operatingSystem = "android";
    JSONObject jsonRequestObject = customMapper.mapUForceUpdateRequest(requestObject);

    Users activeUser = getDataBaseFunctions().grabActiveUser();
    // The auth token is optional, so the check can run with no user logged in, and then it sends
    // null.
    String authToken = null;
    if (activeUser != null) {
      authToken = activeUser.getAuthToken();
    }
    forceUpdateService.post(
        "https://api.school-portal.example/driver/webservice/app/user/checkUpgrade",
        jsonRequestObject,
        CONSTANTS.SERVICE_TYPE.checkForUpgrade,
        authToken);
  }

  public void onPostCheckForUpdateResponse(AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onPostCheckForUpdateFailure(aS.getCode());
        break;
      case 401:
        logoutUnAuthorized();
        break;
      default:
        if (json != null) {
          onPostCheckForUpdateSucceed(json);
        } else {
          onPostCheckForUpdateFailure(aS.getCode());
        }
    }
  }

  public void onPostCheckForUpdateFailure(int errorCode) {
    if (splashScreenActivity != null) {
      splashScreenActivity.onPostCheckForUpdateFailure(errorCode);
    }
  }

  /**
   * The splash screen receives the whole mapped response, and nothing here writes to the database.
   */
  public void onPostCheckForUpdateSucceed(JSONObject response) {
    ForceUpdateResponse forceUpdateResponse = customMapper.mapForceUpdateResponse(response);
    // inform splash ui
    if (splashScreenActivity != null) {
      splashScreenActivity.onPostCheckForUpdateSucceed(forceUpdateResponse);
    }
  }

  // Language
  public void setAppLanguageFromDatabase() {
    // A null or empty value leaves currentLocale unchanged. Unlike setCurrentLocale, this does not
    // call Locale.setDefault.
    String language = getDataBaseFunctions().getAppLanguage();
    if (language == null || language.equals("")) {
      return;
    }
    currentLocale = language;
  }

  // Update Parent Location
  public void postUpdateParentLocation(String longitudeString, String latitudeString) {
    // The coordinates are sent as the strings given, with no parsing or range check here.
    SafetyUpdateHomeLocationRequest updateParentLocationRequest = new SafetyUpdateHomeLocationRequest();
    updateParentLocationRequest.requestedLongitude = longitudeString;
    updateParentLocationRequest.requestedLatitude = latitudeString;

    JSONObject jsonRequestObject =
        customMapper.mapUpdateParentLocationRequest(updateParentLocationRequest);

    Users activeUser = getDataBaseFunctions().grabActiveUser();
    String authToken = null;
    if (activeUser != null) {
      authToken = activeUser.getAuthToken();
    }
    updateParentLocationService.post(
        "https://api.school-portal.example/driver/webservice/driver/parentTrack/updateParentLocation",
        jsonRequestObject,
        CONSTANTS.SERVICE_TYPE.updateParentLocation,
        authToken);
  }

  public void onPostUpdateParentLocation(AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onPostUpdateParentLocationFailure(aS.getCode());
        break;
      case 401:
        logoutUnAuthorized();
        break;
      default:
        if (json != null) {
          onPostUpdateParentLocationSucceed(json);
        } else {
          onPostUpdateParentLocationFailure(aS.getCode());
        }
    }
  }

  public void onPostUpdateParentLocationFailure(int errorCode) {
    if (mainActivity != null) {
      mainActivity.onPostUpdateParentLocationFailure();
    }
  }

  public void onPostUpdateParentLocationSucceed(JSONObject response) {
    SafetyAcknowledgementSingleResponse acknowledgement = customMapper.mapAcknowledgement(response);
    // An unacknowledged or unmapped reply calls neither the success nor the failure callback, so
    // the screen is not told.
    if (acknowledgement != null && acknowledgement.acknowledgement) {
      if (mainActivity != null) {
        mainActivity.onPostUpdateParentLocationSucceed();
      }
    }
  }

  // Get Meta Data
  public void callGetMetaData() {
    Users activeUser = getDataBaseFunctions().grabActiveUser();
    // Also runs from onCreate, before any activity exists, but only when there is an active user:
    // a null token is answered 401, and that would clear the database.
    String authToken = null;
    if (activeUser != null) {
      authToken = activeUser.getAuthToken();
    }
    getMetaDataService.callGet(
        "https://api.school-portal.example/driver/webservice/driver/parentTrack/getMetadata",
        "",
        CONSTANTS.SERVICE_TYPE.getMetaData,
        authToken);
  }

  public void onGetMetaDataResponse(AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onGetMetaDataFailure(aS.getCode());
        break;
      case 401:
        logoutUnAuthorized();
        break;
      default:
        if (json != null) {
          onGetMetaDataSucceed(json);
        } else {
          onGetMetaDataFailure(aS.getCode());
        }
    }
  }

  public void onGetMetaDataFailure(int errorCode) {
    if (mainActivity != null) {
      mainActivity.onGetMetaDataFailed();
    }
  }

  public void onGetMetaDataSucceed(JSONObject response) {
    SafetyGetMetadataResponse meta = customMapper.mapGetMetadataResponse(response);
    // The mapped metadata goes straight to the main screen, and nothing is stored.
    if (mainActivity != null) {
      mainActivity.onGetMetaDataSucceed(meta);
    }
  }

  // Get Restricted System Languages
  public void getRestrictedSystemLanguages() {
    // The token comes from DatabaseFunctions directly, not through an active-user null check as in
    // the other calls.
    getRestrictedSystemLanguagesService.callGet(
        "https://api.school-portal.example/driver/webservice/app/metadata/getRestrictedSystemLanguages",
        "",
        CONSTANTS.SERVICE_TYPE.getRestrictedSystemLanguages,
        grabActiveUserAuthToken());
  }

  /**
   * There is no 401 case, because onCustomServiceResponse handles a 401 before it picks this
   * handler.
   */
  public void onPostGetRestrictedSystemLanguagesResponse(
      AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onPostGetRestrictedSystemLanguagesFailed(aS.getCode());
        break;

      default:
        if (json != null) {
          onPostGetRestrictedSystemLanguagesSucceed(json);
        } else {
          onPostGetRestrictedSystemLanguagesFailed(aS.getCode());
        }
    }
  }

  public void onPostGetRestrictedSystemLanguagesSucceed(JSONObject response) {
    SafetyGetRestrictedLanguagesResponse getRestrictedSystemLanguagesResponse =
        customMapper.mapGetRestrictedSystemLanguagesResponse(response);
    // restrictedSystemLanguages is read only after mapLanguages has run on the mapped response,
    // and then the result is stored.
    getRestrictedSystemLanguagesResponse.mapLanguages();
    updateRestrictedSystemLanguages(getRestrictedSystemLanguagesResponse.restrictedSystemLanguages);
  }

  /**
   * Failures leave the stored restricted languages as they were, and no screen is told.
   */
  public void onPostGetRestrictedSystemLanguagesFailed(int errorCode) {}

  public void updateRestrictedSystemLanguages(List<String> restrictedSystemLanguages){
    getDataBaseFunctions().updateRestrictedSystemLanguages(restrictedSystemLanguages);
  }

  public List<String> grabRestrictedSystemLanguages(){
    return getDataBaseFunctions().grabRestrictedSystemLanguages();
  }

  public String grabActiveUserAuthToken() {
    return getDataBaseFunctions().grabActiveUserAuthToken();
  }

  public int grabLanguageIndexByConstant() {
    AppSettings appSettings = getDataBaseFunctions().grabAppSettings();
    String language = null;
    // currentLocale is used only when there is no settings row. A row whose app locale is null
    // gives index 0 even if currentLocale is "fr".
    if(appSettings != null){
      language = appSettings.getAppLocale();
    }else{
      language = currentLocale;
    }
    // Any value other than "fr" or "ar", null included, maps to index 0, "en". The stored app
    // locale takes priority over currentLocale.
    switch (language != null ? language : "en") {
      default:
      case "en":
        return 0;
      case "fr":
        return 1;
      case "ar":
        return 2;
    }
  }

  /**
   * The inverse of grabLanguageIndexByConstant. Any index outside 0 to 2, such as 5 or -1, falls
   * to the default case and returns "en".
   */
  public String grabLanguageByIndex(int index) {
    switch (index) {
      default:
      case 0:
        return "en";
      case 1:
        return "fr";
      case 2:
        return "ar";
    }
  }

  public boolean grabRestrictedSystemLanguagesServiceIsCancelled() {
    if (getRestrictedSystemLanguagesService != null) {
      return getRestrictedSystemLanguagesService.isCanceled();
    }
    // Before initServices has run there is no service, and that case is reported as cancelled.
    return true;
  }

  public void stopRestrictedSystemLanguagesService() {
    if (getRestrictedSystemLanguagesService != null) {
      getRestrictedSystemLanguagesService.setBothStop();
    }
  }

  public Children grabChildByGeneratedUserKey(String childGeneratedUserKey) {
    return getDataBaseFunctions().grabChildByGeneratedUserKey(childGeneratedUserKey);
  }

  // Get Application Domains
  public void postGetApplicationDomains() {
    // The request object is built with no fields set. The call passes no auth token, so its
    // response reaches the sessionless branch of onCustomServiceResponse.
    GetApplicationDomainsRequest getApplicationDomainsRequest =
        new GetApplicationDomainsRequest();

    JSONObject jsonRequestObject =
        customMapper.mapGetApplicationDomainsRequest(getApplicationDomainsRequest);

    getApplicationDomainsService.post(
        "https://api.school-portal.example/driver/webservice/app/metadata/getApplicationDomainsV2",
        jsonRequestObject,
        CONSTANTS.SERVICE_TYPE.getApplicationDomains);
  }

  public void onPostGetApplicationDomainsResponse(AjaxStatus aS, JSONObject json) {
    switch (aS.getCode()) {
      case 400:
      case AjaxStatus.TRANSFORM_ERROR:
      case AjaxStatus.AUTH_ERROR:
      case AjaxStatus.NETWORK_ERROR:
        onPostGetApplicationDomainsFailure(aS.getCode());
        break;
      case 401:
        logoutUnAuthorized();
        break;
      default:
        if (json != null) {
          onPostGetApplicationDomainsSucceed(json);
        } else {
          onPostGetApplicationDomainsFailure(aS.getCode());
        }
    }
  }

  public void onPostGetApplicationDomainsFailure(int errorCode) {
    if (splashScreenActivity != null) {
      // A domains failure is sent to the splash screen through its check-for-update failure
      // callback.
      splashScreenActivity.onPostCheckForUpdateFailure(errorCode);
    }
  }

  public void onPostGetApplicationDomainsSucceed(JSONObject response) {
    GetApplicationDomainsResponse getApplicationDomainsResponse =
        customMapper.mapGetApplicationDomainsResponse(response);
    if (splashScreenActivity != null) {
      // The app version is saved from this response only while the splash screen is attached.
      // Otherwise the mapped response is not used.
      getDataBaseFunctions().updateAppSettingsAppVersion(getApplicationDomainsResponse);
      splashScreenActivity.onPostGetApplicationDomainsSucceed();
    }
  }
}
