/*
 * Immutable value object for one user session: id, auth token, action token, display name, email
 * and a flag for an account made by that call. Instances are never modified. A changed action
 * token is carried by building a new object with the copy constructor.
 */
package com.oblera.crossdomain.session.repository;

import com.oblera.crossdomain.sources.DataSourceDTO;

public class SessionDTO implements HLSession, DataSourceDTO {

    /**
     * Placeholder session with all strings empty and justCreated false, which
     * SessionRepository.getSession returns when no data source can serve a session.
     */
    public static SessionDTO EMPTY = new SessionDTO("", "", false, "", "");

    private final String id;
    private final String token;
    private final boolean justCreated;
    private final String actionToken;
    private final String name;
    private final String email;

    /**
     * Sets actionToken to an empty string rather than null, so callers that compare it with equals
     * get a non-null value.
     */
    public SessionDTO(String id, String token, boolean justCreated, String name, String email) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.email = email;
        this.justCreated = justCreated;
        this.actionToken = "";
    }

    public SessionDTO(String id, String token, String actionToken, boolean justCreated, String name, String email) {
        this.id = id;
        this.token = token;
        this.justCreated = justCreated;
        this.actionToken = actionToken;
        this.name = name;
        this.email = email;
    }

    public SessionDTO(SessionDTO originalDTO, String actionToken) {
        this.id = originalDTO.getId();
        this.token = originalDTO.getToken();
        this.justCreated = originalDTO.isJustCreated();
        this.actionToken = actionToken;
        this.name = originalDTO.getName();
        this.email = originalDTO.getEmail();
    }

    @Override
    public String getActionToken() {
        return actionToken;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getToken() {
        return token;
    }

    public boolean isJustCreated() {
        return justCreated;
    }

    @Override
    public boolean isFresh() {
        return true;
    }
}
