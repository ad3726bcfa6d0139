package com.pelvoria.segundamano.adContact.entities;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adContact.models.AdContact;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.legacynetwork.RemoteDataInterface;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Clase que gestiona la comunicación con el api rest para comunicarse con el anunciante.
 */
public class APIAdContact {

    private RemoteDataInterface remoteData;

    public APIAdContact(RemoteDataInterface remoteData) {
        this.remoteData = remoteData;
    }

    public String sendMessage(AdContact adContact, String adId) {

        // Double quotes in the user fields are sent as &quot;; JSONObject escapes the rest. Success
        // is later counted only when commit is "1".
        JSONObject query = new JSONObject()
                .put("cmd", "adreply")
                .put("id", adId)
                .put("name", adContact.getName().replace("\"", "&quot;"))
                .put("body", adContact.getBody().replace("\"", "&quot;"))
                .put("email", adContact.getEmail().replace("\"", "&quot;"))
                .put("phone", adContact.getPhone().replace("\"", "&quot;"))
                .put("origin_id", "53")
                .put("publication_id", "15")
                .put("no_val_captcha", "1")
                .put("remote_browser", "iphone_app")
                .put("remote_addr", "unknown")
                .put("commit", adContact.getCommit().replace("\"", "&quot;"));
        String params = "q=" + query;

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
