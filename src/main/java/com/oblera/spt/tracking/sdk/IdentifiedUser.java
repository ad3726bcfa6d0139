/*
 * Holds a user's login system and id, both lowercased, and renders them as a URN string for event
 * payloads.
 */
package com.oblera.spt.tracking.sdk;

public class IdentifiedUser {

    private final String loginSystem;
    private final String id;

    public IdentifiedUser(String loginSystem, String id) {
        if (loginSystem == null || id == null) {
            throw new IllegalArgumentException("loginSystem and id cannot be null");
        }
        this.loginSystem = loginSystem.toLowerCase();
        this.id = id.toLowerCase();
    }

    /**
     * Example: loginSystem "SPID.no" and id "AbC" give urn:spid.no:user:abc.
     */
    public String toUrn() {
        return "urn:" + loginSystem + ":user:" + id;
    }


    @Override
    public String toString() {
        return toUrn();
    }

}
