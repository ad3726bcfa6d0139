/*
 * A throwable with no fields or message of its own. It extends Throwable directly, not Exception.
 */
package com.oblera.formrepository;

public class RepositoryException extends Throwable {
}
