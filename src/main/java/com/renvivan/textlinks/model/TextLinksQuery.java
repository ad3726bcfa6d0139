/*
 * Immutable description of a text-links request. A null site or view becomes empty, and the
 * parameter map is flattened once, at construction, into a key=value string joined by &. Getters
 * expose these values for building the page URL.
 */
package com.renvivan.textlinks.model;

import java.util.Map;

public abstract class TextLinksQuery {

    protected static final String AMP = "&";
    protected static final String EQ = "=";
    protected static final String EMPTY = "";

    private final String site;
    private final String view;
    private final Integer deviceWidth;
    private final String queryString;

    protected TextLinksQuery(String site, String view, Integer deviceWidth, Map<String, ?> queryParams) {
        this.site = (site == null) ? EMPTY : site;
        this.view = (view == null) ? EMPTY : view;
        this.deviceWidth = deviceWidth;
        this.queryString = generateQueryString(queryParams);
    }

    /**
     * Example: {a:1, b:null, "":x} gives a=1&b= because an empty key is skipped and a null value
     * becomes empty. Keys and values are not encoded here, and order follows the map's iteration.
     */
    private String generateQueryString(Map<String, ?> queryParams) {
        if (queryParams == null) {
            return EMPTY;
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, ?> entry : queryParams.entrySet()) {
            if (entry.getKey() != null && !entry.getKey().isEmpty()) {
                stringBuilder.append(AMP)
                        .append(entry.getKey())
                        .append(EQ)
                        .append(entry.getValue() == null ? EMPTY : entry.getValue().toString());
            }
        }

        // Each entry is prefixed with &, so the first character is dropped; an empty builder means
        // no usable entries.
        if (stringBuilder.length() > 0) {
            return stringBuilder.substring(1);
        }

        return EMPTY;
    }

    public Integer getDeviceWidth() {
        return deviceWidth;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getSite() {
        return site;
    }

    public String getView() {
        return view;
    }
}
