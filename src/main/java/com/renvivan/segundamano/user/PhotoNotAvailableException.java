/*
 * Declares a checked exception type with no state, constructors or behaviour beyond Exception's
 * own.
 */
package com.renvivan.segundamano.user;

public class PhotoNotAvailableException extends Exception {
}
