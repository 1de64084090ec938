/*
 * Data holder that Jackson fills from JSON, ignoring any property that has no matching field. It
 * nests a list of its own type in students, so one response can carry several entries of the same
 * shape, each with its own id, names and flags.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyLocalizedField;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyThreeCompositeId;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Objects.SafetyAcknowledgement;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyLoginResponse {

    public SafetyThreeCompositeId userId;
    public String userNumber;
    public String userHashId;
    public SafetyLocalizedField firstName;
    public SafetyLocalizedField middleName;
    public SafetyLocalizedField lastName;
    public String profileImage;
    public String authToken;
    public SafetyAcknowledgement acknowledgement;
    public String profileImageURL;

    public boolean loggedIn;
    public SafetyLocalizedField className;
    public SafetyLocalizedField sectionName;
    /**
     * Each element has the same fields as the outer object, including its own students list, which
     * stays null when the JSON omits it.
     */
    public List<SafetyLoginResponse> students;

}
