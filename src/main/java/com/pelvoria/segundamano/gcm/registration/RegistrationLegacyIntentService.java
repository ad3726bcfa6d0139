/*
 * Background job that sends this device's registration id to the server when it has changed or has
 * not yet been confirmed. onHandleWork takes the id from the intent extra, builds a presenter and
 * calls saveRegistrationId, which compares it with the copy in shared preferences and, if a call
 * is needed, sets up a latch and starts the request. The worker thread then waits on that latch
 * until the presenter reports the request finished or the service is destroyed.
 * onRegistrationSucceeded records success in the same preferences.
 */
package com.pelvoria.segundamano.gcm.registration;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import java.util.concurrent.CountDownLatch;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

public class RegistrationLegacyIntentService extends JobIntentService implements RegistrationViewInterface {

    private RegistrationPresenter presenter;

    /**
     * Counted down by onRegistrationFinished or onDestroy; it keeps onHandleWork from returning
     * while the request, whose callbacks arrive on the main thread, is still running.
     */
    private CountDownLatch registrationLatch;

    public static Intent createIntent(Context context, String token) {
        Intent intent = new Intent(context, RegistrationLegacyIntentService.class);
        intent.putExtra("EXTRA_TOKEN", token);
        return intent;
    }

    private void initPresenter() {
        Context context = getApplicationContext();
        // This session token authenticates the request; the intent's EXTRA_TOKEN value is the
        // registration id being sent.
        String token = VibboAuthSession.getVibboAuthSession(context).getToken();
        RegistrationInteractor interactor = new RegistrationInteractor(this, Constants.accountUrl, token);
        presenter = new RegistrationPresenter(interactor, this,
                new ExceptionTrackingImpl());
    }

    @Override
    public void onRegistrationFinished(JobParameters jobParameters) {
        if (registrationLatch != null) {
            registrationLatch.countDown();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        // Releases a worker still blocked in await, since the detached presenter no longer reports
        // completion.
        if (registrationLatch != null) {
            registrationLatch.countDown();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent.getExtras() != null) {
            String token = intent.getExtras().getString("EXTRA_TOKEN");

            if (token != null && !token.isEmpty()) {
                initPresenter();
                saveRegistrationId(token, null);
                if (registrationLatch != null) {
                    try {
                        registrationLatch.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    public void saveRegistrationId(String registrationId, JobParameters jobParameters) {
        SharedPreferences preferences = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
        String savedRegistrationId = preferences.getString("registrationId", "");
        Boolean hasRegistrationIdInRedis = preferences.getBoolean("hasRegistrationIdInRedis", false);
        //Realizar la llamada de registro si no hay registro en Redis o su el id de registro ha cambiado
        if (registrationId != null && !registrationId.equals(savedRegistrationId) || !hasRegistrationIdInRedis) {
            // The flag is cleared before the request, so a failed or interrupted call leaves it
            // false and the next run sends the id again.
            preferences.edit().putString("registrationId", registrationId)
                    .putBoolean("hasRegistrationIdInRedis", false).apply();
            if (presenter != null) {
                registrationLatch = new CountDownLatch(1);
                presenter.register(registrationId, jobParameters);
            }
        }
    }

    @Override
    public void onRegistrationSucceeded(JobParameters jobParameters) {
        getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE)
                .edit()
                .putBoolean("hasRegistrationIdInRedis", true)
                .apply();
    }
}
