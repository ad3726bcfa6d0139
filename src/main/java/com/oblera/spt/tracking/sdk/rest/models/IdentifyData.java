/*
 * Holds the identification payload as eight plain string fields with getters and setters.
 * Equality, hash code and the text form all cover the same eight fields. Two instances therefore
 * match only when every field matches, nulls included.
 */
package com.oblera.spt.tracking.sdk.rest.models;

public class IdentifyData {

    private String cisCookieSet;
    private String environmentId;
    private String anSyncUrl;
    private String anId;
    private String jwe;
    private String userId;
    /**
     * Flag-like values are stored as raw strings; no parsing to boolean happens here.
     */
    private String doTracking;
    private String doAnSync;

    public String getCisCookieSet() {
        return cisCookieSet;
    }

    public void setCisCookieSet(String cisCookieSet) {
        this.cisCookieSet = cisCookieSet;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(String environmentId) {
        this.environmentId = environmentId;
    }

    public String getAnSyncUrl() {
        return anSyncUrl;
    }

    public void setAnSyncUrl(String anSyncUrl) {
        this.anSyncUrl = anSyncUrl;
    }

    public String getAnId() {
        return anId;
    }

    public void setAnId(String anId) {
        this.anId = anId;
    }

    public String getJwe() {
        return jwe;
    }

    public void setJwe(String jwe) {
        this.jwe = jwe;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Compare 2 instances of this class fields
     *
     * @param o instance to be compared
     * @return true if equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a base
        // instance.
        if (o == null || getClass() != o.getClass()) return false;
        IdentifyData that = (IdentifyData) o;
        // Each field is compared null-safely: two nulls are equal, a null and a non-null value are
        // not, and otherwise String.equals decides.
        return (cisCookieSet != null ? cisCookieSet.equals(that.cisCookieSet) : that.cisCookieSet == null) &&
                (environmentId != null ? environmentId.equals(that.environmentId) : that.environmentId == null) &&
                (anSyncUrl != null ? anSyncUrl.equals(that.anSyncUrl) : that.anSyncUrl == null) &&
                (anId != null ? anId.equals(that.anId) : that.anId == null) &&
                (jwe != null ? jwe.equals(that.jwe) : that.jwe == null) &&
                (userId != null ? userId.equals(that.userId) : that.userId == null) &&
                (doTracking != null ? doTracking.equals(that.doTracking) : that.doTracking == null) &&
                (doAnSync != null ? doAnSync.equals(that.doAnSync) : that.doAnSync == null);
    }

    /**
     * Hash code over all fields
     *
     * @return hash
     */
    @Override
    public int hashCode() {
        // Folds the eight field hashes in declaration order with multiplier 31, counting null as
        // 0; e.g. all fields null gives 0, and only doAnSync set to "a" gives 97.
        int result = cisCookieSet != null ? cisCookieSet.hashCode() : 0;
        result = 31 * result + (environmentId != null ? environmentId.hashCode() : 0);
        result = 31 * result + (anSyncUrl != null ? anSyncUrl.hashCode() : 0);
        result = 31 * result + (anId != null ? anId.hashCode() : 0);
        result = 31 * result + (jwe != null ? jwe.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (doTracking != null ? doTracking.hashCode() : 0);
        result = 31 * result + (doAnSync != null ? doAnSync.hashCode() : 0);
        return result;
    }

    public String getDoTracking() {
        return doTracking;
    }

    public void setDoTracking(String doTracking) {
        this.doTracking = doTracking;
    }

    public String getDoAnSync() {
        return doAnSync;
    }

    public void setDoAnSync(String doAnSync) {
        this.doAnSync = doAnSync;
    }

    @Override
    public String toString() {
        // Includes every field, jwe and userId among them, in the output.
        return "IdentifyData{" +
                "cisCookieSet='" + cisCookieSet + '\'' +
                ", environmentId='" + environmentId + '\'' +
                ", anSyncUrl='" + anSyncUrl + '\'' +
                ", anId='" + anId + '\'' +
                ", jwe='" + jwe + '\'' +
                ", userId='" + userId + '\'' +
                ", doTracking='" + doTracking + '\'' +
                ", doAnSync='" + doAnSync + '\'' +
                '}';
    }
}
