/*
 * Holds one language row: display name, code, and restricted, selected and pending flags.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.Objects;

public class SafetyLanguageDto {
    public String language;
    public String languageAcronym;
    public boolean isRestricted;
    public boolean selected;
    public boolean isPending;
}
