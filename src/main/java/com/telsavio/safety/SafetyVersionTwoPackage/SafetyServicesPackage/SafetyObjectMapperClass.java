/*
 * Converts request objects into org.json JSONObjects, and JSONObjects into response objects, using
 * Jackson and passing through a JSON string each way. Every method builds its own ObjectMapper,
 * catches any exception and prints the stack trace. On failure a request mapper returns an empty
 * JSONObject and a response mapper returns a freshly constructed response object, so callers get a
 * value rather than an exception. No state is shared between calls.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyServicesPackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyHomeLocationPackage.SafetyUpdateHomeLocationRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.SafetyGetRestrictedLanguagesResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Request.SafetyLoginRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Request.SafetyRemoveUserRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response.SafetyAcknowledgementSingleResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response.SafetyLoginResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests.SafetyGetApplicationDomainsRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests.SafetyMigrateUserRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests.SafetyUpdateFcmTokenRequest;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Responses.SafetyAcknowledgementResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Responses.SafetyGetApplicationDomainsResponse;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Response.SafetyGetMetadataResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

public class SafetyObjectMapperClass {

    /**
     * Jackson writes the request's properties to a string that JSONObject then parses. A null
     * request becomes the text null, which JSONObject rejects, so the empty object is returned.
     */
    public JSONObject mapGetApplicationDomainsRequest(SafetyGetApplicationDomainsRequest safetyGetApplicationDomainsRequest){
        ObjectMapper objectMapper=new ObjectMapper();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject=new JSONObject(objectMapper.writeValueAsString(safetyGetApplicationDomainsRequest));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses the reply's text into the domains response. A null argument throws on toString, and
     * so does a reply Jackson cannot bind; both cases leave the default response.
     */
    public SafetyGetApplicationDomainsResponse mapSafetyGetApplicationDomainsResponse(JSONObject jsonObject){
        ObjectMapper objectMapper=new ObjectMapper();
        SafetyGetApplicationDomainsResponse safetyGetApplicationDomainsResponse=new SafetyGetApplicationDomainsResponse();
        try{
            safetyGetApplicationDomainsResponse =objectMapper.readValue(jsonObject.toString(), SafetyGetApplicationDomainsResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return safetyGetApplicationDomainsResponse;
    }

    /**
     * Same string round trip as the domains request: any serialization or parse failure yields an
     * empty JSONObject.
     */
    public JSONObject mapSafetyMigrateUserRequest(SafetyMigrateUserRequest safetyMigrateUserRequest){
        ObjectMapper objectMapper=new ObjectMapper();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject=new JSONObject(objectMapper.writeValueAsString(safetyMigrateUserRequest));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Turns the FCM token request into the JSONObject body that a post expects. An empty object
     * means the conversion failed.
     */
    public JSONObject mapSafetyUpdateFcmTokenRequest(SafetyUpdateFcmTokenRequest safetyUpdateFcmTokenRequest){
        ObjectMapper objectMapper=new ObjectMapper();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject=new JSONObject(objectMapper.writeValueAsString(safetyUpdateFcmTokenRequest));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * By default Jackson fails on a property the class does not map, unless the class is annotated
     * to ignore it. Such a failure returns the empty response built first.
     */
    public SafetyAcknowledgementResponse mapSafetyAcknowledgementResponse(JSONObject jsonObject){
        ObjectMapper objectMapper=new ObjectMapper();
        SafetyAcknowledgementResponse safetyAcknowledgementResponse=new SafetyAcknowledgementResponse();
        try{
            safetyAcknowledgementResponse=objectMapper.readValue(jsonObject.toString(), SafetyAcknowledgementResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return safetyAcknowledgementResponse;
    }

    /**
     * Builds the body for the login post. The pre-made empty JSONObject is replaced only when both
     * serialization and parsing succeed.
     */
    public JSONObject mapSafetyLoginRequest(SafetyLoginRequest safetyLoginRequest){
        ObjectMapper objectMapper=new ObjectMapper();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject=new JSONObject(objectMapper.writeValueAsString(safetyLoginRequest));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The instance built before the try is kept only if readValue throws; otherwise Jackson's new
     * instance replaces it.
     */
    public SafetyLoginResponse mapSafetyLoginResponse(JSONObject jsonObject){
        ObjectMapper objectMapper=new ObjectMapper();
        SafetyLoginResponse safetyLoginResponse=new SafetyLoginResponse();
        try{
            safetyLoginResponse=objectMapper.readValue(jsonObject.toString(), SafetyLoginResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return safetyLoginResponse;
    }

    /**
     * Reads the metadata response from the reply text. A missing or malformed reply gives the
     * default-constructed response instead.
     */
    public SafetyGetMetadataResponse mapSafetyGetMetadataResponse(JSONObject jsonObject){
        ObjectMapper objectMapper=new ObjectMapper();
        SafetyGetMetadataResponse safetyGetMetadataResponse=new SafetyGetMetadataResponse();
        try{
            safetyGetMetadataResponse=objectMapper.readValue(jsonObject.toString(), SafetyGetMetadataResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return safetyGetMetadataResponse;
    }

    /**
     * Serializes the remove-user request. The JSONObject returned is a separate parse of Jackson's
     * output, not a view of the request object.
     */
    public JSONObject mapSafetyRemoveUserRequest(SafetyRemoveUserRequest safetyRemoveUserRequest){
        ObjectMapper objectMapper=new ObjectMapper();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject=new JSONObject(objectMapper.writeValueAsString(safetyRemoveUserRequest));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Binds the reply to the single-acknowledgement class. Like the other response mappers, it
     * prints any failure and returns a default instance.
     */
    public SafetyAcknowledgementSingleResponse mapSafetyAcknowledgementSingleResponse(JSONObject jsonObject){
        ObjectMapper objectMapper=new ObjectMapper();
        SafetyAcknowledgementSingleResponse safetyAcknowledgementSingleResponse=new SafetyAcknowledgementSingleResponse();
        try{
            safetyAcknowledgementSingleResponse=objectMapper.readValue(jsonObject.toString(), SafetyAcknowledgementSingleResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return safetyAcknowledgementSingleResponse;
    }

    /**
     * Serializes the home-location update. A bean Jackson cannot write, such as one with no
     * visible properties, also lands in the catch and returns the empty object.
     */
    public JSONObject mapSafetyUpdateHomeLocationRequest(SafetyUpdateHomeLocationRequest safetyUpdateHomeLocationRequest){
        ObjectMapper objectMapper=new ObjectMapper();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject=new JSONObject(objectMapper.writeValueAsString(safetyUpdateHomeLocationRequest));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses the restricted-languages reply. jsonObject.toString() renders the whole tree, so
     * nested arrays and objects reach Jackson intact.
     */
    public SafetyGetRestrictedLanguagesResponse mapSafetyGetRestrictedLanguagesResponse(JSONObject jsonObject){
        ObjectMapper objectMapper=new ObjectMapper();
        SafetyGetRestrictedLanguagesResponse safetyGetRestrictedLanguagesResponse=new SafetyGetRestrictedLanguagesResponse();
        try{
            safetyGetRestrictedLanguagesResponse=objectMapper.readValue(jsonObject.toString(), SafetyGetRestrictedLanguagesResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return safetyGetRestrictedLanguagesResponse;
    }


}
