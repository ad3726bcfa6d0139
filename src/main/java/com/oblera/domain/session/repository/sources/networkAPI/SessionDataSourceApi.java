/*
 * Network-backed session source that turns the three account endpoints into SessionDTO streams.
 * Each call builds the Retrofit service from RestBuilder, maps the response into a SessionDTO,
 * then passes it through updateSessionDTO, which swaps in the latest action token captured by the
 * response interceptor registered in the constructor. Login turns HTTP 429 into a
 * TooManyRequestsException with a wait time, and the Facebook call turns one known error cause
 * into a dedicated exception; other errors pass through unchanged. It keeps no session itself, so
 * the read, populate and reset methods do nothing.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.google.gson.Gson;
import com.oblera.crossdomain.StringUtils;
import com.oblera.crossdomain.api.ApiErrorCause;
import com.oblera.crossdomain.api.ApiErrorResponse;
import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.domain.messaging.base.api.interceptors.ResponseInterceptor;
import com.oblera.domain.session.repository.SessionDTO;
import com.oblera.domain.session.repository.sources.SessionDataSource;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.Response;

import retrofit2.HttpException;

public class SessionDataSourceApi implements SessionDataSource {

    /**
     * Code compared with the first error cause of a failed Facebook call.
     */
    private static final String ERROR_NEW_USER_MUST_ACCEPT_GENERAL_CONDITIONS = "ERROR_NEW_USER_MUST_ACCEPT_GENERAL_CONDITIONS";

    private static final int TOO_MANY_REQUESTS_ERROR = 429;

    /**
     * Registered on restBuilder in the constructor; it keeps the last non-empty X-Action-Token
     * header it has seen, which updateSessionDTO reads after each response.
     */
    private final ResponseActionTokenInterceptor actionTokenInterceptor;
    private final SessionDataSourceApiParser parser;

    private final RestBuilder restBuilder;

    public SessionDataSourceApi(RestBuilder restBuilder) {
        actionTokenInterceptor = new ResponseActionTokenInterceptor();
        parser = new SessionDataSourceApiParser();
        this.restBuilder = restBuilder;
        // Registration happens before any call is made, so the first responses already have their
        // action token recorded.
        this.restBuilder.addResponseInterceptor(actionTokenInterceptor);
    }

    /**
     * True only for status 429; any other status goes to the generic error path.
     */
    private boolean isTooManyRequestsErrorResponse(HttpException exception) {
        return exception.response().code() == TOO_MANY_REQUESTS_ERROR;
    }

    /**
     * Returns a new DTO carrying the captured token only when one has been captured and it differs
     * from the DTO's own token; otherwise the same instance passes through. Example: DTO token A
     * and captured token B give a copy with B; a null or empty captured token keeps A.
     */
    private Function<SessionDTO, SessionDTO> updateSessionDTO() {
        return new Function<SessionDTO, SessionDTO>() {
            @Override
            public SessionDTO apply(SessionDTO sessionDTO) {
                String actionToken = actionTokenInterceptor.getActionToken();
                if (!StringUtils.isEmpty(actionToken) && !sessionDTO.getActionToken().equals(actionToken)) {
                    return new SessionDTO(sessionDTO, actionToken);
                }
                return sessionDTO;
            }
        };
    }

    @Override
    public Observable<SessionDTO> getSession() {
        // Completes without emitting, since this source keeps no session.
        return Observable.empty();
    }

    @Override
    public void populate(SessionDTO sessionDTO) {
    }

    @Override
    public void resetSession() {
    }

    @Override
    public Observable<SessionDTO> login(String username, String password) {
        // The 429 mapping sits after both maps, so it also sees errors raised by them, but only an
        // HttpException with code 429 is replaced; every other error, including non-HTTP ones, is
        // re-emitted as it is.
        return restBuilder.build(SessionApiRest.class)
                .login(new AccountLoginRequest(username, password))
                .map(new SessionDTOMapper())
                .map(updateSessionDTO())
                .onErrorResumeNext(
                        error -> {
                            if (error instanceof HttpException) {
                                HttpException exception = (HttpException) error;
                                if (isTooManyRequestsErrorResponse(exception)) {
                                    return Observable.error(parser.parseTooManyRequestsException(exception));
                                }
                            }
                            return Observable.error(error);
                        }
                );
    }

    @Override
    public Observable<SessionDTO> loginOrCreateAccountFacebook(Boolean acceptGeneralConditions, String facebookToken) {
        // Error handling sits before the maps here, so only errors from the request itself are
        // inspected. The error body is parsed with Gson and only its first cause is checked; a
        // body that can't be read, or a null met along the way, falls back to the original error.
        return restBuilder.build(SessionApiRest.class)
                .loginOrCreateFacebookAccount(new FacebookRequest(acceptGeneralConditions, facebookToken))
                .onErrorResumeNext(
                        error -> {
                            if (error instanceof HttpException) {
                                HttpException e = (HttpException) error;
                                Gson gson = new Gson();
                                try {
                                    ApiErrorResponse errorResponse = gson.fromJson(e.response().errorBody().string(), ApiErrorResponse.class);
                                    ApiErrorCause errorCause = errorResponse.getCauses().get(0);
                                    // A null code throws here and is caught below, so the original
                                    // error is emitted.
                                    if (errorCause.getCode().equals(ERROR_NEW_USER_MUST_ACCEPT_GENERAL_CONDITIONS)) {
                                        return Observable.error(new FacebookError.NewUserMustAcceptGeneralConditions());
                                    }
                                } catch(IOException | NullPointerException ex) {
                                    return Observable.error(error);
                                }
                            }
                            return Observable.error(error);
                        }
                )
                .map(new Function<FacebookResponse, SessionDTO>() {
                    @Override
                    public SessionDTO apply(FacebookResponse response) {
                        // Only user id, session token and new-account flag come from this
                        // response, as FacebookResponse carries no name or email.
                        return new SessionDTO(response.userId, response.sessionToken, response.isNewAccount);
                    }
                })
                .map(updateSessionDTO());
    }

    @Override
    public Observable<SessionDTO> createAccount(String email, String password, String name, boolean acceptGeneralConditions) {
        return restBuilder.build(SessionApiRest.class)
                .createAccount(new AccountCreateRequest(email, password, name, acceptGeneralConditions))
                .map(new Function<AccountCreateResponse, SessionDTO>() {
                    @Override
                    public SessionDTO apply(AccountCreateResponse response) {
                        // Just-created is always true here; unlike login, errors get no mapping
                        // and reach the subscriber unchanged.
                        return new SessionDTO(response.getId(), response.getToken(), true, response.getName(), response.getEmail());
                    }
                })
                .map(updateSessionDTO());
    }

    /**
     * Passes each response on unchanged and only records its X-Action-Token header; an absent or
     * empty header keeps the previous token, so a token survives responses that don't carry one.
     */
    private static class ResponseActionTokenInterceptor implements ResponseInterceptor {

        private String actionToken;

        public String getActionToken() {
            return actionToken;
        }

        @Override
        public Response intercept(Response chain) {
            String actionToken = chain.headers().get("X-Action-Token");
            if (!StringUtils.isEmpty(actionToken)) {
                this.actionToken = actionToken;
            }
            return chain;
        }
    }

    /**
     * Holder for Facebook-flow errors; NewUserMustAcceptGeneralConditions is emitted when the
     * first error cause carries the general-conditions code.
     */
    public static class FacebookError {
        public static class NewUserMustAcceptGeneralConditions extends Exception {}
    }

}
