/*
 * Talks to the remote API: a request payload is built as a "q=" string holding hand-written JSON,
 * passed through Encryption to get a Base64 form and an MD5 digest of the plain text, and sent
 * with OkHttp either as GET URL parameters (fetchStream) or as a two-field form POST
 * (postRequest). POST responses are read as ISO-8859-15 text, decrypted and parsed into a
 * JSONObject, and createAd and clearFreeAd build their payloads and hand them to postRequest. A
 * lazily created singleton keeps the last encrypted request and the raw response. Errors are
 * printed, and the caller gets null or an empty object instead of an exception.
 */
package com.pelvoria.segundamano.api;

import android.util.Log;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.form.controllers.interfaces.ApiHandlerInterface;
import com.pelvoria.segundamano.form.models.SMImage;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.Encryption;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This is the interface class between the app and the remote server.
 */
public class ApiHandler implements ApiHandlerInterface {

    /**
     * Created on the first getInstance call; postRequest writes lastRequest and lastResponse
     * through it.
     */
    private static ApiHandler instance;
    /**
     * lastRequest holds the Base64 payload of the latest POST, and lastResponse holds the response
     * text before decryption.
     */
    public String lastRequest = "";
    public String lastResponse = "";

    public static ApiHandler getInstance(){

        if(instance == null) instance = new ApiHandler();

        return instance;
    }

    /**
     * Connect to the remote server, execute the query defined by the params,
     * and gets the server's response as an input stream.
     */
    public static InputStream fetchStream(String params) {

        InputStream is = null;

        try {
            Encryption encryption = new Encryption();
            String urlVars = encryption.encryptAsBase64(params);
            // The digest is taken over the plain params, not over the Base64 form.
            String md5 = encryption.md5(params);

            // The format receives two arguments in order: the encrypted payload, URL-encoded as
            // ISO-8859-15, then the digest.
            String url = String.format(Constants.apiGetUrl,
                    URLEncoder.encode(urlVars, "ISO-8859-15"),
                    md5);


            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("charset", "iso-8859-15")
                    .addHeader("User-Agent", "android")
                    .build();

            Response response = client.newCall(request).execute();

            // The response body stream is returned without being read or closed, so the caller
            // owns it; null is returned when the request throws.
            if (response != null) is = response.body().byteStream();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return is;

    }


    private static void closeStream(InputStream is) {
        try {
            if (is != null) is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public JSONObject createAdWithoutImages(HashMap<String, String> params) {
        // A new ad carries no images and is sent with commit 0.
        return createAd(false, params, null);
    }


    @Override
    public JSONObject createAd(boolean isEdition, HashMap<String, String> params, List<SMImage> images) {

        JSONObject result = new JSONObject();

        try {

            StringBuilder adParams = new StringBuilder();

            adParams.append("q={\"cmd\":\"newad\"");
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                // Each value is trimmed, its double quotes turned into &quot; so they cannot end
                // the JSON string, and its runs of blank lines collapsed; backslashes are doubled
                // afterwards, and keys instead have backslashes and quotes escaped.
                value = sanitizeValue(value).replace("\\", "\\\\");

                adParams.append(",\"");
                adParams.append(key.replace("\\", "\\\\").replace("\"", "\\\""));
                adParams.append("\":\"");
                adParams.append(value);
                adParams.append("\"");
            }
            // These fixed fields follow the caller's keys, so a caller key with the same name
            // appears twice in the payload.
            adParams.append(",\"origin_id\":\"");
            adParams.append("53");
            adParams.append("\",\"publication_id\":\"");
            adParams.append("15");
            adParams.append("\"");
            adParams.append(",\"remote_addr\":\"unknown\"");

            // Only an edit sends images and commit 1; a new ad goes out with commit 0 and no image
            // fields.
            if (isEdition) {
                if (images != null && images.size() > 0) {
                    // The main image is moved to the front so that it takes the unnumbered "image"
                    // key.
                    images = sortImages(images);
                    int counter = 0;
                    for (SMImage image : images) {
                        // The counter advances only for uploaded images, so the keys stay
                        // contiguous: statuses uploaded, pending, uploaded give image and image1,
                        // with is_new_image0 and is_new_image1.
                        if (image.getStatus().equals(SMImage.imageStatus.uploaded)) {
                            adParams.append(String.format(",\"is_new_image%d\":\"1\"", counter));
                            if (counter == 0) {
                                adParams.append(String.format(",\"image\":\"%s\"", image.getRemoteUrl()));
                            } else {
                                adParams.append(String.format(",\"image%d\":\"%s\"", counter, image.getRemoteUrl()));
                            }
                            counter++;
                        }
                    }
                }
                adParams.append(",\"commit\":\"1\"}");
            } else {
                adParams.append(",\"commit\":\"0\"}");
            }

            // postRequest returns null on any failure, so this method returns an empty object only
            // when building the payload throws.
            result = postRequest(Constants.apiUrl, adParams.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String sanitizeValue(String value) {
        String sanitized = trimString(value);
        sanitized = collapseBlankLines(sanitized);
        return sanitized;
    }


    /**
     * Replaces every run of three newlines with two, repeating until the text no longer shrinks.
     *
     * @param text the string possibly containing consecutive newline characters
     * @return the parameter with its newline characters collapsed
     */
    public String collapseBlankLines(String text) {

        String resultText = text.replaceAll("(\\n\\n\\n)", "\n\n");

        if (text.length() > resultText.length()) {
            resultText = collapseBlankLines(resultText);
        }

        return resultText;
    }



    private String trimString(String oldString) {
        String newString = oldString.trim();
        newString = newString.replace("\"", "&quot;");
        return newString;
    }

    /**
     * Each main image is inserted at index 0, so if several are marked main the last of them ends
     * up first; for A(main), B, C(main) the result is C, A, B.
     */
    private ArrayList<SMImage> sortImages(List<SMImage> images) {
        ArrayList<SMImage> sortedList = new ArrayList<>();

        for (SMImage image : images) {
            if (image.isMain()) {
                sortedList.add(0, image);
            } else {
                sortedList.add(image);
            }
        }

        return sortedList;
    }


    @Override
    public JSONObject clearFreeAd(String adId, String actionId) {
        // Sends a clear_free command that is committed at once, with the action id and ad id put
        // into the payload as given.
        JSONObject result = new JSONObject();

        try {
            StringBuilder adParams = new StringBuilder();
            adParams.append("q={\"cmd\":\"clear_free\"");
            adParams.append(",\"action_id\":\"");
            adParams.append(actionId);
            adParams.append("\"");
            adParams.append(",\"ad_id\":\"");
            adParams.append(adId);
            adParams.append("\"");
            adParams.append(",\"remote_addr\":\"unknown\"");
            adParams.append(",\"commit\":\"1\"}");

            result = postRequest(Constants.apiUrl, adParams.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * Drops every character above U+00FF, so "café €" becomes "café ", then encodes the rest as
     * ISO-8859-15, where Latin-1 characters that have no mapping there become the encoder's
     * replacement character.
     */
    public static String convertToIso88591(String value) throws UnsupportedEncodingException {
        Pattern pt = Pattern.compile("[^\\x00-\\xFF]");
        Matcher match = pt.matcher(value);
        String convertedValue = match.replaceAll("");

        byte[] b = convertedValue.getBytes(Charset.forName("UTF-8"));
        ByteBuffer bb = ByteBuffer.wrap(b);
        CharBuffer charBuffer = Charset.forName("UTF-8").decode(bb);
        ByteBuffer bba = Charset.forName("ISO-8859-15").encode(charBuffer);
        return new String(bba.array(), "ISO-8859-15");
    }


    public static JSONObject postRequest(String url, String params) {

        JSONObject result = null;

        try {
            params = convertToIso88591(params);
        } catch (UnsupportedEncodingException ex) {
            // An encoding failure returns null before any request is sent.
            return result;
        }

        Encryption encryption = new Encryption();
        String urlVars = encryption.encryptAsBase64(params);
        String md5 = encryption.md5(params);

        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("q", urlVars));
        nameValuePairs.add(new BasicNameValuePair("s", md5));
        // Recorded before sending, so it reflects this attempt even if the request then fails.
        getInstance().lastRequest = urlVars;

        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        String json = "";
        try {
            OkHttpClient client = new OkHttpClient();

            // The connection must open within 8 seconds, and each read or write may take up to 20
            // seconds.
            client.setConnectTimeout(8L, TimeUnit.SECONDS);
            client.setReadTimeout(20L, TimeUnit.SECONDS);
            client.setWriteTimeout(20L, TimeUnit.SECONDS);

            FormEncodingBuilder formEncoding = new FormEncodingBuilder();

            for (NameValuePair nvp : nameValuePairs) {
                formEncoding.add(nvp.getName(), nvp.getValue());
            }

            Request request = new Request.Builder()
                    .url(url)
                    .post(formEncoding.build())
                    .addHeader("User-Agent", "android")
                    .build();

            Response response = client.newCall(request).execute();
            if (response != null) {

                is = response.body().byteStream();

                // The lines are joined without separators before decryption, so any line breaks in
                // the encrypted body are dropped.
                BufferedReader reader = new BufferedReader(
                                            new InputStreamReader(
                                                is, Charset.forName("iso-8859-15")));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                json = encryption.decrypt(sb.toString());
                getInstance().lastResponse = sb.toString();
            }

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        } finally {
            closeStream(is);
        }

        try {
            // If no response was read, json is still empty and the parse fails, so a parse error
            // also leaves the result null.
            result = new JSONObject(json);
        } catch (JSONException e) {
            Log.i("usuario ", "Error en exist JSON");
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;

    }

}
