/*
 * Holds the login and migrateUser answer as public fields that Jackson fills directly, with no
 * setters or logic. Names and class details come as LocalizedField values and the user id as a
 * ThreeCompositeId, and each child in students is read with these same fields.
 */
package com.telsavio.safety.SafetyVersionOnePackage.NewLoginPackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.ThreeCompositeId;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response.SafetyAcknowledgementSingleResponse;

import java.util.List;

/**
 * Reply of login and migrateUser. Each student is read with this same type. Unknown JSON fields
 * are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse {

    public SafetyAcknowledgementSingleResponse acknowledgement;
    public boolean loggedIn;
    public ThreeCompositeId userId;
    public String userHashId;
    public String userNumber;
    public String authToken;
    public String profileImage;
    public String profileImageURL;
    public LocalizedField firstName;
    public LocalizedField middleName;
    public LocalizedField lastName;
    public LocalizedField sectionName;
    public LocalizedField className;
    /**
     * Children nest as the same type, so each child's record uses these fields too; this stays
     * null when the JSON has no students key.
     */
    public List<LoginResponse> students;
}
