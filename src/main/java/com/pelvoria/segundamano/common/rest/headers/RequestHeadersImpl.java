/*
 * Produces a single Accept header whose vendor JSON media type embeds the tenant given at
 * construction. The tenant is concatenated as is, so a null tenant appears in the header as the
 * text null.
 */
package com.pelvoria.segundamano.common.rest.headers;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class RequestHeadersImpl implements RequestHeaders {

    private String tenant;

    public RequestHeadersImpl(String tenant) {
        this.tenant = tenant;
    }

    @Override
    public List<Pair<String, String>> getHeaders() {
        List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
        headers.add(new Pair<String, String>("Accept", "application/vnd.oblera." + tenant + "+json"));
        return headers;
    }
}
