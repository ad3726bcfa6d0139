/*
 * Contract for fetching server text with a queried GET or an encrypted POST.
 */
package com.pelvoria.segundamano.legacynetwork;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public interface RemoteDataInterface {
  String getWithQuery(String uri, List<NameValuePair> params) throws URISyntaxException;

  String postEncrypted(URI uri, String jsonString);
}
