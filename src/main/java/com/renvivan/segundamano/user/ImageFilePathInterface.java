/*
 * Declares a single conversion from a URI string to a file-path string.
 */
package com.renvivan.segundamano.user;

public interface ImageFilePathInterface {
    String getPathFromUri(String uri);
}
