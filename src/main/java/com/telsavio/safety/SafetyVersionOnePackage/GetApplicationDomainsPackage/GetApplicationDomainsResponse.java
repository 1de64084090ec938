/*
 * Jackson target that keeps only the appInfo object and ignores every other property in the
 * response.
 */
package com.telsavio.safety.SafetyVersionOnePackage.GetApplicationDomainsPackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetApplicationDomainsResponse {


    public TelsavioAppDto appInfo;



}
