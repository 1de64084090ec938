/*
 * Holds two ids and a session id and joins them into one key string, so 3, 7 and 12 give "3@7@12".
 * JsonIgnore keeps that string out of Jackson output.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class SafetyThreeCompositeId {
    public int id1;
    public int id2;
    public int sessionId;
    @JsonIgnore
    public String getUniqueThreeCompositeIdAsString(){
        return id1+"@"+id2+"@"+sessionId;
    }
    @JsonIgnore
    public SafetyThreeCompositeId(int id1,int id2 , int sessionId){
        this.id1 = id1;
        this.id2 = id2;
        this.sessionId = sessionId;
    }
    public SafetyThreeCompositeId(){
    }
}
