/*
 * Wraps one JWT string, passed to the constructor, in a public field.
 */
package com.telsavio.safety.SafetyVersionOnePackage.CustomObjects;

public class ChildrenRequestObject {


    public String jwt;

    public ChildrenRequestObject(String jwtJson) {
        jwt = jwtJson;
    }
}
