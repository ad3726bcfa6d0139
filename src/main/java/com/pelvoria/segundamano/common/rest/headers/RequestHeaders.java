/*
 * Supplies a list of header name-value pairs to attach to outgoing requests.
 */
package com.pelvoria.segundamano.common.rest.headers;

import androidx.core.util.Pair;

import java.util.List;

public interface RequestHeaders {

    List<Pair<String, String>> getHeaders();
}
