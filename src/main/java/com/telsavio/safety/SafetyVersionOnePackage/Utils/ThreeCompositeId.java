/*
 * Holds three ints and joins them into one "@"-separated key string, e.g. 5, 12 and 3 become
 * "5@12@3"; JsonIgnore keeps that string out of JSON output.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ThreeCompositeId {


    public int id1;
    public int id2;
    public int sessionId;

    @JsonIgnore
    public String getUniqueThreeCompositeIdAsString() {
        return id1 + "@" + id2 + "@" + sessionId;
    }

    @JsonIgnore
    public ThreeCompositeId(int id1, int id2, int sessionId) {
        super();
        this.id1 = id1;
        this.id2 = id2;
        this.sessionId = sessionId;
    }

    public ThreeCompositeId() {
        super();
    }

    private enum userType{
        s,p,t
    }

}
