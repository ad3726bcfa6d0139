/*
 * Checked exception that DoGetFormPage emits when there is no page after the current one.
 */
package com.oblera.formbuilder.exception;

public class LastFormPageException extends Exception {
}
