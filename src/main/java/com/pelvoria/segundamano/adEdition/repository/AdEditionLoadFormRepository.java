/*
 * Loads the form used to edit an existing ad. It calls the edit API with the ad id and a Base64
 * session header, then bridges the RxJava 2 Single to RxJava 3. The result is mapped to a form in
 * which the field with id "q" is hidden. Any failure is reported to tracking and passed on
 * unchanged.
 */
package com.pelvoria.segundamano.adEdition.repository;

import android.content.Context;
import android.util.Base64;

import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formrepository.entities.FormResourceDto;
import com.oblera.formrepository.form.mapper.FormMapper;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.rxjava3.core.Single;

public class AdEditionLoadFormRepository implements FormRepository {

    private Context context;
    private final EditAdApiRest api;
    private String adId;
    private TrackingAgent tracking;

    public AdEditionLoadFormRepository(Context context, EditAdApiRest api, String adId, TrackingAgent tracking) {
        this.context = context;
        this.api = api;
        this.adId = adId;
        this.tracking = tracking;
    }

    /**
     * Returns its argument so it could be used inline; only the tracking call has an effect here.
     */
    private Throwable reportError(Throwable e) {
        tracking.trackError(e);
        return e;
    }

    @Override
    public Single<Form> getForm(FormIdentifier formIdentifier) {
        // The auth header is built when getForm is called, not when the Single is subscribed, so
        // it reflects the session at that moment.
        return RxJavaBridge.toV3Single(api.getForm(adId, buildAuthHeader()))
                .flatMap((FormResourceDto dto) -> Single.just(mapForm(dto)))
                .onErrorResumeNext((Throwable e) -> {
                    // Exceptions thrown by mapForm inside flatMap arrive here too. Both they and
                    // API errors are tracked and then re-emitted as the same throwable.
                    reportError(e);
                    return Single.error(e);
                });
    }


    private Form mapForm(FormResourceDto dto) {
        Form form = FormMapper.map(dto.getFormDto(), dto.getId());
        for (Field field : form.getFields()) {
            // Only the first field whose id is "q" is hidden, because the loop breaks there.
            if (field.getId().equals("q")) {
                field.setHidden(true);
                break;
            }
        }
        return form;
    }

    private String buildAuthHeader() {
        String authHeader;
        if (context != null) {
            VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(context);
            String parameters = "session_token="
                    + vibboAuthSession.getToken()
                    + "&action_token="
                    + vibboAuthSession.getActionToken();
            // The value is the Base64 form of "session_token=<token>&action_token=<actionToken>".
            // NO_WRAP keeps line breaks out of the header value.
            authHeader = new String(Base64.encode(parameters.getBytes(), 0, parameters.getBytes().length, Base64.NO_WRAP));
        } else {
            // Without a context the header is an empty string rather than null.
            authHeader = "";
        }
        return authHeader;
    }
}
