package com.pelvoria.segundamano.adEdition.repository;

import androidx.core.util.Pair;

import com.pelvoria.segundamano.common.rest.headers.RequestHeaders;

import java.util.ArrayList;
import java.util.List;

public class PublishEditAdRequestHeader implements RequestHeaders {

    private String version;

    public PublishEditAdRequestHeader(String version) {
        this.version = version;
    }

    /**
     * A fresh list is built on each call, always in the order User-Agent, Accept.
     */
    @Override
    public List<Pair<String, String>> getHeaders() {
        List<Pair<String, String>> headers = new ArrayList<>();
        headers.add(new Pair<>("User-Agent", "android"));
        // Version "2" gives "application/vnd.oblera.v2+json;", trailing semicolon included.
        headers.add(new Pair<>("Accept", "application/vnd.oblera.v" + version + "+json;"));
        return headers;
    }
}
