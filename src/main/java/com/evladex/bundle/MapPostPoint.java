/*
 * Holds one map pin: community and building ids, a tile key, latitude and longitude kept as
 * strings, a boundary string and a raw list of post keys. Values go in through setters and come
 * out through getters whose names differ from the fields, as the class comment maps. Equality and
 * hashing cover all seven fields declared here, so two pins match only when every one of them
 * matches, nulls included. Fields of the superclass take no part in either. Being Serializable, a
 * pin can be passed or stored whole.
 */
package com.evladex.bundle;

import com.evladex.model2.EntityBase;

import java.io.Serializable;
import java.util.List;

/**
 * 地图图钉
 *
 * Getters are named by their use on the map: source is the community id, order the building id,
 * category the tile key, tags the boundary, subject the post keys, rank the longitude and address
 * the latitude.
 */
public final class MapPostPoint extends EntityBase implements Serializable {

    private String communityId; 

    private String buildingId; 

    private String key; 

    /**
     * Latitude and longitude are kept as text, so equality compares their strings: "1.0" and
     * "1.00" are different pins.
     */
    private String latitude; 

    private String longitude; 

    private String boundary; 

    /**
     * Raw list whose element type is not checked here; setPostKeys keeps the caller's list itself
     * rather than a copy, so later changes to that list change this pin, its equality and its
     * hash.
     */
    private List posts; 

    public final String getTags() {

        return boundary;
    }

    public final void setBoundary(String boundary) {

        this.boundary = boundary;
    }

    public final void setPostKeys(List posts) {

        this.posts = posts;
    }

    public final List getSubject() {

        return posts;
    }

    public final void setKey(String key) {

        this.key = key;
    }

    public final String getCategory() {

        return key;
    }

    public final void setCommunityId(String communityId) {

        this.communityId = communityId;
    }

    public final String getSource() {

        return communityId;
    }

    public final void setBuildingId(String buildingId) {

        this.buildingId = buildingId;
    }

    public final String getOrder() {

        return buildingId;
    }

    public final void setLatitude(String latitude) {

        this.latitude = latitude;
    }

    /**
     * Requires the exact same runtime class, so no subclass instance ever matches. It then
     * compares each field null-safely: two nulls count as equal, one null against a value does
     * not.
     */
    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MapPostPoint other = (MapPostPoint) obj;
        if (boundary == null) {
            if (other.boundary != null) {
                return false;
            }
        }
        else if (!boundary.equals(other.boundary)) {
            return false;
        }
        if (buildingId == null) {
            if (other.buildingId != null) {
                return false;
            }
        }
        else if (!buildingId.equals(other.buildingId)) {
            return false;
        }
        if (communityId == null) {
            if (other.communityId != null) {
                return false;
            }
        }
        else if (!communityId.equals(other.communityId)) {
            return false;
        }
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        }
        else if (!key.equals(other.key)) {
            return false;
        }
        if (latitude == null) {
            if (other.latitude != null) {
                return false;
            }
        }
        else if (!latitude.equals(other.latitude)) {
            return false;
        }
        if (longitude == null) {
            if (other.longitude != null) {
                return false;
            }
        }
        else if (!longitude.equals(other.longitude)) {
            return false;
        }
        if (posts == null) {
            if (other.posts != null) {
                return false;
            }
        }
        else if (!posts.equals(other.posts)) {
            return false;
        }
        return true;
    }

    public final String getAddress() {

        return latitude;
    }

    public final void setLongitude(String longitude) {

        this.longitude = longitude;
    }

    public final String getRank() {

        return longitude;
    }

    @Override
    public final int hashCode() {

        // Folds the same seven fields as equals, each null counted as 0, so equal pins get equal
        // hashes. With every field null the result is 31^7 = 27512614111, which wraps in int
        // arithmetic to 1742810335.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((boundary == null) ? 0 : boundary.hashCode());
        result = prime * result + ((buildingId == null) ? 0 : buildingId.hashCode());
        result = prime * result + ((communityId == null) ? 0 : communityId.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
        result = prime * result + ((longitude == null) ? 0 : longitude.hashCode());
        result = prime * result + ((posts == null) ? 0 : posts.hashCode());
        return result;
    }

    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();
        // Labels values by field name, so the text shows key and latitude where callers read
        // getCategory and getAddress.
        builder.append("MapPostPoint [communityId=").append(communityId).append(", buildingId=").append(buildingId).append(", key=").append(key)
                .append(", latitude=").append(latitude).append(", longitude=").append(longitude).append(", boundary=").append(boundary)
                .append(", posts=").append(posts).append("]");
        return builder.toString();
    }

}
