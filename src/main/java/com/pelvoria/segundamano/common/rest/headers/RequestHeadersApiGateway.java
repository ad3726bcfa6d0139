/*
 * Returns four fixed headers: a JSON content type, a JSON accept type, an android user agent and
 * an ANDROID platform tag. Each call builds a new list.
 */
package com.pelvoria.segundamano.common.rest.headers;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class RequestHeadersApiGateway implements RequestHeaders {

    @Override
    public List<Pair<String, String>> getHeaders() {

        final List<Pair<String, String>> headers = new ArrayList<>();

        headers.add(new Pair<>("Content-Type", "application/json"));
        headers.add(new Pair<>("Accept", "application/json"));
        headers.add(new Pair<>("User-Agent", "android"));
        headers.add(new Pair<>("X-Platform", "ANDROID"));
        return headers;
    }
}
