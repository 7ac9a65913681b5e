/*
 * Plain mutable holder pairing a building name with a profile URI; the class is final, both fields
 * start null, and the setters accept any value.
 */
package com.evladex.building;

public final class BuildingInfo {

    private String name;
    private String profileUri;
    public final String getName() {
        return name;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final String getProfileUri() {
        return profileUri;
    }
    public final void setProfileUri(String profileUri) {
        this.profileUri = profileUri;
    }
}
