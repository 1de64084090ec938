/*
 * Turns request objects into org.json JSONObjects and JSONObjects into response objects, both by
 * way of a JSON string handled by Jackson. Request methods write the object with
 * writeValueAsString and parse that text as a JSONObject; response methods call toString on the
 * JSONObject and read the text with readValue into the target class. Each call builds its own
 * ObjectMapper with default settings, and the methods share no state but JWT_KEY. Every method
 * catches any exception, prints its stack trace and returns a fallback made before the try: an
 * empty JSONObject or a newly constructed response. A failed mapping therefore never throws and
 * looks like an empty result to the caller.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import com.telsavio.safety.SafetyVersionOnePackage.CustomObjects.ChildrenRequestObject;
import com.telsavio.safety.SafetyVersionOnePackage.CustomObjects.JwtResponseObject;
import com.telsavio.safety.SafetyVersionOnePackage.CustomObjects.UserInputsObject;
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
import com.telsavio.safety.SafetyVersionOnePackage.RemoveUserPackage.RemoveUserRequest;
import com.telsavio.safety.SafetyVersionOnePackage.UpdateFcmTokenPackage.UpdateFcmTokenRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

public class CustomMapper {

    /**
     * Name of the field that getJwtResponseFromObject unwraps; separate from CONSTANTS.JWT_KEY,
     * which holds another value.
     */
    private final String JWT_KEY = "jwtResponse";

    public CustomMapper() {

    }

    public JSONObject getUserInputs(UserInputsObject customObject) {
        ObjectMapper mapper = new ObjectMapper();
        // The fallback is set before the try so a non-null, empty object comes back when writing
        // or parsing fails. This includes a null argument: Jackson writes it as the text null, and
        // JSONObject rejects that text.
        JSONObject jsonObject = new JSONObject();
        try {
            // Two passes: Jackson decides the field names and values from the class, and org.json
            // parses that text back into a map.
            jsonObject = new JSONObject(mapper.writeValueAsString(customObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Expects the token data nested under JWT_KEY: for {"jwtResponse":{...}} only the inner object
     * is read. A missing key or a non-object value makes getJSONObject throw, which ends in the
     * default JwtResponseObject.
     */
    public JwtResponseObject getJwtResponseFromObject(JSONObject customObject) {
        JwtResponseObject jwtResponseObject = new JwtResponseObject();
        ObjectMapper mapper = new ObjectMapper();
        try {
            jwtResponseObject = mapper.readValue(customObject.getJSONObject(JWT_KEY).toString(), JwtResponseObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jwtResponseObject;

    }

    /**
     * Reads the whole object as a JwtResponseObject, for bodies that are not wrapped under
     * JWT_KEY.
     */
    public JwtResponseObject getJwtResponseObject(JSONObject customObject) {
        JwtResponseObject jwtResponseObject = new JwtResponseObject();
        ObjectMapper mapper = new ObjectMapper();
        try {
            jwtResponseObject = mapper.readValue(customObject.toString(), JwtResponseObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jwtResponseObject;

    }

    /**
     * Same two passes as getUserInputs; only the input type differs.
     */
    public JSONObject getChildrenRequestObject(ChildrenRequestObject childrenRequestObject) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(childrenRequestObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public JSONObject mapMigrateUserRequest(MigrateUserRequest migrateUserRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(migrateUserRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public JSONObject mapRemoveUserRequest(RemoveUserRequest removeUserRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(removeUserRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Writes a LoginRequest; mapLoginResponse below reads a LoginResponse from a JSONObject.
     */
    public JSONObject mapLoginRequest(LoginRequest loginRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(loginRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Example: deviceId d1, fcmToken left null and os at its default give a JSONObject with
     * deviceId d1 and os android, and with fcmToken mapped to JSONObject.NULL. Jackson writes
     * public fields, and by default it writes null ones too, so the key is present.
     */
    public JSONObject mapUpdateFcmTokenRequest(UpdateFcmTokenRequest updateFcmTokenRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(updateFcmTokenRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * The result depends only on the text of customObject; key order inside the JSONObject makes
     * no difference to readValue.
     */
    public LoginResponse mapLoginResponse(JSONObject customObject) {
        LoginResponse loginResponse = new LoginResponse();
        ObjectMapper mapper = new ObjectMapper();
        try {
            loginResponse = mapper.readValue(customObject.toString(), LoginResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginResponse;
    }

    /**
     * Never returns null, since both the read and the fallback produce an object; test its fields
     * to learn whether the reply carried anything.
     */
    public SafetyAcknowledgementSingleResponse mapAcknowledgement(JSONObject customObject) {
        SafetyAcknowledgementSingleResponse acknowledgement = new SafetyAcknowledgementSingleResponse();
        ObjectMapper mapper = new ObjectMapper();
        try {
            acknowledgement = mapper.readValue(customObject.toString(), SafetyAcknowledgementSingleResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return acknowledgement;
    }

    /**
     * Same two-pass write as the other request mappers, applied to a ForceUpdateRequest.
     */
    public JSONObject mapUForceUpdateRequest(ForceUpdateRequest forceUpdateRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(forceUpdateRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public ForceUpdateResponse mapForceUpdateResponse(JSONObject customObject) {
        ForceUpdateResponse forceUpdateResponse = new ForceUpdateResponse();
        ObjectMapper mapper = new ObjectMapper();
        try {
            forceUpdateResponse = mapper.readValue(customObject.toString(), ForceUpdateResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forceUpdateResponse;
    }

    public SafetyGetMetadataResponse mapGetMetadataResponse(JSONObject customObject) {
        SafetyGetMetadataResponse getMetadataResponse = new SafetyGetMetadataResponse();
        ObjectMapper mapper = new ObjectMapper();
        try {
            getMetadataResponse = mapper.readValue(customObject.toString(), SafetyGetMetadataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getMetadataResponse;
    }

    /**
     * Takes a SafetyUpdateHomeLocationRequest; the JSON keys are that class's fields as Jackson
     * sees them.
     */
    public JSONObject mapUpdateParentLocationRequest(SafetyUpdateHomeLocationRequest updateParentLocationRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(updateParentLocationRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public SafetyGetRestrictedLanguagesResponse mapGetRestrictedSystemLanguagesResponse(JSONObject customObject) {
        SafetyGetRestrictedLanguagesResponse getRestrictedSystemLanguagesResponse = new SafetyGetRestrictedLanguagesResponse();
        ObjectMapper mapper = new ObjectMapper();
        try {
            getRestrictedSystemLanguagesResponse = mapper.readValue(customObject.toString(), SafetyGetRestrictedLanguagesResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getRestrictedSystemLanguagesResponse;
    }

    public JSONObject mapGetApplicationDomainsRequest(GetApplicationDomainsRequest getApplicationDomainsRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mapper.writeValueAsString(getApplicationDomainsRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Reads the reply type that pairs with mapGetApplicationDomainsRequest above; as with the
     * other readers, a failed read returns the default object.
     */
    public GetApplicationDomainsResponse mapGetApplicationDomainsResponse(JSONObject customObject) {
        GetApplicationDomainsResponse getApplicationDomainsResponse = new GetApplicationDomainsResponse();
        ObjectMapper mapper = new ObjectMapper();
        try {
            getApplicationDomainsResponse = mapper.readValue(customObject.toString(), GetApplicationDomainsResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getApplicationDomainsResponse;
    }
}
