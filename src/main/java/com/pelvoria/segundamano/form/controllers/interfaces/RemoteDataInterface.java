/*
 * Declares the form's network calls: a GET with parameters in the URL, a POST, and a POST with an
 * already encrypted body, each returning the response as a String, plus an image upload.
 */
package com.pelvoria.segundamano.form.controllers.interfaces;

import com.pelvoria.segundamano.form.models.SMImage;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

public interface RemoteDataInterface {

	String sendGetRequestWithParamsInURL(String url, List<NameValuePair> requestParams);
	String sendPostRequest(URI uri, List<NameValuePair> requestParams);
	String sendEncryptedPostRequest(URI uri, String encryptedPostData);
	void uploadImage(String localPath, SMImage image);
}
