/*
 * Declares read-only access to a session's action token, id and token.
 */
package com.oblera.domain.session.repository;

public interface HLSession {
	
	String getActionToken();

	String getId();
	
	String getToken();

}
