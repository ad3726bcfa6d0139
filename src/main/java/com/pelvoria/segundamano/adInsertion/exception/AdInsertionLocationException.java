/*
 * Checked exception with no members of its own; its type alone identifies the error.
 */
package com.pelvoria.segundamano.adInsertion.exception;

public class AdInsertionLocationException extends Exception {
}
