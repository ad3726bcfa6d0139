/*
 * Submits an edited ad: the form's mapped field values go to the PUT endpoint with the ad id, form
 * id and a Base64 session header. Failures are translated before subscribers see them. A 400
 * becomes a field-validation exception built from the JSON error body, and a 401 becomes a
 * LoginException. Any other error is tracked and passed on unchanged.
 */
package com.pelvoria.segundamano.adEdition.repository;

import android.content.Context;
import android.util.Base64;

import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.oblera.formbuilder.repository.SubmitRepository;
import com.oblera.formrepository.form.mapper.FieldsValueMapper;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.rxjava3.core.Single;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import retrofit2.Response;
import retrofit2.HttpException;

public class SubmitEditAdRepository implements SubmitRepository {

    private Context context;
    private SubmitEditAdApiRest api;
    private TrackingAgent tracking;
    private Gson gson = new Gson();
    private String adId;

    public SubmitEditAdRepository(Context context, SubmitEditAdApiRest api, TrackingAgent tracking, String adId) {
        this.context = context;
        this.api = api;
        this.tracking = tracking;
        this.adId = adId;
    }

    /**
     * Called only after isBadRequest has confirmed an HttpException, so the cast holds. The error
     * body is parsed as string keys mapped to string lists; for example, {"k":["m1","m2"]} gives
     * one key with two messages.
     */
    private FieldsBadFilledException parseErrorBody(Throwable e) throws IOException {
        HttpException httpException = ((HttpException) e);
        Response<?> response = httpException.response();
        String json = response.errorBody().string();
        Type type = new TypeToken<Map<String, List<String>>>() {
        }.getType();
        Map<String, List<String>> errors = gson.fromJson(json, type);
        return new FieldsBadFilledException(errors);
    }

    private boolean isBadRequest(Throwable e) {
        return (e instanceof HttpException)
                && (400 == ((HttpException) e).code());
    }

    private boolean isUnauthorized(Throwable e) {
        return (e instanceof HttpException)
                && (401 == ((HttpException) e).code());
    }

    /**
     * 400 and 401 errors are converted and not tracked; only the remaining errors go to tracking.
     */
    private Throwable handleError(Throwable throwable) {
        if (isBadRequest(throwable)) {
            try {
                throwable = parseErrorBody(throwable);
            } catch (IOException e) {
                // keep the original error
            }
        } else if (isUnauthorized(throwable)) {
            throwable = new LoginException();
        } else {
            tracking.trackError(throwable);
        }
        return throwable;
    }

    @Override
    public Single<AdCreated> submitForm(Form form) {
        // The header is built on this call, not at subscription. The error mapping is attached to
        // the RxJava 2 Single before bridging, so RxJava 3 subscribers receive the translated
        // throwable.
        return RxJavaBridge.toV3Single(api.editAd(adId, buildAuthHeader(), form.getId(),
                FieldsValueMapper.map(form))
                .onErrorResumeNext(throwable -> io.reactivex.Single.error(handleError(throwable))));

    }

    private String buildAuthHeader() {
        String authHeader;
        if (context != null) {
            VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(context);
            String parameters = "session_token="
                    + vibboAuthSession.getToken()
                    + "&action_token="
                    + vibboAuthSession.getActionToken();
            // Same header as the load repository: the Base64 of the session and action tokens
            // joined as query-style parameters, with NO_WRAP. It is empty when there is no
            // context.
            authHeader = new String(Base64.encode(parameters.getBytes(), 0, parameters.getBytes().length, Base64.NO_WRAP));
        } else {
            authHeader = "";
        }
        return authHeader;
    }
}
