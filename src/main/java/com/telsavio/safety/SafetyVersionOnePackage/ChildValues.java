/*
 * Holds one child's trip record as Firebase reads it, with isAbsent mapped to absent and
 * droppedInHomeZone left null when unset.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import com.google.firebase.database.PropertyName;

public class ChildValues {
    public String status;
    public String message;
    @PropertyName("isAbsent")
    public boolean absent;
    public Boolean droppedInHomeZone;

    public ChildValues() {
        status = "";
        message = "";
        absent = false;
        droppedInHomeZone = null;
    }
}
