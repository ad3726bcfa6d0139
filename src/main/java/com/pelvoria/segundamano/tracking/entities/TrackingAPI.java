/*
 * Sends a tracking hit for a listing as an HTTP query to the events insert endpoint, through the
 * injected remote-data client, with fixed origin and publication values plus the caller's hit type
 * and listing id; the token goes along only when it is non-empty.
 */
package com.pelvoria.segundamano.tracking.entities;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.legacynetwork.NameValuePair;
import com.pelvoria.segundamano.legacynetwork.RemoteDataInterface;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class TrackingAPI implements TrackingAPIInterface {
  private final RemoteDataInterface remoteData;

  public TrackingAPI(RemoteDataInterface remoteDataInterface) {
    remoteData = remoteDataInterface;
  }

  @Override
  public void trackHit(String hitType, String listId, String token) {
    // A capacity of four covers the fixed parameters; a fifth entry for the token just makes the
    // list grow.
    List<NameValuePair> params = new ArrayList<>(4);

    params.add(new NameValuePair("origin_id", "53"));
    params.add(new NameValuePair("publication_id", "15"));
    params.add(new NameValuePair("hit_type", hitType));
    params.add(new NameValuePair("list_id", listId));
    if (token != null && !token.isEmpty()) {
      params.add(new NameValuePair("token", token));
    }

    // A malformed URL is only printed, so callers never see a failure from trackHit.
    try {
      remoteData.getWithQuery(Constants.eventsUrl + "insert", params);
    } catch (URISyntaxException ex) {
      ex.printStackTrace();
    }
  }
}
