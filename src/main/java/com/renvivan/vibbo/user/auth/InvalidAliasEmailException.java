/*
 * Checked exception with no message or fields, so callers have to declare it or catch it.
 */
package com.renvivan.vibbo.user.auth;

public class InvalidAliasEmailException extends Exception {

}
