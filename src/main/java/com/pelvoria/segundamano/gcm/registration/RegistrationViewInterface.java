/*
 * Presenter callbacks: one for a successful response, one when the request ends.
 */
package com.pelvoria.segundamano.gcm.registration;

import android.app.job.JobParameters;

public interface RegistrationViewInterface {
    void onRegistrationSucceeded(JobParameters jobParameters);

    void onRegistrationFinished(JobParameters jobParameters);
}
