/*
 * Empty checked exception subclass; its instances carry no message or cause.
 */
package com.pelvoria.segundamano.common.rest.exception;

public class UnauthorizedException extends Exception{
}
