/*
 * Jackson target for app version data: the current version, the force-update version, and
 * localized messages for forced and recommended updates. Unknown properties are skipped.
 */
package com.telsavio.safety.SafetyVersionOnePackage.GetApplicationDomainsPackage;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelsavioAppDto {

    public Integer appVersion;

    public Integer forceUpdateVersion;

    public LocalizedField forceUpdateMessage;

    public LocalizedField recommendedUpdateMessage;
}
