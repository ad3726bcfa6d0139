/*
 * Sends a string to a URI as an encrypted, signed form POST and returns the decrypted response.
 * postEncrypted reduces the text to ISO-8859-15 and builds parameter "q" from encryptToBase64 and
 * "s" from md5Hex of the same text. post then builds the request with buildPost, executes it on a
 * fresh DefaultHttpClient and passes the entity to readResponse. readResponse reads the body
 * through readEntity and decrypts it with a new Encryption. Errors are printed and surface as
 * null.
 */
package com.renvivan.cristiangarcia.segundamanonetwork;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class NetworkUtils {


    public static String postEncrypted(URI uri, String plain) {
        // Constructing Encryption sets the static key and IV that both calls below rely on.
        final Encryption encryption = new Encryption();


               // If the conversion throws, iso stays null; encryptToBase64 then returns null and
               // md5Hex catches its NullPointerException, so both parameters end up null.
               String iso = null;
                try {
                    iso = toIso885915(plain);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String encrypted = encryption.encryptToBase64(iso);
                // The signature is taken over the plaintext, not over the ciphertext sent in "q".
                String signature = encryption.md5Hex(iso);

                List<NameValuePair> pairList = new ArrayList<NameValuePair>(2);

                pairList.add(new BasicNameValuePair("q", encrypted ));
                pairList.add(new BasicNameValuePair("s", signature ));

                return post(uri, pairList);

    }

    /**
     * The regex removes every character above U+00FF, so '€' (U+20AC) is dropped. The text is then
     * round-tripped through UTF-8 and encoded as ISO-8859-15, where Charset.encode replaces
     * Latin-1 characters that this charset lacks with its replacement byte.
     */
    private static String toIso885915(String plain) throws UnsupportedEncodingException {
        String plainUTF8 = plain.replaceAll("[^\\x00-\\xFF]", "");
        byte[] utf8Bites = plainUTF8.getBytes(Charset.forName("UTF-8"));
        byte[] isoBytes = Charset.forName("ISO-8859-15").encode(Charset.forName("UTF-8").decode(ByteBuffer.wrap(utf8Bites))).array();

        return new String (isoBytes,"ISO-8859-15");
    }

    private static String post(URI uri, List<NameValuePair> pairList) {

        //Do the HTTP REQUEST // POST
        String networkResult = null;
        // Each call gets its own client, and the finally block shuts its connection manager down
        // on every path.
        HttpClient httpclient = new DefaultHttpClient();


        HttpPost httpPost = null;
        // If buildPost throws, httpPost stays null, so execute fails inside the generic catch
        // below and the result is null.
        try {
            httpPost = buildPost(uri, pairList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse response = httpclient.execute(httpPost);
            networkResult = readResponse(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return networkResult;
    }

    private static HttpPost buildPost(URI uri, List<NameValuePair> pairList) throws UnsupportedEncodingException {
        HttpPost httpPost = new HttpPost(uri);
        httpPost.addHeader("User-Agent","android");
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Sets an 8-second connect timeout and a 20-second socket read timeout on the request's
        // parameters.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        // A null or empty list sends the POST with no body.
        if(pairList != null &&  pairList.size() > 0) {
            httpPost.setEntity(new UrlEncodedFormEntity(pairList, "iso-8859-15"));
        }
        httpPost.setParams(httpParameters);
        return httpPost;
    }

    /**
     * A null entity yields "", an IOException yields null, and a failed decrypt also yields null.
     */
    private static String readResponse(HttpEntity httpEntity) {
        String networkResult = "";
        try {
            if (httpEntity != null) {
                String response = readEntity(httpEntity, Charset.forName("iso-8859-15")).toString();
               networkResult = new Encryption().decrypt(response);
            }
        } catch (IOException ignored) {
            networkResult = null;
        }
        return networkResult;
    }

    /**
     * readLine strips line terminators, so a multi-line body is joined with no separators.
     */
    private static StringBuilder readEntity(HttpEntity httpEntity, Charset charset) throws IOException {
        InputStream instream = httpEntity.getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(instream, charset));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb;
    }


}
