package com.pelvoria.segundamano.legacynetwork;

import java.io.IOException;

/**
 * Base64 of the legacy command channel (Encryption): standard alphabet, with padding.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(byte[] source) throws IOException {
        try {
            return java.util.Base64.getMimeDecoder().decode(source);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
