/*
 * Holds the two base URLs: endPoint for inbox calls that carry the session cookie, and
 * searchEndPoint for ad lookups.
 */
package com.oblera.comcenter.models;

public class ComCenterServiceConfiguration {

    public final String endPoint;

    public final String searchEndPoint;

    public ComCenterServiceConfiguration(String newEndPoint, String newSearchEndPoint) {
                endPoint = newEndPoint;
        searchEndPoint = newSearchEndPoint;
    }
}
