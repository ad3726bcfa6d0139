package com.pelvoria.segundamano.adContact.interactors;

import com.pelvoria.segundamano.adContact.entities.APIAdContact;
import com.pelvoria.segundamano.adContact.models.AdContact;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.legacynetwork.RemoteDataInterface;
import com.pelvoria.segundamano.utils.JSONObjectUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Interactor para redactar y enviar los mensajes al anunciante
 */
public class AdContactInteractor {

    private APIAdContact api;

    public AdContactInteractor(RemoteDataInterface remoteData) {
        this.api = new APIAdContact(remoteData);
    }

    /**
     * Enviar mensaje al anunciante, hace uso de api rest.
     *
     * @param adId        id del anuncio busqueda.
     * @param adContact message for adver.
     * @throws AdContactException
     */
    public void sendContact(String adId, AdContact adContact) throws AdContactException {

        String response = api.sendMessage(adContact, adId);

        // A null, empty or invalid JSON response throws the no-argument exception, whose
        // getErrors() returns null.
        if (response != null && !response.equals("") && JSONObjectUtils.isJSONValid(response)) {

            JSONObject jsonResponse = new JSONObject(response);

            // A TRANS_OK status with any commit other than "1" is not success and falls through to
            // the error handling below.
            if (jsonResponse.getString("status").equals("TRANS_OK") && adContact.getCommit().equals("1")) { // Returns "status": "TRANS_OK" on success
                return;
            }

            // Every key except "status" is taken as a field error, mapped from key to its value.
            if (jsonResponse.length() > 0) { // Errors

                // Sized one below the count because "status" is skipped.
                Map<String, String> errors = new HashMap<>(jsonResponse.length() - 1);

                Iterator it = jsonResponse.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (key.equals("status")) continue;

                    errors.put(key, jsonResponse.getString(key));
                }

                throw new AdContactException(errors); // Throw exception to indicate failure
            }
            // Told apart from a processing failure by an empty map instead of null.
            throw new AdContactException(new HashMap()); // Throw ambiguous exception not indicating any known error
        }

        throw new AdContactException(); // Throw exception to indicate failure in processing
    }

    /**
     * Unchecked, so callers are not forced to catch it despite the throws clause. getErrors()
     * returns null for a processing failure, an empty map when no error is known, and field errors
     * otherwise.
     */
    public static class AdContactException extends RuntimeException {
        private Map<String, String> errors;

        public AdContactException() {
            this.errors = null;
        }

        public AdContactException(Map<String, String> errors) {
            this.errors = errors;
        }

        public Map<String, String> getErrors() {
            return errors;
        }
    }
}
