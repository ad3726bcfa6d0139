/*
 * Builds a deferred request that loads an ad's data for editing. When run, it signs and encrypts
 * the ad id, token and device id, sends them as the qs and sig parameters to the edit "get"
 * endpoint through RemoteDataInterface, decrypts the reply and emits its "ad" array. Every failure
 * reaches the subscriber as the same LoginException. The emission is either a single onNext
 * followed by onCompleted, or a single onError.
 */
package com.pelvoria.segundamano.adDetail.edit;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;
import com.renvivan.cristiangarcia.segundamanonetwork.Encryption;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AdEditInteractor implements AdEditInteractorInterface {
    /**
     * Performs the actual HTTP GET; this class only builds the parameters and reads the reply.
     */
    private final RemoteDataInterface remoteData;

    public AdEditInteractor(RemoteDataInterface remoteData) {
        this.remoteData = remoteData;
    }

    @Override
    public Observable<JSONArray> fetchAd(final String adId, final String token, final String deviceId) {
        // Each time call is invoked with a subscriber, the whole request runs again for that
        // subscriber on the calling thread, so threading depends on how the caller schedules it.
        return Observable.a(new Observable.OnSubscribe<JSONArray>() {
            @Override
            public void call(Subscriber<? super JSONArray> subscriber) {
                requestAd(adId, token, deviceId, subscriber);
            }
        });
    }

    /**
     * Talks to the subscriber directly instead of returning a value, so that both success and each
     * failure branch end the stream.
     */
    final void requestAd(String adId, String token, String deviceId, Subscriber<? super JSONArray> subscriber) {
        String gpgParams = "ad_id=" + adId + "&token=" + token + "&device_id=" + deviceId;
        Encryption encryption = new Encryption();
        // The query string and its signature are both built from the same plain parameters
        String qs = encryption.encrypt(gpgParams);
        String sig = encryption.sign(gpgParams);
        try {
            String jsonData = sendRequest(qs, sig);
            // A null or empty reply is treated like a rejected request and does not reach decrypt.
            if (jsonData != null && !jsonData.equals("")) {
                String decrypt = encryption.decrypt(jsonData);
                JSONObject jsonObject = new JSONObject(decrypt);
                // optString gives an empty string when "status" is missing, so a reply without a
                // status takes the error branch. getJSONArray throws if "ad" is missing or not an
                // array, and the catch below turns that into LoginException too.
                if (jsonObject.optString("status").equals("TRANS_OK")) {
                    JSONArray items = jsonObject.getJSONArray("ad");
                    subscriber.onNext(items);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new LoginException());
                }
            } else {
                subscriber.onError(new LoginException());
            }
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(new LoginException());
        }
    }

    private String sendRequest(String qs, String sig) throws URISyntaxException {
        // The URL is only checked for syntax here; it is passed back as a string.
        URI url = new URI(Constants.EDIT_BASE_URL + "get");
        List<NameValuePair> pairs = new ArrayList<>(2);
        pairs.add(new BasicNameValuePair("qs", qs));
        pairs.add(new BasicNameValuePair("sig", sig));
        return remoteData.sendGetRequestWithParamsInURL(url.toString(), pairs);
    }

    /**
     * Extends Throwable directly rather than Exception and carries no message; it is the only
     * error type this class emits.
     */
    class LoginException extends Throwable {
    }
}
