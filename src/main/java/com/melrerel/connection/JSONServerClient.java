/*
 * Sends a JSON object to the server as the body of a PUT request and parses the reply as a JSON
 * object, returning null whenever a precondition fails or the exchange does not complete. Before
 * any network work, two checks on the "melrerel_pref" preferences must pass: the app must not be
 * marked deleted, and a stored SDK key must exist. The target URL is built either from the base
 * URL or from a stored API link, always ending in the API path. The key travels in the "X_KEY"
 * header.
 */
package com.melrerel.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melrerel.MelrerelManager;
import com.melrerel.R;
import com.melrerel.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONServerClient {
  
  /**
   * Synchronized on the instance, so calls on one client run one at a time. The result is null on
   * any of these: a deleted app, a missing or "false" key, no connectivity, a URL or connection
   * error, an HTTP status that makes reading fail, or an unparsable body.
   */
  public synchronized JSONObject sendRequest(JSONObject data)
  {
    if ((isAppDeleted(data)) || (isAppKeyMissing())) {
      return null;
    }
    JSONObject jsonResponse = null;
    SharedPreferences sp = MelrerelManager.appContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
    String api_host = MelrerelManager.getApiLink();
    String urlToConnect;
    // An empty API link means none has been stored, so the base URL is used instead.
    if (api_host.equalsIgnoreCase(""))
    {
      urlToConnect = MelrerelManager.getBaseUrl();
      // Any occurrence of "http" counts, so "https" bases are kept as they are; otherwise the
      // resource prefix and "://" go in front before the API path is appended.
      if (!urlToConnect.contains("http"))
      {
        Utils.logDebug("No Config Properties file found, auto melrerel_url_prefix is secured");
        String url_prefix = MelrerelManager.appContext.getString(R.string.melrerel_url_prefix);
        urlToConnect = url_prefix + "://" + urlToConnect;
      }
      urlToConnect = urlToConnect + MelrerelManager.getApiPath();
      Utils.logDebug("Network Request on a fresh install (No API_URL came from server) : " + urlToConnect);
    }
    else
    {
      String partialUrl = MelrerelManager.getApiPath();
      if (api_host.endsWith(partialUrl)) {
        api_host = api_host.substring(0, api_host.indexOf(partialUrl));
      }
      // A stored "url_prefix" overrides the resource default, but only in this branch.
      String url_prefix = sp.getString("url_prefix", MelrerelManager.appContext.getString(R.string.melrerel_url_prefix));
      
      String full_server_url_regular = url_prefix + "://" + api_host + partialUrl;
      urlToConnect = full_server_url_regular;
    }
    String x_key = MelrerelManager.getAppKey();
    // A null key from the manager falls back to the stored value; "false" is the sentinel for "no
    // key".
    if (x_key == null) {
      x_key = sp.getString("mSetAppSDKKey", "false");
    }
    // The key itself is not written to the log
    Utils.logDebug("X_KEY : " + (x_key.equalsIgnoreCase("false") ? x_key : "****"));
    if (x_key.equalsIgnoreCase("false"))
    {
      Utils.logError("X_KEY is false, request will not go out to server");
      return null;
    }
    if (Utils.isConnected(MelrerelManager.getContext()))
    {
      HttpURLConnection urlConnection = null;
      BufferedInputStream inputStream = null;
      try
      {
        // This has its own try so a bad URL returns before the finally block, which expects an
        // opened connection.
        URL url = new URL(urlToConnect);
        urlConnection = (HttpURLConnection)url.openConnection();
        Utils.logDebug("connection to url: " + urlConnection.getURL());
      }
      catch (Exception e)
      {
        Utils.logError("Unable to create URL and/or open a connection. reason : " + e.toString());
        e.printStackTrace();
        return null;
      }
      try
      {
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("PUT");
        urlConnection.setRequestProperty("X_KEY", x_key);
        
        urlConnection.setDoOutput(true);
        
        urlConnection.setDoInput(true);
        
        urlConnection.setConnectTimeout(MelrerelManager.getRequestTimeout());
        
        // A chunk length of 0 selects the default chunk size, so the body length need not be known
        // before writing.
        urlConnection.setChunkedStreamingMode(0);
        

        byte[] outputInBytes = data.toString().getBytes("UTF8");
        DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
        os.write(outputInBytes);
        os.close();
        

        // For HTTP error statuses this throws IOException, which leaves the result null.
        inputStream = new BufferedInputStream(urlConnection.getInputStream());
        



        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder builder = new StringBuilder();
        



        String readLine = "";
        // readLine drops line terminators, and the lines are joined with no separator.
        while ((readLine = reader.readLine()) != null) {
          builder.append(readLine);
        }
        String responseString = builder.toString();
        Utils.logDebug("Server response: " + responseString);
        // A reply that is not a JSON object, such as an empty body or an array, throws
        // JSONException and yields null.
        JSONObject json = new JSONObject(responseString);
        jsonResponse = json;
        Utils.logInfo("Melrerel SDK received a response successfully from server");
      }
      catch (JSONException|IOException e)
      {
        if ((e instanceof JSONException)) {
          Utils.logError("Error parsing JSON from HTTP Body");
        }
        if ((e instanceof IOException)) {
          Utils.logError("Error reading Body from HTTP Response");
        }
        Log.w("JsonServerClient", "Error parsing response: ", e);
      }
      catch (Exception e)
      {
        Log.e("JsonServerClient", "Some network error: ", e);
      }
      finally
      {
        // The stream is closed and the connection is released whether the exchange succeeded or
        // failed.
        if (inputStream != null)
        {
          try
          {
            inputStream.close();

          }
          catch (IOException e)
          {

            Log.e("JsonServerClient", "Error: ", e);
          }
        }
        if (urlConnection != null) {
          urlConnection.disconnect();
        }
      }
    }
    else
    {
      Utils.logError("Melrerel SDK detected that current connection is unavailable/not-connected, aborting request");
    }
    return jsonResponse;
  }
  
  /**
   * Returns true only when the "deleted" preference equals "true" (ignoring case) and the payload
   * lacks "app_conf", so payloads carrying "app_conf" still go out.
   */
  private boolean isAppDeleted(JSONObject data)
  {
    if ((MelrerelManager.getPreferences().getString("deleted", "false").equalsIgnoreCase("true")) && (!data.has("app_conf")))
    {

      Utils.logWarning("App was probably deleted from Melrerel Server");
      return true;
    }
    return false;
  }
  
  /**
   * This checks only the stored "mSetAppSDKKey", not MelrerelManager.getAppKey(), so a missing
   * stored key blocks the request even when the manager holds one.
   */
  private boolean isAppKeyMissing()
  {
    SharedPreferences sp = MelrerelManager.appContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
    if (sp.getString("mSetAppSDKKey", "false").equalsIgnoreCase("false"))
    {
      Utils.logError("Missing AppKey/AppSecret Pair, Check initAsync Method in your code");
      return true;
    }
    return false;
  }
}
