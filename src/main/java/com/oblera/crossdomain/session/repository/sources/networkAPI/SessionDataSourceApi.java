/*
 * Session source backed by the REST API. Each call builds a SessionApiRest client from the
 * RestBuilder, maps the SessionApi reply to a SessionDTO, and then lets updateSessionDTO attach
 * the action token the response interceptor last saw. Both interceptors are registered on the
 * shared RestBuilder in the constructor and keep their state across calls. getSession always
 * completes empty.
 */
package com.oblera.crossdomain.session.repository.sources.networkAPI;

import com.oblera.crossdomain.StringUtils;
import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.crossdomain.api.interceptors.ResponseInterceptor;
import com.oblera.crossdomain.session.repository.SessionDTO;
import com.oblera.crossdomain.session.repository.ThirdPartyTokenType;
import com.oblera.crossdomain.session.repository.sources.SessionDataSource;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.Response;

public class SessionDataSourceApi implements SessionDataSource {
    private final ResponseActionTokenInterceptor actionTokenInterceptor = new ResponseActionTokenInterceptor();
    private final ResponseCodeInterceptor responseCodeInterceptor = new ResponseCodeInterceptor();
    private final RestBuilder restBuilder;

    /**
     * Each instance registers its own pair of interceptors on the RestBuilder it is given.
     */
    public SessionDataSourceApi(RestBuilder restBuilder) {
        this.restBuilder = restBuilder;
        restBuilder.addResponseInterceptor(actionTokenInterceptor);
        restBuilder.addResponseInterceptor(responseCodeInterceptor);
    }

    @Override
    public Observable<SessionDTO> createAccount(String email, String name, String password) {
        return restBuilder
                .build(SessionApiRest.class)
                .createAccount(new AccountCreateRequest(email, name, password))
                .map(new Function<SessionApi, SessionApi>() {
                    @Override
                    public SessionApi apply(SessionApi sessionApi) {
                        // Replies to account creation are marked justCreated before mapping, so
                        // the resulting SessionDTO reports a new account.
                        sessionApi.setJustCreated(true);
                        return sessionApi;
                    }
                })
                .map(new SessionDTOMapper())
                .map(updateSessionDTO());
    }

    @Override
    public Observable<SessionDTO> loginOrCreateAccountThirdParty(String thirdPartyToken, ThirdPartyTokenType thirdPartyTokenType) {
        // The response code interceptor is registered once per instance and holds the code of
        // the most recent response.
        return restBuilder
                .build(SessionApiRest.class)
                .loginOrCreateAccount(new AccountThirdPartyRequest(thirdPartyToken, thirdPartyTokenType))
                .map(new SessionDTOMapper())
                .map(new Function<SessionDTO, SessionDTO>() {
                    @Override
                    public SessionDTO apply(SessionDTO sessionDTO) {
                        // A 201 reply means the third-party sign-in created the account, and the
                        // DTO is rebuilt with justCreated true because its fields are final. Any
                        // other code, such as 200, leaves the mapped DTO unchanged.
                        if (responseCodeInterceptor.getResponseCode() == RESPONSE_CREATED) {
                            return new SessionDTO(sessionDTO.getId(), sessionDTO.getToken(), sessionDTO.getActionToken(), true, sessionDTO.getName(), sessionDTO.getEmail());
                        } else {
                            return sessionDTO;
                        }
                    }
                })
                .map(updateSessionDTO());
    }

    @Override
    public void populate(SessionDTO element) {
        /* Nothing to save since all sessions come from the API */
    }

    @Override
    public void resetSession() {
        /* Nothing to reset since no session is kept here */
    }

    @Override
    public Observable<SessionDTO> getSession() {
        return Observable.empty();
    }

    @Override
    public Observable<SessionDTO> login(String email, String password) {
        return restBuilder
                .build(SessionApiRest.class)
                .login(new AccountLoginRequest(email, password))
                .map(new SessionDTOMapper())
                .map(updateSessionDTO());
    }

    /**
     * Shared last step of every API call. Example: if the DTO carries action token "old" and the
     * interceptor holds "abc" from the last reply's header, a copy carrying "abc" is returned. If
     * the interceptor's token is empty or equal to the DTO's, the DTO comes back unchanged.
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

    private class ResponseActionTokenInterceptor implements ResponseInterceptor {
        private String actionToken;

        public String getActionToken() {
            return actionToken;
        }

        @Override
        public Response intercept(Response response) {
            // A header value that StringUtils.isEmpty rejects leaves the previous token in place,
            // so the token persists across replies that do not send one.
            String newActionToken = response.headers().get("X-Action-Token");
            if (!StringUtils.isEmpty(newActionToken)) {
                actionToken = newActionToken;
            }

            return response;
        }
    }

    private class ResponseCodeInterceptor implements ResponseInterceptor {
        private int responseCode;

        public int getResponseCode() {
            return responseCode;
        }

        @Override
        public Response intercept(Response response) {
            // Recorded for every response, whatever its status, and read after mapping in
            // loginOrCreateAccountThirdParty.
            responseCode = response.code();
            return response;
        }
    }

    /**
     * HTTP 201 Created, compared against the recorded code to detect a newly created account.
     */
    private static final int RESPONSE_CREATED = 201;
}
