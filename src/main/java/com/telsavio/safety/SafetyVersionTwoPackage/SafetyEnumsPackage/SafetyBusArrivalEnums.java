/*
 * Declares three constants, noTime, busArrived and arrivalTime, with nothing else.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyEnumsPackage;

public enum SafetyBusArrivalEnums {
    noTime, busArrived, arrivalTime
}
