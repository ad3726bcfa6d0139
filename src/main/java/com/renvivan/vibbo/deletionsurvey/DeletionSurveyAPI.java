/*
 * Performs the ad-deletion call. deleteAd builds a DeleteSurveyRequestDto, serializes it with
 * Gson, strips and re-encodes the text as ISO-8859-15, and posts it as form fields q and s
 * produced by Encryption. The reply is read as ISO-8859-15, passed through decryptFromBase64 and
 * parsed as JSON. Its status or error field decides between returning the ad id and throwing one
 * of DeletionSurveyAgent's exceptions. Everything runs inside Single.fromCallable, so the blocking
 * HTTP call happens only on subscription, on the subscribing thread, and again for each
 * subscription.
 */
package com.renvivan.vibbo.deletionsurvey;

import com.pelvoria.segundamano.legacynetwork.Encryption;
import com.google.gson.Gson;

import io.reactivex.Single;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletionSurveyAPI {
    private static final String AD_ALREADY_DELETED = "ERROR_AD_ALREADY_DELETED";
    private static final String ERROR = "error";
    private static final String INSUFFICIENT_PRIVILEGES = "ERROR_INSUFFICIENT_PRIVS";
    private static final String ISO_8859_15 = "iso-8859-15";
    private static final String OK_MESSAGE = "TRANS_OK";
    private static final String STATUS = "status";
    private static final String UTF_8 = "UTF-8";
    /**
     * These timeouts are in milliseconds and are applied per request in getOkHttpClient: 8 s to
     * connect and 20 s between reads.
     */
    private static final int CONNECTION_TIMEOUT = 8000;
    private static final int SOCKET_TIMEOUT = 20000;
    /**
     * This fixed value is sent as user_delete_duration on every request; no caller can change it.
     */
    private static final String USER_DOESNT_REMEMBER_THE_DURATION = "4";

    private OkHttpClient okHttpClient;
    private String endpoint;
    private String originId;

    public DeletionSurveyAPI(String originId, String endpoint, OkHttpClient okHttpClient) {
        this.originId = originId;
        this.endpoint = endpoint;
        this.okHttpClient = okHttpClient;
    }

    private FormBody buildBody(DeleteSurveyRequestDto request) throws UnsupportedEncodingException,
            GeneralSecurityException {
        Encryption encryption = new Encryption();
        String encodedBody = encodeBody(getDeletionSurveyCommandAsString(request));
        String cyphered = encryption.encryptToBase64(encodedBody);
        String signature = encryption.md5Hex(encodedBody);

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // The fields pass through a HashMap, so the order of q and s in the form body follows
        // HashMap iteration, not the order of the put calls.
        Map<String, String> param = new HashMap<>();
        param.put("q", cyphered);
        param.put("s", signature);

        for (Map.Entry<String, String> entry : param.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }

        return bodyBuilder.build();
    }

    private DeleteSurveyRequestDto buildCommand(String adId, String token, String deviceId,
                                                Reason reason, String detail) {
        // reason must not be null: toString on null throws NullPointerException inside
        // fromCallable, and that reaches the subscriber as an error. A null detail becomes an
        // empty string. cmd, commit and duration are constants, and the origin always comes from
        // the constructor's originId.
        return new DeleteSurveyRequestDto.Builder()
                .setCmd("deletead")
                .setDeviceId(deviceId)
                .setToken(token)
                .setId(adId)
                .setUserDeleteReason(reason.toString())
                .setUserDeleteDetail(settingAsBlankIfNull(detail))
                .setUserDeleteDuration(USER_DOESNT_REMEMBER_THE_DURATION)
                .setUserDeleteOrigin(originId)
                .setCommit("1")
                .build();
    }

    private Request buildRequest(RequestBody body) {

        Request.Builder builder = new Request.Builder();
        builder.addHeader("User-Agent", "android");
        builder.url(endpoint);
        builder.post(body);
        return builder.build();
    }

    // Drops characters outside Latin-1 and re-encodes the body as ISO-8859-15
    private static String encodeBody(String body) throws UnsupportedEncodingException {
        // The regex works on UTF-16 chars. For example, "año €5" keeps ñ (U+00F1) but loses €
        // (U+20AC), giving "año 5" before the ISO-8859-15 encode.
        byte[] bodyByteArray = body.replaceAll("[^\\x00-\\xFF]", "").getBytes(Charset.forName(UTF_8));

        Charset isoCharset = Charset.forName(ISO_8859_15);
        Charset utfCharset = Charset.forName(UTF_8);
        ByteBuffer isoBuffer = isoCharset.encode(utfCharset.decode(ByteBuffer.wrap(bodyByteArray)));
        byte[] newdata = isoBuffer.array();
        body = new String(newdata, ISO_8859_15);
        return body;
    }

    private String getDeletionSurveyCommandAsString(DeleteSurveyRequestDto request) {
        Gson gson = new Gson();
        return gson.toJson(request);
    }


    private OkHttpClient getOkHttpClient() {
        // newBuilder derives a client that keeps the injected client's other settings. It is
        // rebuilt on every deleteAd call, and the injected client keeps its own timeouts.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    private Response getResponse(Call call) throws IOException {
        return call.execute();
    }

    private static StringBuilder getStringBuilder(InputStream contentStream, Charset charset)
            throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream, charset));
        String buffer;
        StringBuilder responseBodyBuffer = new StringBuilder();
        // readLine strips line terminators, so a reply split over several lines is joined into one
        // string before decryption.
        while ((buffer = reader.readLine()) != null) {
            responseBodyBuffer.append(buffer);
        }
        return responseBodyBuffer;
    }

    private String processResponse(String adId, Response response) throws IOException,
            GeneralSecurityException, JSONException {
        InputStream contentStream = response.body().byteStream();
        StringBuilder responseBody = getStringBuilder(contentStream, Charset.forName(ISO_8859_15));
        String jsonDecode = new Encryption().decryptFromBase64(responseBody.toString());

        // A null or empty decryption result is reported as NetworkUnavailable rather than as a
        // JSON parse failure.
        if (jsonDecode == null || jsonDecode.equals("")) {
            throw new DeletionSurveyAgent.NetworkUnavailable();
        }

        JSONObject jsonObject = new JSONObject(jsonDecode);

        // optString yields "" for a missing key, so a reply with neither status nor error falls
        // through to IllegalStateException. Success is tested with contains, so any status text
        // that includes TRANS_OK counts as success. The HTTP status code is never consulted.
        if (jsonObject.optString(STATUS).contains(OK_MESSAGE)) {
            return adId;
        } else if (jsonObject.optString(ERROR).equals(AD_ALREADY_DELETED)) {
            throw new DeletionSurveyAgent.AdAlreadyDeletedError();
        } else if (jsonObject.optString(ERROR).equals(INSUFFICIENT_PRIVILEGES)) {
            throw new DeletionSurveyAgent.NotValidSessionError();
        } else {
            throw new IllegalStateException("Failed to delete");
        }
    }

    Single<String> deleteAd(String adId, String token, String deviceId,
                            Reason reason, String detail) {
        return Single.fromCallable(() -> {
            FormBody body = buildBody(buildCommand(adId, token, deviceId, reason, detail));
            Request request = buildRequest(body);
            // try-with-resources closes the Response, and with it the body stream read in
            // processResponse, whether parsing succeeds or throws. Checked exceptions thrown here
            // become the Single's error.
            try (Response response = getResponse(getOkHttpClient().newCall(request))) {
                return processResponse(adId, response);
            }
        });
    }

    private String settingAsBlankIfNull(String originName) {
        return originName == null ? "" : originName;
    }
}
