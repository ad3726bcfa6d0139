package com.oblera.shared.events.schema.objects;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.Pattern;

public class Actor extends SchemaObjectWithoutType {

    // Sdrn id for the actor (e.g. sdrn:oblera:user:1234)
    @SerializedName("@id")
    @Pattern(regexp = "^sdrn:([^:]+):(user):(.*)$")
    public String id;

    // External id of the user.
    @SerializedName("spt:userId")
    public String sptUserId;

    /**
     * Creates the actor object for an event
     *
     * @param clientId the client id to use in the SDRN id
     * @param userId   the user id for the actor
     */
    public Actor(String clientId, String userId) {
        // Without both ids no SDRN id is built
        if (clientId == null || userId == null) {
            // id stays null and is left out of the JSON.
            return;
        }
        // ("oblera", "1234") gives "sdrn:oblera:user:1234", which fits the @Pattern on id.
        this.id = buildSdrnId(clientId, "user", userId);
    }
}
