/*
 * Checked exception that DoGetFormPage raises when there is no page before the current one.
 */
package com.oblera.formbuilder.exception;

public class FirstFormPageException extends Exception {
}
