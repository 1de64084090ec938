/*
 * Reads the restricted system language codes from JSON, skipping unknown fields, and can rewrite
 * them into the codes the app uses.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyGetRestrictedLanguagesResponse {
    public List<String> restrictedSystemLanguages;

    // maps the "kur" and "tur" codes to the app's "kr" and "tr" codes, other codes are kept as they are
    @JsonIgnore
    public void mapLanguages() {
        // A null or empty list is left as it is. For kur and en the result is kr and en, in the
        // same order.
        if (restrictedSystemLanguages != null && !restrictedSystemLanguages.isEmpty()) {
            List<String> mappedLanguages = new ArrayList<>();
            for (int i = 0; i < restrictedSystemLanguages.size(); i++) {
                if (restrictedSystemLanguages.get(i).equals("kur")) {
                    mappedLanguages.add("kr");
                } else if (restrictedSystemLanguages.get(i).equals("tur")) {
                    mappedLanguages.add("tr");
                } else {
                    mappedLanguages.add(restrictedSystemLanguages.get(i));
                }
            }
            // The field gets a new list, so a reference taken before the call still sees the old
            // codes.
            restrictedSystemLanguages = new ArrayList<>();
            restrictedSystemLanguages.addAll(mappedLanguages);
        }
    }
}
