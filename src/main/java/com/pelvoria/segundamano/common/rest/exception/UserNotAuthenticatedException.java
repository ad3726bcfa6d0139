/*
 * Bodiless checked exception; only its type sets it apart from other failures.
 */
package com.pelvoria.segundamano.common.rest.exception;

public class UserNotAuthenticatedException extends Exception{
}
