/*
 * Immutable session record that implements both HLSession and DataSourceDTO. Besides the id and
 * tokens it carries a name, an email and a just-created flag.
 */
package com.oblera.domain.session.repository;

import com.oblera.crossdomain.sources.DataSourceDTO;

public class SessionDTO implements HLSession, DataSourceDTO {
	
	private final String actionToken;
	private final String id;
	private final String token;
	private final String name;
	private final String email;
	private final boolean justCreated;

	/**
	 * Note the parameter order: actionToken comes third, after token and before justCreated.
	 */
	public SessionDTO(String id, String token, String actionToken, boolean justCreated, String name, String email) {
		this.id = id;
		this.token = token;
		this.justCreated = justCreated;
		this.actionToken = actionToken;
		this.name = name;
		this.email = email;
	}

	/**
	 * SessionRepository.getSession returns this when its query fails with
	 * NoValidDataSourceAvailableException. It is built with the five-argument constructor, so
	 * justCreated is false.
	 */
	public static SessionDTO empty() {
		return new SessionDTO("", "", false, "", "");
	}

	public String getActionToken() {
		return actionToken;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Leaves name and email null and sets the action token through the five-argument constructor.
	 */
	public SessionDTO(String id, String token, boolean justCreated) {
		this(id, token, justCreated, null, null);
	}

	public SessionDTO(String id, String token, boolean justCreated, String name, String email) {
		this.id = id;
		this.token = token;
		this.name = name;
		this.email = email;
		this.justCreated = justCreated;
		this.actionToken = "";
	}

	/**
	 * Copies every field of dto except the action token, which is replaced by the given one. dto
	 * itself is left untouched.
	 */
	public SessionDTO(SessionDTO dto, String actionToken) {
		this.id = dto.getId();
		this.token = dto.getToken();
		this.justCreated = dto.isJustCreated();
		this.actionToken = actionToken;
		this.name = dto.getName();
		this.email = dto.getEmail();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Returns true for every instance, whatever its fields hold.
	 */
	public boolean isFresh() {
		return true;
	}
	
	public boolean isJustCreated() {
		return justCreated;
	}

}
