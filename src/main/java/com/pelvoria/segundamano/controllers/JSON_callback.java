/*
 * Abstract callback that receives one parsed JSON object response.
 */
package com.pelvoria.segundamano.controllers;

import org.json.JSONObject;

public abstract class JSON_callback {
    public abstract void callback(JSONObject response);
}
