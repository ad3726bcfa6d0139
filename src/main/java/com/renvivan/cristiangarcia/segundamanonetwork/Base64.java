package com.renvivan.cristiangarcia.segundamanonetwork;

/**
 * Base64 of the legacy command channel (Encryption): standard alphabet, with padding.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(byte[] source) {
        return java.util.Base64.getMimeDecoder().decode(source);
    }
}
