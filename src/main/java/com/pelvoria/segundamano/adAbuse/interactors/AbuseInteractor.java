/*
 * Turns the raw responses from AbuseAPI into results. fetchAd loads an ad and extracts its ad id
 * and action id into an AdAbuse; reportAbuse sends the report for that AdAbuse and returns whether
 * it succeeded. AbusePresenter calls fetchAd first and calls reportAbuse only with a non-null
 * result.
 */
package com.pelvoria.segundamano.adAbuse.interactors;

import com.pelvoria.segundamano.adAbuse.dataSources.AbuseAPI;
import com.pelvoria.segundamano.adAbuse.models.AdAbuse;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.legacynetwork.RemoteDataInterface;
import com.pelvoria.segundamano.utils.JSONObjectUtils;

/**
 * Interactor para reportar abuso.
 */
public class AbuseInteractor{

    private AbuseAPI api;

    public AbuseInteractor(RemoteDataInterface remoteData) {
        this.api = new AbuseAPI(remoteData);
    }

    /**
     * Realiza una petición al backend solicitando que se reporte el anuncio (incluido en la ad abuse).
     *
     * @param adAbuse searched ad.
     * @return true if was succesful.
     */
    public boolean reportAbuse(AdAbuse adAbuse, String reportReason) {

        String response = api.sendAbuse(adAbuse, reportReason);

        // A null, empty or non-JSON response gives false, as does any status other than TRANS_OK.
        // A JSONException while reading is logged and also ends in false.
        if (response != null && !response.equals("") && JSONObjectUtils.isJSONValid(response)) {
            try {
                JSONObject jsonAdSend = new JSONObject(response);

                if(jsonAdSend.get("status").equals("TRANS_OK")) {
                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public AdAbuse fetchAd(String listId) {

        String response = api.loadAd(listId);
        AdAbuse loadedAd = null;
        if (response != null && !response.equals("") && JSONObjectUtils.isJSONValid(response)) {
            try {
                JSONObject jsonAd = new JSONObject(response);
                if(jsonAd.getString("status").equals("TRANS_OK")) {
                    // Both ids must be read once the status is TRANS_OK; a JSONException from
                    // either leaves loadedAd null, so the caller sends no report.
                    loadedAd = new AdAbuse(jsonAd.getString("ad.ad_id"),jsonAd.getString("actions.action_id"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return loadedAd;
    }
}
