/*
 * Holds one boolean flag; Jackson skips any unknown JSON properties when reading it.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyAcknowledgementSingleResponse {
public boolean acknowledgement;
}
