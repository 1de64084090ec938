package com.telsavio.safety.SafetyVersionOnePackage.ForceUpdatePackage;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Tells whether the user should be forced or recommended to upgrade.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForceUpdateResponse {

    /**
     * Both flags default to false when the server omits them.
     */
    public boolean forceUpgrade;

    public boolean recommendUpgrade;

    public LocalizedField upgradeMessage;
}
