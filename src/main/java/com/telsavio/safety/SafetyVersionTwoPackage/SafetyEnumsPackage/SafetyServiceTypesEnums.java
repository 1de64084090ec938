/*
 * Declares five constants, updateFCM through getRestrictedLanguages, with no fields or methods.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyEnumsPackage;

public enum SafetyServiceTypesEnums {
    updateFCM, getMetadata, removeUser, updateHomeLocation, getRestrictedLanguages
}
