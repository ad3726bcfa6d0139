package com.pelvoria.segundamano.adContact.entities;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adContact.models.AdContact;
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

        // Double quotes in the user fields become &quot; so they cannot end the JSON string;
        // backslashes and adId are left unchanged. Success is later counted only when commit is
        // "1".
        String params = String.format
                ("q={\"cmd\":\"%s\",\"id\":\"%s\",\"name\":\"%s\",\"body\":\"%s\",\"email\":\"%s\",\"phone\":\"%s\",\"origin_id\":\"53\",\"publication_id\":\"15\",\"no_val_captcha\":\"1\",\"remote_browser\":\"iphone_app\",\"remote_addr\":\"unknown\",\"commit\":\"%s\"}",
                "adreply",
                adId,
                adContact.getName().replace("\"", "&quot;"),
                adContact.getBody().replace("\"", "&quot;"),
                adContact.getEmail().replace("\"", "&quot;"),
                adContact.getPhone().replace("\"", "&quot;"),
                adContact.getCommit().replace("\"", "&quot;"));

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
