/*
 * Builds the command requests for the abuse flow and posts them encrypted to Constants.commandUrl
 * through the injected RemoteDataInterface, returning the raw response text. loadAd asks for an ad
 * by id. sendAbuse sends a support command carrying the ad id, action id and reason code, with the
 * two ids taken from an AdAbuse. If the URL cannot be parsed, both return an empty string, which
 * the interactor treats as failure.
 */
package com.pelvoria.segundamano.adAbuse.dataSources;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adAbuse.models.AdAbuse;
import com.pelvoria.segundamano.legacynetwork.RemoteDataInterface;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Clase adaptador para el api del modulo de abuso.
 */
public class AbuseAPI {

    private final RemoteDataInterface remoteData;

    public AbuseAPI(RemoteDataInterface remoteData) {
        this.remoteData = remoteData;
    }

    public String loadAd(String adId) {
        String response;
        try {
            URI uri = new URI(Constants.commandUrl);
            // adId is placed between the quotes of the id field; with "123" the body becomes
            // q={"cmd":"loadad","id":"123","commit":"1"}.
            String params = String.format("q={\"cmd\":\"loadad\",\"id\":\"%s\",\"commit\":\"1\"}", adId);

            response = remoteData.postEncrypted(uri, params);

        } catch (URISyntaxException e) {
            e.printStackTrace();
            response = "";
        }

        return response;
    }

    public String sendAbuse(AdAbuse adAbuse, String reportReason) {
        String params = String.format("q={\"cmd\":\"support\",\"ad_id\":\"%s\",\"action_id\":\"%s\",\"subject\":\"13\",\"support_id\":\"4\",\"remote_addr\":\"unknown\",\"remote_browser\":\"android_app\",\"name\":\"mobile_ad\",\"phone\":\"999999999\",\"email\":\"noreply@mail.example\",\"condiciones_uso\":\"1\",\"abuse_reason\":\"%s\",\"commit\":\"1\"}", adAbuse.getAdId(), adAbuse.getActionId(), reportReason);

        String response;
        try {
            URI uri = new URI(Constants.commandUrl);
            response = remoteData.postEncrypted(uri, params);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            response = "";
        }

        return response;
    }
}
