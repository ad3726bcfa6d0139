/*
 * Fetches a form definition over the REST interface and exposes it as an RxJava 3 Single for the
 * form repository. The form id, API version and tracker are fixed at construction, so getForm
 * ignores the FormIdentifier it receives and requests the same form every time. Each request
 * carries a versioned Accept header and an Accept-Language tag built from the device's default
 * locale. Failures are reported to the tracker and still reach the subscriber.
 */
package com.pelvoria.segundamano.adInsertion.repository;

import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formrepository.entities.FormResourceDto;
import com.oblera.formrepository.form.FormDataSource;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.rxjava3.core.Single;

import java.util.Locale;

public class AdInsertionGetFormApiClient implements FormDataSource {

    private final TrackingAgent trackingAgent;
    private AdInsertionGetFormApiRest api;
    private String apiVersion;
    private String formId;

    public AdInsertionGetFormApiClient(AdInsertionGetFormApiRest adInsertionGetFormApiRest, String apiVersion, String formId, TrackingAgent trackingAgent) {
        this.api = adInsertionGetFormApiRest;
        this.apiVersion = apiVersion;
        this.formId = formId;
        this.trackingAgent = trackingAgent;
    }

    /**
     * Returns its argument so it could serve as a mapping step. Here it is used only as a
     * doOnError side effect, so the error itself is never replaced.
     */
    private Throwable trackError(Throwable throwable) {
        trackingAgent.trackError(throwable);
        return throwable;
    }

    /**
     * With apiVersion "2" this gives "application/vnd.oblera.v2+json;".
     */
    private String getAcceptHeader() {
        String MASTER_HEADER = "application/vnd.oblera.v%s+json;";
        return String.format(MASTER_HEADER, apiVersion);
    }

    @Override
    public Single<FormResourceDto> getForm(FormIdentifier formIdentifier) {
        // The REST call returns an RxJava 2 Single, so the bridge converts it. doOnError runs
        // before the conversion and does not swallow the error.
        return RxJavaBridge.toV3Single(api.getForm(getAcceptHeader(), getLocaleString(), formId)
                .doOnError(this::trackError));
    }

    /**
     * Locale.toString joins parts with underscores, such as es_ES, and the header uses hyphens, so
     * the value sent is es-ES.
     */
    private String getLocaleString() {
        return Locale.getDefault().toString().replaceAll("_", "-");
    }

    /**
     * Nothing is stored, so a form passed back to this source is dropped.
     */
    @Override
    public void populate(FormResourceDto formResourceDto) {
        // do nothing
    }
}
