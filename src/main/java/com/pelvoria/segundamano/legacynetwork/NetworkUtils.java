/*
 * Talks to a remote server over OkHttp, using plain GETs with a URL-encoded query and POSTs whose
 * payload is encrypted through Encryption. postEncrypted strips characters above U+00FF, then
 * encrypts the result to Base64 and hashes it with MD5. It posts both as form fields q and s
 * through executePost, where decryptResponse reads the body as ISO-8859-15 and decrypts it from
 * Base64. Each request builds a new OkHttpClient with an 8-second connect timeout and 20-second
 * read and write timeouts. I/O errors are printed and become null or empty results; getWithQuery
 * also throws URISyntaxException.
 */
package com.pelvoria.segundamano.legacynetwork;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetworkUtils implements RemoteDataInterface {

  /**
   * call.execute() runs synchronously and blocks the calling thread until the response arrives. An
   * IOException there gives null, while read or decrypt failures are handled inside
   * decryptResponse.
   */
  private String executePost(URI uri, List<NameValuePair> params) {
    Call call = newPostCall(uri, params);
    String result;
    try {
      result = decryptResponse(call.execute());
    } catch (IOException e) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  @Override
  public String getWithQuery(String uri, List<NameValuePair> params) throws URISyntaxException {
    // Names and values are percent-encoded as ISO-8859-15. With an empty list the URL ends in a
    // bare "?".
    String queryString = URLEncodedUtils.buildQueryString(params, "iso-8859-15");
    String url = uri + "?" + queryString;
    Call call = newGetCall(new URI(url));
    String result;
    try {
      // The GET body is returned as plain text; unlike the POST path it is never decrypted.
      result = readResponseBody(call.execute());
    } catch (IOException e) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  /**
   * Uses the same User-Agent header and timeouts as newPostCall.
   */
  private Call newGetCall(URI uri) {
    Request request = new Request.Builder()
        .header("User-Agent", "android")
        .url(HttpUrl.get(uri))
        .get()
        .build();
    OkHttpClient okHttpClient = new OkHttpClient();
    okHttpClient.setConnectTimeout(8, TimeUnit.SECONDS);
    okHttpClient.setReadTimeout(20, TimeUnit.SECONDS);
    okHttpClient.setWriteTimeout(20, TimeUnit.SECONDS);
    return okHttpClient.newCall(request);
  }

  @Override
  public String postEncrypted(URI uri, String query) {
    // Constructing Encryption loads the key and IV that encryptToBase64 uses just below.
    Encryption encryption = new Encryption();

    String operation;
    String encrypted;
    String md5Hash;

    try {
      // If sanitizing fails, operation is null and encryptToBase64 returns null for it.
      operation = sanitizeLatin1(query);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      operation = null;
    }
    encrypted = encryption.encryptToBase64(operation);
    md5Hash = encryption.md5Hex(operation);
    List<NameValuePair> params = new ArrayList<>(2);
    // s is the MD5 of the same sanitized plaintext that q carries encrypted.
    params.add(new NameValuePair("q", encrypted));
    params.add(new NameValuePair("s", md5Hash));
    return executePost(uri, params);
  }

  /**
   * Gives "" for a null response or a read error, and null when decryption fails. Lines are joined
   * without terminators before Base64 decoding.
   */
  private String decryptResponse(Response response) {
    String content = "";
    if (response != null) {
      try {
        StringBuilder result = readResponse(response, Charset.forName("iso-8859-15"));
        content = result.toString();
        Encryption encryption = new Encryption();
        return encryption.decryptFromBase64(content);
      } catch (IOException e) {
        content = "";
      }
    }
    return content;
  }

  /**
   * Line terminators are dropped by readLine, so "ab\ncd" becomes "abcd". The stream is closed in
   * finally even when reading throws.
   */
  private StringBuilder readResponse(Response response, Charset charset) throws IOException {
    InputStream is = response.body().byteStream();
    StringBuilder result = new StringBuilder();
    try {
      BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));
      String line;
      while ((line = br.readLine()) != null) {
        result.append(line);
      }
    } finally {
      closeQuietly(is);
    }
    return result;
  }

  private static void closeQuietly(InputStream is) {
    try {
      if (is != null) {
        is.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // Drops characters outside Latin-1 and re-encodes the rest as ISO-8859-15
  private static String sanitizeLatin1(String source) throws UnsupportedEncodingException {
    // The regex removes every character above U+00FF, so "café€" becomes "café". The UTF-8 round
    // trip then re-encodes the rest as ISO-8859-15, where Charset.encode substitutes a replacement
    // byte for any Latin-1 character that charset lacks.
    String blackMagic = "[^\\x00-\\xFF]";
    Charset iso8859x = Charset.forName("ISO-8859-15");
    Charset utf8Charset = Charset.forName("UTF-8");
    byte[] bytes = source.replaceAll(blackMagic, "").getBytes(Charset.forName("UTF-8"));
    byte[] bytePattern = iso8859x.encode(utf8Charset.decode(ByteBuffer.wrap(bytes))).array();
    return new String(bytePattern, "ISO-8859-15");
  }

  /**
   * A null list gives an empty form body.
   */
  private Call newPostCall(URI uri, List<NameValuePair> params) {
    FormEncodingBuilder builder = new FormEncodingBuilder();
    if (params != null) {
      for (NameValuePair param : params) {
        builder.add(param.getName(), param.getValue());
      }
    }
    Request request = new Request.Builder()
        .header("User-Agent", "android")
        .url(HttpUrl.get(uri))
        .post(builder.build())
        .build();
    OkHttpClient okHttpClient = new OkHttpClient();
    okHttpClient.setConnectTimeout(8, TimeUnit.SECONDS);
    okHttpClient.setReadTimeout(20, TimeUnit.SECONDS);
    okHttpClient.setWriteTimeout(20, TimeUnit.SECONDS);
    return okHttpClient.newCall(request);
  }

  /**
   * Both a null response and a read error give "" rather than null.
   */
  private String readResponseBody(Response response) {
    StringBuilder result;
    if (response != null) {
      try {
        result = readResponse(response, Charset.forName("iso-8859-15"));
      } catch (IOException e) {
        return "";
      }
    } else {
      return "";
    }
    return result.toString();
  }
}
