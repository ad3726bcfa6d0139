/*
 * Checked exception with no fields or constructors of its own, so it carries meaning only through
 * its type.
 */
package com.renvivan.segundamano.user;

public class InvalidAliasEmailException extends Exception{

}
