/*
 * Declares three request overloads, each returning a JSONObject: one with an authentication flag,
 * parameters and images, one with an action and URL parameter, one with parameters alone.
 */
package com.pelvoria.segundamano.form.controllers.interfaces;

import com.pelvoria.segundamano.form.models.SMImage;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public interface ApiHandlerInterface {
	public JSONObject request(boolean withAuthentication, HashMap<String, String> parameters, List<SMImage> images);
	public JSONObject request(String action, String urlParam);
	public JSONObject request(HashMap<String,String> parameters);
}
