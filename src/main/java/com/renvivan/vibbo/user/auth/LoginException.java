/*
 * Unchecked, so the interceptors can throw it out of intercept, which declares only IOException.
 */
package com.renvivan.vibbo.user.auth;

public class LoginException extends RuntimeException {

}
