/*
 * Pairs a user name and a password, both set by the constructor and kept in public fields.
 */
package com.telsavio.safety.SafetyVersionOnePackage.CustomObjects;

public class UserInputsObject {

    public String userName;
    public String password;

    public UserInputsObject(String name, String pass) {
        userName = name;
        password = pass;
    }
}
