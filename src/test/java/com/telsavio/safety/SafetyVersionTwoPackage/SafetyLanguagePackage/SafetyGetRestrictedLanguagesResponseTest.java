/*
 * Plain JUnit test of mapLanguages, which rewrites the list in place. Exact lowercase "kur"
 * becomes "kr" and "tur" becomes "tr". Other codes, including uppercase "KUR", stay unchanged.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class SafetyGetRestrictedLanguagesResponseTest {

    @Test
    public void mapLanguagesTurnsServerCodesIntoTheAppsCodes() {
        SafetyGetRestrictedLanguagesResponse response = new SafetyGetRestrictedLanguagesResponse();
        response.restrictedSystemLanguages = Arrays.asList("kur", "fr", "tur", "KUR");
        response.mapLanguages();
        assertEquals(Arrays.asList("kr", "fr", "tr", "KUR"), response.restrictedSystemLanguages);

        // With no list set, mapLanguages must leave it null rather than throw.
        SafetyGetRestrictedLanguagesResponse none = new SafetyGetRestrictedLanguagesResponse();
        none.mapLanguages();
        assertNull(none.restrictedSystemLanguages);
    }
}
