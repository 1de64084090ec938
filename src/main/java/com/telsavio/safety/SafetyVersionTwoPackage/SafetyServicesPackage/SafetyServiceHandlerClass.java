/*
 * Sends the app's web service requests and hands each reply to whichever screen is showing. Each
 * post/get method builds a request object from its arguments and the stored app settings, turns it
 * into JSON with the shared mapper, and sends it through a new service object. Replies enter
 * through onSafetyServicesResponse or the public on...Response methods. Each of these checks the
 * reply with isServiceCallSuccessful, then maps the JSON and updates the database or the screen,
 * or passes an error code to the matching failure method. Screens are looked up from the main
 * class when the reply arrives, and most callbacks do nothing if that screen is null.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyServicesPackage;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage.SafetyConstants;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyAppSettings;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyEnumsPackage.SafetyServiceTypesEnums;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyHomeLocationPackage.SafetyUpdateHomeLocationRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.SafetyGetRestrictedLanguagesResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Request.SafetyLoginRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Request.SafetyRemoveUserRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response.SafetyAcknowledgementSingleResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response.SafetyLoginResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.SafetyLoginActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests.SafetyGetApplicationDomainsRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests.SafetyMigrateUserRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests.SafetyUpdateFcmTokenRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Responses.SafetyAcknowledgementResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Responses.SafetyGetApplicationDomainsResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.SafetySplashScreenActivity;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Response.SafetyGetMetadataResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;

import org.json.JSONObject;

public class SafetyServiceHandlerClass
{
    /**
     * Shared app object that supplies the database functions and the currently showing activities;
     * every callback reads its screens through it at reply time.
     */
    private SafetyMainClass safetyMainClass;
    /**
     * One mapper, created in the constructor, converts every request to JSON and every reply back
     * into response objects.
     */
    private SafetyObjectMapperClass safetyObjectMapperClass;

    public SafetyServiceHandlerClass(SafetyMainClass safetyMainClass)
    {
        this.safetyMainClass = safetyMainClass;
        this.safetyObjectMapperClass = new SafetyObjectMapperClass();

        // AjaxCallback.setTimeout is static, so building this handler sets the short timeout for
        // every AjaxCallback request in the process, not only the ones sent here.
        AjaxCallback.setTimeout(SafetyConstants.SHORT_WEBSERVICE_TIMEOUT);
    }

    /**
     * Codes 400 and 401 and the library's network, auth and transform errors always fail. Any
     * other code passes if the body parsed to a non-null JSONObject, so the status alone does not
     * decide the result. For example, 200 with a null body gives false, and 500 with a JSON body
     * gives true.
     */
    private boolean isServiceCallSuccessful(AjaxStatus status, JSONObject json)
    {
        switch (status.getCode())
        {
            case 400://Bad Request
            case 401://Not Authorized
            case AjaxStatus.NETWORK_ERROR://network not available
            case AjaxStatus.AUTH_ERROR://Failed authentication
            case AjaxStatus.TRANSFORM_ERROR://Failed to transform
                return false;
            default:
                return json != null;
        }
    }


    /**
     * Routes replies tagged with a service type by SafetyServiceClass to their handlers. Only
     * these five types are handled here; other enum values do nothing. Login, migrate and domain
     * replies have their own public handlers instead.
     */
    public void onSafetyServicesResponse(AjaxStatus status, JSONObject json, SafetyServiceTypesEnums safetyServiceTypesEnums, JSONObject request)
    {
        switch(safetyServiceTypesEnums)
        {
            case getRestrictedLanguages:
                onPostGetRestrictedLanguagesResponse(status , json );
                break;

            case updateHomeLocation:
                onPostUpdateHomeLocationResponse(status , json );
                break;

            case removeUser:
                onPostRemoveUserResponse( status , json );
                break;

            case getMetadata:
                onPostGetMetadataResponse( status,  json );
                break;

            case updateFCM:
                onPostUpdateFcmServiceResponse( status,  json );
                break;
        }
    }


    /*======================Get ApplicationDomains Update(Splash)=========================*/

    public void callGetApplicationDomainsService()
    {
        // A new service object is created for each call, so no request state carries over between
        // calls.
        SafetyGetDomainServiceClass safetyGetDomainServiceClass = new SafetyGetDomainServiceClass(safetyMainClass);

        SafetyGetApplicationDomainsRequest getApplicationDomainsRequest = new SafetyGetApplicationDomainsRequest();

        // The request object is sent with no fields set, so the mapper receives a freshly
        // constructed request.
        safetyGetDomainServiceClass.post( "https://www.school-service.example/driver/webservice/app/metadata/getApplicationDomainsV2", safetyObjectMapperClass.mapGetApplicationDomainsRequest(getApplicationDomainsRequest));
    }

    public void onGetApplicationDomainsServiceResponse(AjaxStatus status, JSONObject json)
    {
        // Success sends the parsed JSON on; failure passes the whole status so the splash screen
        // can read the code.
        if(isServiceCallSuccessful(status , json)){
            onGetApplicationDomainsServiceSucceeded(json);

        }else{
            onGetApplicationDomainsServiceFailed(status);
        }
    }

    /**
     * Both the mapping and the app-version update in the database happen inside the null check. If
     * the splash screen has already closed, the reply is dropped and nothing is stored.
     */
    private void onGetApplicationDomainsServiceSucceeded(JSONObject json){
        SafetySplashScreenActivity safetySplashScreenActivity = safetyMainClass.getSafetySplashScreenActivity();

        if(safetySplashScreenActivity != null){
            SafetyGetApplicationDomainsResponse getApplicationDomainsResponse = safetyObjectMapperClass.mapSafetyGetApplicationDomainsResponse(json);
            safetyMainClass.getSafetyDataBaseFunctions().updateAppSettingsAppVersion(getApplicationDomainsResponse);
            safetySplashScreenActivity.onPostGetApplicationDomainsSucceed();
        }
    }

    /**
     * Forwards only the numeric status code. If the splash screen is gone, the failure is dropped.
     */
    private void onGetApplicationDomainsServiceFailed(AjaxStatus status){
        SafetySplashScreenActivity safetySplashScreenActivity = safetyMainClass.getSafetySplashScreenActivity();

        if(safetySplashScreenActivity != null){
            safetySplashScreenActivity.onPostCheckForUpdateFailure(status.getCode());
        }
    }

    /*======================MigrateUsers=========================*/

    public void postMigrateUsers()
    {
        SafetyMigrateUsersServiceClass safetyMigrateUsersServiceClass = new SafetyMigrateUsersServiceClass(safetyMainClass);

        // Expects an app-settings record to exist. Device id and FCM token come from it, while the
        // auth token comes from the older offline database below.
        SafetyAppSettings appSettings = safetyMainClass.getSafetyDataBaseFunctions().grabAppSettings(); //from app settings

        SafetyMigrateUserRequest migrateUserRequest = new SafetyMigrateUserRequest();
        migrateUserRequest.deviceId = appSettings.realmGet$deviceId();
        migrateUserRequest.fcmToken = appSettings.realmGet$fcmToken();

        // Reads the active user left by the older database. This call assumes such a user exists,
        // because the result is dereferenced directly.
        migrateUserRequest.authToken = safetyMainClass.getSafetyDataBaseFunctions().grabOldVersionActiveUser().realmGet$authToken(); //from old version of offline db

        safetyMigrateUsersServiceClass.post( "https://www.school-service.example/driver/webservice/app/user/migrateUser", safetyObjectMapperClass.mapSafetyMigrateUserRequest(migrateUserRequest));
    }

    public void onPostMigrateUsersServiceResponse(AjaxStatus status, JSONObject json)
    {
        if(isServiceCallSuccessful(status , json)){
            onPostMigrateUsersServiceSucceeded(json);

        }else{
            onPostMigrateUsersServiceFailed(status.getCode());
        }
    }

    /**
     * The reply is always mapped, but it is handed to the main class only while the splash screen
     * is showing.
     */
    private void onPostMigrateUsersServiceSucceeded(JSONObject json){
        SafetyLoginResponse loginResponse = safetyObjectMapperClass.mapSafetyLoginResponse(json);
        SafetySplashScreenActivity safetySplashScreenActivity = safetyMainClass.getSafetySplashScreenActivity();

        if(safetySplashScreenActivity != null){
            safetyMainClass.handleMigrateResponse(loginResponse);
        }

    }

    /**
     * Public so it can be called from outside as well. The error goes to the splash screen if it
     * is showing, otherwise to the login screen, and is dropped if neither is showing.
     */
    public void onPostMigrateUsersServiceFailed(int errorCode){
        SafetySplashScreenActivity safetySplashScreenActivity = safetyMainClass.getSafetySplashScreenActivity();
        if(safetySplashScreenActivity != null){
            safetySplashScreenActivity.onPostMigrateFailure(errorCode);
        }else{
            if(safetyMainClass.getSafetyLoginActivity() != null){
                safetyMainClass.getSafetyLoginActivity().onPostLoginFailed(errorCode);
           }
        }
    }


    /*======================Update FCM=========================*/


    public void postUpdateFcm()
    {
        // Tagged with updateFCM, the type that onSafetyServicesResponse routes to
        // onPostUpdateFcmServiceResponse.
        SafetyServiceClass safetyServiceClass = new SafetyServiceClass(safetyMainClass , SafetyServiceTypesEnums.updateFCM);

        SafetyAppSettings appSettings = safetyMainClass.getSafetyDataBaseFunctions().grabAppSettings();

        SafetyUpdateFcmTokenRequest updateFcmTokenRequest = new SafetyUpdateFcmTokenRequest();
        updateFcmTokenRequest.deviceId = appSettings.realmGet$deviceId();
        // Sends the temporary token, not the stored fcmToken. The settings are changed only after
        // the server acknowledges the request.
        updateFcmTokenRequest.fcmToken = appSettings.realmGet$tempFcmToken();

        // The third argument is the active user's auth token read from the database at send time.
        safetyServiceClass.post( "https://www.school-service.example/driver/webservice/app/user/migrateUser", safetyObjectMapperClass.mapSafetyUpdateFcmTokenRequest(updateFcmTokenRequest), safetyMainClass.getSafetyDataBaseFunctions().grabActiveAuthToken());
    }

    public void onPostUpdateFcmServiceResponse(AjaxStatus status, JSONObject json)
    {
        if(isServiceCallSuccessful(status , json)){
            onPostUpdateFcmServiceSucceeded(json);

        }else{
            onPostUpdateFcmServiceFailed(status.getCode());
        }
    }

    private void onPostUpdateFcmServiceSucceeded(JSONObject json){
        SafetyAcknowledgementResponse acknowledgementResponse = safetyObjectMapperClass.mapSafetyAcknowledgementResponse(json);

        // Any non-null acknowledgement object counts here; its value is not read, unlike the login
        // check, which requires it to be true.
        if(acknowledgementResponse != null && acknowledgementResponse.acknowledgement != null)
        {
            //update token version flag in the safety app settings realm object
            safetyMainClass.getSafetyDataBaseFunctions().updateAppSettingsNewFcmToken();
        }
    }

    /**
     * Failures are ignored, so the stored settings are left as they were.
     */
    public void onPostUpdateFcmServiceFailed(int errorCode){}



    /*======================LoginService=========================*/


    public void postLoginService(String userName, String password)
    {
        // Username and password come from the caller, while FCM token and device id are read from
        // the stored app settings at send time.
        SafetyLoginServiceClass safetyLoginServiceClass = new SafetyLoginServiceClass(safetyMainClass);

        SafetyLoginRequest loginRequest = new SafetyLoginRequest();
        SafetyAppSettings appSettings = safetyMainClass.getSafetyDataBaseFunctions().grabAppSettings();

        loginRequest.userName = userName;
        loginRequest.password = password;
        loginRequest.fcmToken = appSettings.realmGet$fcmToken();
        loginRequest.deviceId = appSettings.realmGet$deviceId();

        safetyLoginServiceClass.post( "https://www.school-service.example/driver/webservice/app/user/login", safetyObjectMapperClass.mapSafetyLoginRequest(loginRequest));
    }

    public void onPostLoginServiceResponse(AjaxStatus status, JSONObject json){
        if(isServiceCallSuccessful(status , json)){
            onPostLoginServiceSucceeded(json);

        }else{
            onPostLoginServiceFailed(status.getCode());
        }
    }

    private void onPostLoginServiceSucceeded(JSONObject json){

        SafetyLoginResponse loginResponse = safetyObjectMapperClass.mapSafetyLoginResponse(json);
        // Both conditions must hold. A missing acknowledgement or a false one is reported as local
        // code 5000 through the same path as HTTP failures, so the login screen sees 5000, not a
        // server status.
        if(loginResponse.acknowledgement != null && loginResponse.acknowledgement.acknowledgement){
            safetyMainClass.handleLoginResponse(loginResponse);
        }else{
            onPostLoginServiceFailed(5000);
        }
    }

    /**
     * Public, and also used for the 5000 case above. If the login screen is gone, the error is
     * dropped.
     */
    public void onPostLoginServiceFailed(int errorCode){
        SafetyLoginActivity safetyLoginActivity = safetyMainClass.getSafetyLoginActivity();

        if(safetyLoginActivity != null){
            safetyLoginActivity.onPostLoginFailed(errorCode);
        }
    }

    /*======================getMetadataService=========================*/


    public void postGetMetadata()
    {
        SafetyServiceClass safetyServiceClass = new SafetyServiceClass(safetyMainClass, SafetyServiceTypesEnums.getMetadata);

        // A GET with an empty second argument; only the auth token read at send time identifies
        // the user.
        safetyServiceClass.get( "https://www.school-service.example/driver/webservice/driver/parentTrack/getMetadata", "", safetyMainClass.getSafetyDataBaseFunctions().grabActiveAuthToken());
    }

    public void onPostGetMetadataResponse(AjaxStatus status, JSONObject json)
    {
        if(isServiceCallSuccessful(status , json)){
            onPostGetMetadataSucceeded(json);

        }else{
            onPostGetMetadataFailed(status.getCode());
        }
    }

    /**
     * The reply is mapped first, but parent location info is written to the database only while
     * the trips screen is showing.
     */
    private void onPostGetMetadataSucceeded(JSONObject json){

        SafetyGetMetadataResponse getMetadataResponse = safetyObjectMapperClass.mapSafetyGetMetadataResponse(json);
        SafetyTripsActivity safetyTripsActivity = safetyMainClass.getSafetyTripsActivity();

        if(safetyTripsActivity != null){
            safetyMainClass.getSafetyDataBaseFunctions().updateSafetyParentLocationInfoDBFromMetadata(getMetadataResponse);
            safetyTripsActivity.onPostGetMetadataSucceeded();
        }
    }

    /**
     * Drops the error if the trips screen is no longer showing.
     */
    public void onPostGetMetadataFailed(int errorCode){
        SafetyTripsActivity safetyTripsActivity = safetyMainClass.getSafetyTripsActivity();

        if(safetyTripsActivity != null){
            safetyTripsActivity.onPostGetMetadataFailed(errorCode);
        }
    }

    /*======================removeUserService=========================*/

    public void postRemoveUser()
    {
        SafetyServiceClass safetyServiceClass = new SafetyServiceClass(safetyMainClass , SafetyServiceTypesEnums.removeUser);

        SafetyAppSettings appSettings = safetyMainClass.getSafetyDataBaseFunctions().grabAppSettings();

        // The request carries this device's id and the ids of all users returned by
        // grabUsersIdList.
        SafetyRemoveUserRequest safetyRemoveUserRequest = new SafetyRemoveUserRequest(appSettings.realmGet$deviceId(), safetyMainClass.getSafetyDataBaseFunctions().grabUsersIdList());

        safetyServiceClass.post( "https://www.school-service.example/driver/webservice/app/user/removeUser", safetyObjectMapperClass.mapSafetyRemoveUserRequest(safetyRemoveUserRequest), safetyMainClass.getSafetyDataBaseFunctions().grabActiveAuthToken());
    }

    public void onPostRemoveUserResponse(AjaxStatus status, JSONObject json)
    {
        if(isServiceCallSuccessful(status , json)){
            onPostRemoveUserSucceeded(json);

        }else{
            onPostRemoveUserFailed(status.getCode());
        }
    }

    private void onPostRemoveUserSucceeded(JSONObject json){
        SafetyAcknowledgementSingleResponse acknowledgementSingleResponse = safetyObjectMapperClass.mapSafetyAcknowledgementSingleResponse(json);
        SafetyTripsActivity safetyTripsActivity = safetyMainClass.getSafetyTripsActivity();

        // Both the screen and a true acknowledgement are required. Otherwise code 5001 goes to
        // onPostRemoveUserFailed, which itself does nothing when the trips screen is null. So with
        // the screen showing and acknowledgement false, the screen receives 5001.
        if(safetyTripsActivity != null && acknowledgementSingleResponse.acknowledgement){
            safetyTripsActivity.onPostRemoveUserSucceeded();
        }else{
            onPostRemoveUserFailed(5001);
        }
    }

    /**
     * Also receives the local 5001 code from the success path, not only HTTP status codes.
     */
    public void onPostRemoveUserFailed(int errorCode){
        SafetyTripsActivity safetyTripsActivity = safetyMainClass.getSafetyTripsActivity();

        if(safetyTripsActivity != null){
            safetyTripsActivity.onPostRemoveUserFailed(errorCode);
        }
    }

    /*======================updateHomeLocationService=========================*/


    public void postUpdateHomeLocation(String requestedLongitude, String requestedLatitude)
    {
        // Tagged updateHomeLocation, so onSafetyServicesResponse routes its reply to
        // onPostUpdateHomeLocationResponse.
        SafetyServiceClass safetyServiceClass = new SafetyServiceClass(safetyMainClass, SafetyServiceTypesEnums.updateHomeLocation);

        SafetyUpdateHomeLocationRequest updateHomeLocationRequest = new SafetyUpdateHomeLocationRequest();
        // Coordinates stay as the strings the caller gave; no parsing or range check happens here.
        updateHomeLocationRequest.requestedLongitude = requestedLongitude;
        updateHomeLocationRequest.requestedLatitude = requestedLatitude;

        safetyServiceClass.post( "https://www.school-service.example/driver/webservice/driver/parentTrack/updateParentLocation", safetyObjectMapperClass.mapSafetyUpdateHomeLocationRequest(updateHomeLocationRequest), safetyMainClass.getSafetyDataBaseFunctions().grabActiveAuthToken());
    }

    public void onPostUpdateHomeLocationResponse(AjaxStatus status, JSONObject json)
    {
        if(isServiceCallSuccessful(status , json)){
            onPostUpdateHomeLocationSucceeded(json);

        }else{
            onPostUpdateHomeLocationFailed(status.getCode());
        }
    }

    private void onPostUpdateHomeLocationSucceeded(JSONObject json){
        SafetyAcknowledgementSingleResponse acknowledgementSingleResponse = safetyObjectMapperClass.mapSafetyAcknowledgementSingleResponse(json);
        SafetyTripsActivity safetyTripsActivity = safetyMainClass.getSafetyTripsActivity();

        // Same rule as remove-user, with local code 5002. A reply that is not acknowledged while
        // the trips screen is open shows up there as 5002.
        if(safetyTripsActivity != null && acknowledgementSingleResponse.acknowledgement){
            safetyTripsActivity.onPostUpdateHomeLocationSucceeded();
        }else{
            onPostUpdateHomeLocationFailed(5002);
        }
    }

    /**
     * Receives either an HTTP status code or the local 5002.
     */
    public void onPostUpdateHomeLocationFailed(int errorCode){
        SafetyTripsActivity safetyTripsActivity = safetyMainClass.getSafetyTripsActivity();

        if(safetyTripsActivity != null){
            safetyTripsActivity.onPostUpdateHomeLocationFailed(errorCode);
        }
    }

    /*======================getRestrictedLanguagesService=========================*/


    public void postGetRestrictedLanguages()
    {
        SafetyServiceClass safetyServiceClass = new SafetyServiceClass(safetyMainClass , SafetyServiceTypesEnums.getRestrictedLanguages);

        // A GET with an empty second argument, authorised by the active auth token.
        safetyServiceClass.get( "https://www.school-service.example/driver/webservice/app/metadata/getRestrictedSystemLanguages", "", safetyMainClass.getSafetyDataBaseFunctions().grabActiveAuthToken());
    }

    public void onPostGetRestrictedLanguagesResponse(AjaxStatus status, JSONObject json)
    {
        if(isServiceCallSuccessful(status , json)){
            onPostGetRestrictedLanguagesSucceeded(json);

        }else{
            onPostGetRestrictedLanguagesFailed(status.getCode());
        }
    }

    /**
     * Unlike the other success paths, this one checks no screen. The restricted languages are
     * stored even when no activity is showing.
     */
    private void onPostGetRestrictedLanguagesSucceeded(JSONObject json){
        SafetyGetRestrictedLanguagesResponse getRestrictedLanguagesResponse = safetyObjectMapperClass.mapSafetyGetRestrictedLanguagesResponse(json);
        // Runs on the mapped response before its restrictedSystemLanguages list is read on the
        // next step.
        getRestrictedLanguagesResponse.mapLanguages();

        safetyMainClass.getSafetyDataBaseFunctions().updateRestrictedLanguages(getRestrictedLanguagesResponse.restrictedSystemLanguages);
    }

    /**
     * Failures go to the trips screen's metadata failure callback, so that screen gets the same
     * callback whether this request or getMetadata failed.
     */
    public void onPostGetRestrictedLanguagesFailed(int errorCode){
        SafetyTripsActivity safetyTripsActivity = safetyMainClass.getSafetyTripsActivity();

        if(safetyTripsActivity != null){
            safetyTripsActivity.onPostGetMetadataFailed(errorCode);
        }
    }
}
