/*
 * Jackson target carrying a JWT and a logged-in flag; any other JSON properties are ignored when
 * reading.
 */
package com.telsavio.safety.SafetyVersionOnePackage.CustomObjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JwtResponseObject {

    public String jwt;
    public boolean loggedIn;
}
