/*
 * Declares three remote calls the user module relies on, each returning its result as a String.
 */
package com.pelvoria.segundamano.user.remote;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

public interface UserRemoteDataInterface {
    String sendGetRequestWithParamsInURL(String url, List<NameValuePair> params);
    String sendEncryptedPostRequest(URI uri, String xmlString);
    String sendEncryptedGetRequestForEditAd(URI uri, String type);
}
