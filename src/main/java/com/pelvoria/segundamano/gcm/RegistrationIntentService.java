/*
 * Handles each start intent on the IntentService worker thread by requesting a registration id and
 * passing it on to the backend. register wires a RegistrationPresenter from an interactor built
 * with the API base URL and the user's token, the InstanceID, and this service as its view. It
 * then requests an id for the default sender. The callbacks keep the last id and a "server has it"
 * flag in private shared preferences, and onRegistrationDone stops the service.
 */
package com.pelvoria.segundamano.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.gcm.registration.RegistrationInteractor;
import com.pelvoria.segundamano.gcm.registration.RegistrationPresenter;
import com.pelvoria.segundamano.gcm.registration.RegistrationViewInterface;
import com.google.android.gms.iid.InstanceID;
import com.renvivan.segundamano.user.User;

public class RegistrationIntentService extends IntentService implements RegistrationViewInterface {

    private RegistrationPresenter presenter;

    public RegistrationIntentService() {
        super("com.pelvoria.segundamano.gcm.RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        register();
    }

    private void register() {
        InstanceID instanceID = InstanceID.getInstance(getApplicationContext());

        presenter = new RegistrationPresenter(
                new RegistrationInteractor(Constants.API_BASE_URL, User.getInstance(getApplicationContext()).getToken())
                , instanceID
                , this);
        presenter.register(getResources().getString(R.string.gcm_defaultSenderId));
    }

    @Override
    public void onRegistrationIdReceived(String registrationId) {
        // Both callbacks share this preferences file and its keys; renaming one on either side
        // breaks the resend check here.
        SharedPreferences sharedPreferences = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
        String prevRegistrationId = sharedPreferences.getString("registrationId", "");
        Boolean hasRegistrationIdInRedis = sharedPreferences.getBoolean("hasRegistrationIdInRedis", false);

        // Send the id when it changed or when the server does not have it yet
        if (registrationId != null && (!registrationId.equals(prevRegistrationId) || !hasRegistrationIdInRedis)) {
            // The condition groups as id set && (changed || not on server), so while
            // hasRegistrationIdInRedis is false every non-null id is stored and sent.
            sharedPreferences.edit().putString("registrationId", registrationId).apply();
            // presenter is assigned in register, and this check skips sending if a callback
            // arrives while it is still null.
            if (presenter != null) {
                presenter.sendRegistrationId(registrationId);
            }
        }
    }

    @Override
    public void onRegistrationIdSaved() {
        SharedPreferences sharedPreferences = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
        // Unchanged ids keep being resent until this flag becomes true.
        sharedPreferences.edit().putBoolean("hasRegistrationIdInRedis", true).apply();
    }

    @Override
    public void onRegistrationDone() {
        this.stopSelf();
    }
}
