/*
 * Supplies the headers for ad-edition requests: a fixed "android" User-Agent and a Content-Type
 * whose media type carries the constructor's version.
 */
package com.pelvoria.segundamano.adEdition.repository;

import androidx.core.util.Pair;

import com.pelvoria.segundamano.common.rest.headers.RequestHeaders;

import java.util.ArrayList;
import java.util.List;

public class EditAdRequestHeaders implements RequestHeaders {

    private String version;

    public EditAdRequestHeaders(String version) {
        this.version = version;
    }

    @Override
    public List<Pair<String, String>> getHeaders() {
        // A new list is built on every call, always in the order User-Agent, Content-Type.
        List<Pair<String, String>> headers = new ArrayList<>();
        headers.add(new Pair<>("User-Agent", "android"));
        // The version goes into the media type, so "2" gives
        // "application/vnd+oblera.classifiedad.form.v2+json".
        headers.add(new Pair<>("Content-Type", "application/vnd+oblera.classifiedad.form.v" + version + "+json"));
        return headers;
    }
}
