/*
 * Submits a filled form to create an ad and turns HTTP failures into errors the form layer can act
 * on. submitForm flattens the form's fields with FieldsValueMapper and adds a platform tag, a
 * versioned Accept header and an encoded session value before calling the REST API. Errors pass
 * through mapError before they reach the subscriber. The RxJava 2 result is bridged to RxJava 3 to
 * satisfy the SubmitRepository contract.
 */
package com.pelvoria.segundamano.adInsertion.repository;

import android.content.Context;
import android.util.Base64;

import com.pelvoria.segundamano.adInsertion.CreateAdApiRest;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.oblera.formbuilder.repository.SubmitRepository;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.rxjava3.core.Single;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import retrofit2.HttpException;

public class CreateAdRepository implements SubmitRepository<AdCreated> {
    private final TrackingAgent trackingAgent;
    private Context context;
    private CreateAdApiRest api;
    private String acceptHeader;
    /**
     * A single Gson instance is reused for every error body this repository parses.
     */
    private Gson gson = new Gson();

    public CreateAdRepository(Context context, CreateAdApiRest adInsertionCreateAdApiRest, String apiVersion, TrackingAgent trackingAgent) {
        this.context = context;
        api = adInsertionCreateAdApiRest;
        // Built once here. With apiVersion "3" it is "application/vnd.oblera.v3+json;".
        acceptHeader = buildAcceptHeader(apiVersion);
        this.trackingAgent = trackingAgent;
    }

    /**
     * Expects an HttpException. A 400 becomes field errors and a 401 becomes a LoginException. Only
     * other failures are reported to trackingAgent, and they are returned unchanged.
     */
    private Throwable mapError(Throwable throwable) {
        if (isBadRequest(throwable)) {
            return parseFieldErrors((HttpException) throwable);
        } else if (isUnauthorized(throwable)) {
            return new LoginException();
        } else {
            trackingAgent.trackError(throwable);
            return throwable;
        }
    }

    private boolean isBadRequest(Throwable throwable) {
        return throwable instanceof HttpException &&
                400 == ((HttpException) throwable).code();
    }

    private boolean isUnauthorized(Throwable throwable) {
        return throwable instanceof HttpException &&
                401 == ((HttpException) throwable).code();
    }

    @Override
    public Single<AdCreated> submitForm(Form form) {
        // The session header is built on each call, so a token that changes between submissions is
        // picked up. onErrorResumeNext uses the RxJava 2 Single because it runs before the bridge.
        return RxJavaBridge.toV3Single(api.createAd("android", acceptHeader, getSessionAuthorization(), form.getId(), FieldsValueMapper.getFieldValues(form))
                .onErrorResumeNext(throwable -> io.reactivex.Single.error(mapError(throwable))));
    }

    private Throwable parseFieldErrors(HttpException httpException) {
        String jsonErrors;
        try {
            // Reading the body consumes it. If the body cannot be read, the raw HttpException is
            // returned instead of field errors.
            jsonErrors = httpException.response().errorBody().string();
        } catch (IOException e) {
            return httpException;
        }
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds Map<String,
        // List<String>>. For example, {"title":["required"]} maps the field id title to one
        // message.
        Type mapType = new TypeToken<Map<String, List<String>>>() {
        }.getType();
        Map<String, List<String>> errorsByField = gson.fromJson(jsonErrors, mapType);
        return new FieldsBadFilledException(errorsByField);
    }

    private String buildAcceptHeader(String apiVersion) {
        String MASTER_HEADER = "application/vnd.oblera.v%s+json;";
        return String.format(MASTER_HEADER, apiVersion);
    }

    /**
     * With no context, the header is an empty string. Otherwise both tokens are joined
     * query-style, such as session_token=a&action_token=b, and Base64-encoded with NO_WRAP so the
     * result stays on one header line.
     */
    private String getSessionAuthorization() {
        String sessionAuthorization = "";

        if (context != null) {
            VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(context);
            sessionAuthorization = "session_token=" + vibboAuthSession.getToken() + "&action_token=" + vibboAuthSession.getActionToken();
            sessionAuthorization = new String(Base64.encode(sessionAuthorization.getBytes(), 0, sessionAuthorization.getBytes().length, Base64.NO_WRAP));
        }
        return sessionAuthorization;
    }
}
