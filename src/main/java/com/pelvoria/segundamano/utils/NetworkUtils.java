/*
 * Implements the app's remote data calls over HTTP: a multipart image upload through an
 * Apache-style client, and GET and form POST requests through OkHttp. Every request runs
 * synchronously on the calling thread and builds its own client. The responses from sendGetRequest
 * and from POST calls are read as ISO-8859-15 text and then passed through Encryption.decrypt.
 * sendGetRequestWithParamsInURL returns its text undecrypted. sendEncryptedPostRequest encrypts
 * its payload and hands it to sendPostRequest, so its reply is decrypted the same way. Upload
 * results are reported by changing the SMImage passed in, not by a return value.
 */
package com.pelvoria.segundamano.utils;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.api.ApiHandler;
import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;
import com.pelvoria.segundamano.form.models.SMImage;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.json.URLEncodedUtils;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ByteArrayBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkUtils implements RemoteDataInterface {

    SMImage imageDelegate;
    /**
     * Content length of the last multipart body measured by uploadImageToServer.
     */
    long totalSize;
    private WeakReference<Context> contextWeakReference;

    /**
     * Leaves the context unset, so uploadImage skips every upload on an instance built this way;
     * the GET and POST methods do not need it.
     */
    public NetworkUtils() {
    }

    public NetworkUtils(Context c) {
        contextWeakReference = new WeakReference<Context>(c);
    }

    @Override
    public void uploadImage(final String pathToImage, final SMImage delegate) {
        imageDelegate = delegate;

        // If the context is missing or has been collected, the method returns without touching the
        // delegate, so it is neither given a URL nor marked as failed.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            uploadImageToServer(contextWeakReference.get(), delegate, pathToImage);
        }
    }

    /**
     * Synchronized on this instance, so two uploads through the same NetworkUtils run one after
     * the other. Any exception, including network errors, unparsable JSON or a missing key, ends
     * in markError.
     */
    private synchronized void uploadImageToServer(Context context, SMImage image, String path) {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Constants.UPLOAD_URL);

        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            // Image is resized to 635x476 before upload
            byte[] data_imagen = Glide.b(context).a(path).h().h().c(635, 476).get();
            ByteArrayBody data = new ByteArrayBody(data_imagen, new File(path).getName());

            entityBuilder.addPart("image", data);
            entityBuilder.addPart("Content-Disposition", new StringBody("form-data", Charset.forName("UTF-8")));
            entityBuilder.addPart("name", new StringBody("image", Charset.forName("UTF-8")));
            entityBuilder.addPart("filename", new StringBody("image.jpg", Charset.forName("UTF-8")));
            entityBuilder.addPart("Content-Type", new StringBody("application/octet-stream", Charset.forName("UTF-8")));

            // This first build only measures the body length into totalSize; the request gets a
            // second build of the same parts a few steps later.
            HttpEntity entity = entityBuilder.build();
            totalSize = entity.getContentLength();

            httppost.addHeader("User-Agent", "android");
            httppost.setEntity(entityBuilder.build());
            HttpResponse response = httpclient.execute(httppost);
            String serverResponse = EntityUtils.toString(response.getEntity());
            JSONObject object = new JSONObject(serverResponse);

            // The reply must be JSON whose status is exactly TRANS_OK; its filename field then
            // becomes the image's uploaded URL, and any other status marks the image as failed.
            if ("TRANS_OK".equals(object.getString("status")))
                image.setUploadedUrl(object.getString("filename"));
            else
                image.markError();
        } catch (Exception e) {
            e.printStackTrace();
            image.markError();
        } finally {
            // Runs on success and failure alike, releasing the connections of this one-off client.
            httpclient.getConnectionManager().shutdown();
        }

    }

    /**
     * Adds the parameters to url as a query string encoded with ISO-8859-15 and returns the body
     * decoded as ISO-8859-15, without decryption. url must not already contain a query, since a
     * "?" is always added. The method returns null if the result is not a valid URI or the call
     * throws. It returns an empty string if the body cannot be read.
     */
    @Override
    public String sendGetRequestWithParamsInURL(String url, List<NameValuePair> params) {
        String resultsValues = null;

        url += "?" + URLEncodedUtils.format(params, "iso-8859-15");
        URI uriRequest = null;
        try {
            uriRequest = new URI(url);
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            return resultsValues;
        }
        Call getRequest = getHttpGet(uriRequest, null);
        try {
            resultsValues = getResultsString(getRequest.execute());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultsValues;
    }

    /**
     * Parameters go through OkHttp's query builder and the body is decrypted. Only IOException is
     * caught and turned into null; runtime exceptions reach the caller.
     */
    public String sendGetRequest(URI url, List<NameValuePair> params) {
        String resultsValues = null;

        Call getRequest = getHttpGet(url, params);
        try {
            resultsValues = getResultsFromEncryptedString(getRequest.execute());

        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultsValues;
    }

    private Call getHttpGet(URI url, List<NameValuePair> params) {
        // A GET carries no body, so the parameters go in the query.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();

        // Null params leave the URL unchanged; each pair becomes one query parameter in list
        // order, so repeated names give repeated parameters.
        if (params != null)
            for (NameValuePair nvp : params)
                query.addQueryParameter(nvp.getName(), nvp.getValue());

        Request request = new Request.Builder().header("User-Agent", "android").url(query.build()).get().build();
        // A new client per request, with an 8 second connect timeout and 20 second read and write
        // timeouts.
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(8, TimeUnit.SECONDS);
        httpClient.setReadTimeout(20, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(20, TimeUnit.SECONDS);


        return httpClient.newCall(request);
    }

    /**
     * Sends the pairs as a form-encoded body and returns the decrypted reply; any exception yields
     * null, while an unreadable body yields an empty string.
     */
    @Override
    public String sendPostRequest(URI url, List<NameValuePair> params) {
        String resultsValues = null;

        Call postRequest = getHttpPost(url, params);
        try {
            resultsValues = getResultsFromEncryptedString(postRequest.execute());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultsValues;
    }


    /**
     * The text is first converted with ApiHandler.convertToIso88591, then sent as two form fields:
     * q carries its Base64 encrypted form and s its MD5 digest, both taken from the same converted
     * string.
     */
    @Override
    public String sendEncryptedPostRequest(URI url, String params) {
        Encryption encryption = new Encryption();
        String data = null;
        try {
            data = ApiHandler.convertToIso88591(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encriptedText = encryption.encryptAsBase64(data);
        String md5 = encryption.md5(data);

        List<NameValuePair> postParameters = new ArrayList<>(2);

        postParameters.add(new BasicNameValuePair("q", encriptedText));
        postParameters.add(new BasicNameValuePair("s", md5));
        return sendPostRequest(url, postParameters);
    }

    /**
     * Returns an empty string both for a null response and when reading fails, so callers cannot
     * tell these apart from an empty body.
     */
    private String getResultsString(Response response) {
        String results = "";
        if (response != null) {
            try {
                results = getStringBuilder(response, Charset.forName("iso-8859-15")).toString();
            } catch (IOException e) {
                return results;
            }
        }
        return results;
    }

    /**
     * Decryption runs only after the whole body is read; if reading throws, the empty string is
     * returned undecrypted.
     */
    private String getResultsFromEncryptedString(Response response) {
        String results = "";
        if (response != null) {
            try {
                results = getStringBuilder(response, Charset.forName("iso-8859-15")).toString();
                Encryption encryption = new Encryption();
                results = encryption.decrypt(results);
            } catch (IOException e) {
                return results;
            }
        }
        return results;
    }

    /**
     * readLine drops line terminators and lines are joined with nothing between them, so a body
     * with lines "ab" and "cd" becomes "abcd". The stream is closed even when reading fails.
     */
    private StringBuilder getStringBuilder(Response response, Charset characters) throws IOException {
        InputStream is = response.body().byteStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(is, characters));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = in.readLine()) != null) {
                total.append(line);
            }
        } finally {
            closeInputStream(is);
        }
        return total;
    }

    /**
     * Accepts null and only logs a close failure, so it never throws.
     */
    private static void closeInputStream(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null params give an empty form body; pairs are added in list order.
     */
    private Call getHttpPost(URI url, List<NameValuePair> params) {
        FormEncodingBuilder body = new FormEncodingBuilder();
        if (params != null) {
            for (NameValuePair nvp : params) {
                body.add(nvp.getName(), nvp.getValue());
            }
        }
        Request request = new Request.Builder().header("User-Agent", "android").url(HttpUrl.get(url)).post(body.build()).build();
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(8, TimeUnit.SECONDS);
        httpClient.setReadTimeout(20, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(20, TimeUnit.SECONDS);
        return httpClient.newCall(request);
    }
}
