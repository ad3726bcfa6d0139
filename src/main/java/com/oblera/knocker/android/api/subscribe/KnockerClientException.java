/*
 * A checked exception that carries only a message, with no cause.
 */
package com.oblera.knocker.android.api.subscribe;

public class KnockerClientException extends Exception {
    public KnockerClientException(String message) {
        super(message);
    }
}
