/*
 * Facade over the session and private-user repositories that exposes RxJava 1 observables. Session
 * calls map each repository session to a Session via SessionMapper. User calls first read the
 * current session, then fetch or update data through PrivateUserRepository. Each RxJava 2 source
 * is bridged with the LATEST backpressure strategy, so a slow subscriber sees only the newest
 * pending item.
 */
package com.oblera.domain.privateuser;

import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.privateuser.repositories.PrivateUserRepository;
import com.oblera.domain.privateuser.repositories.sources.PrivateUserMapper;
import com.oblera.domain.privateuser.repositories.sources.SessionMapper;
import com.oblera.domain.session.repository.SessionDTO;
import com.oblera.domain.session.repository.SessionRepository;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import rx.Observable;

public class PrivateUserAgent {
    private final PrivateUserRepository privateUserRepository;

    private final SessionRepository sessionRepository;


    public PrivateUserAgent(SessionRepository sessionRepository, PrivateUserRepository privateUserRepository){
        // Both repositories are required; a null one fails construction at once rather than at
        // first use.
        if(privateUserRepository == null) throw new IllegalArgumentException("PrivateUserRepository can't be null");
        if(sessionRepository == null) {
            throw new IllegalArgumentException("SessionRepository can't be null");
        }
        this.privateUserRepository = privateUserRepository;
        this.sessionRepository = sessionRepository;
    }

    public Observable<Session> createAccount(String name, String email, String password, boolean allowEmails){
        return RxJavaInterop.toV1Observable(sessionRepository.createAccount(name, email, password, allowEmails).map(SessionMapper::mapTo), BackpressureStrategy.LATEST);
    }

    public Observable<Session> getSession() {
        return RxJavaInterop.toV1Observable(sessionRepository.getSession().map(SessionMapper::mapTo), BackpressureStrategy.LATEST );
    }

    /**
     * Chains the session id into getUserData, so each session emission triggers a fresh user
     * lookup, mapped to PrivateUser.
     */
    public Observable<PrivateUser> getUserInfo(){
        return RxJavaInterop.toV1Observable(sessionRepository.getSession(), BackpressureStrategy.LATEST)
                .map(SessionDTO::getId)
                .flatMap(privateUserRepository::getUserData)
                .map(PrivateUserMapper::mapTo);
    }

    /**
     * Takes only the first session emission and completes; the result is true only when that
     * session has both a non-empty id and a non-empty token.
     */
    public Observable<Boolean> isLoggedIn() {
        return RxJavaInterop.toV1Observable(sessionRepository.getSession(), BackpressureStrategy.LATEST)
                .take(1)
                .map(session -> session != null && !StringUtils.isEmpty(session.getId()) && !StringUtils.isEmpty(session.getToken()));
    }

    public Observable<Session> login(String user, String password) {
        return RxJavaInterop.toV1Observable(
                sessionRepository.login(user, password)
                .map(SessionMapper::mapTo), BackpressureStrategy.LATEST
        );
    }

    public Observable<Session> loginOrCreateFacebookAccount(Boolean newUser, String facebookToken) {
        return RxJavaInterop.toV1Observable(
                sessionRepository.createAccountFacebook(newUser, facebookToken)
                .map(SessionMapper::mapTo), BackpressureStrategy.LATEST
        );
    }

    /**
     * The session value is ignored; its emissions only gate, and repeat, the update call.
     */
    public Observable<String> updateUserInfo(PrivateUser privateUser){
        // Runs when this method is called, before any subscription, so the cache is dropped even
        // if the result is never subscribed.
        privateUserRepository.invalidateCache();
        return RxJavaInterop.toV1Observable(sessionRepository.getSession(), BackpressureStrategy.LATEST)
                .flatMap(sessionDTO -> privateUserRepository.updateUserData(PrivateUserMapper.mapFrom(privateUser)));
    }

}
