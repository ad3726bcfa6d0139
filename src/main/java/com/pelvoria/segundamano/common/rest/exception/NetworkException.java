/*
 * Empty checked exception type, usable only through its implicit no-argument constructor.
 */
package com.pelvoria.segundamano.common.rest.exception;

public class NetworkException extends Exception {
}
