/*
 * Adds session credentials to outgoing OkHttp requests. intercept copies the request into a
 * builder, reads the session stream from SessionRepository.getSession, keeps its last element and
 * hands that SessionDTO to setSessionHeaders. The rebuilt request is returned whether or not any
 * header was added.
 */
package com.oblera.crossdomain.api.interceptors;

import com.oblera.crossdomain.StringUtils;
import com.oblera.crossdomain.session.repository.SessionDTO;
import com.oblera.crossdomain.session.repository.SessionRepository;

import io.reactivex.functions.Consumer;

import okhttp3.Request;

public class SessionRequestInterceptor implements RequestInterceptor {
    private final SessionRepository sessionRepository;

    public SessionRequestInterceptor(SessionRepository sessionRepository) {
        this.sessionRepository = sessionRepository;
    }

    @Override
    public Request intercept(final Request request) {
        final Request.Builder requestBuilder = request.newBuilder();

        sessionRepository.getSession().lastElement().
                b(new Consumer<SessionDTO>() {
                    @Override
                    public void accept(SessionDTO sessionDTO) {
                        setSessionHeaders(requestBuilder, sessionDTO);
                    }
                }).
                d();

        return requestBuilder.build();
    }

    /**
     * A header is added only when StringUtils.isEmpty rejects its value as empty. The session
     * token is sent with the "Token " scheme prefix; the action token is sent as is.
     */
    private void setSessionHeaders(Request.Builder requestBuilder, SessionDTO sessionDTO) {
        if (!StringUtils.isEmpty(sessionDTO.getToken())) {
            requestBuilder.addHeader("Authorization", "Token " + sessionDTO.getToken());
        }

        if (!StringUtils.isEmpty(sessionDTO.getActionToken())) {
            requestBuilder.addHeader("X-Action-Token", sessionDTO.getActionToken());
        }
    }
}
