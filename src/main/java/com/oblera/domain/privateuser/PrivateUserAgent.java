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

/**
 * Bridges the session and private-user repositories into rx.Observable streams. Both repositories
 * are required and null is rejected.
 */
public class PrivateUserAgent {
    private final PrivateUserRepository privateUserRepository;

    private final SessionRepository sessionRepository;


    public PrivateUserAgent(SessionRepository sessionRepository, PrivateUserRepository privateUserRepository){
        if(privateUserRepository == null) throw new IllegalArgumentException("PrivateUserRepository can't be null");
        if(sessionRepository == null) {
            throw new IllegalArgumentException("SessionRepository can't be null");
        }
        this.privateUserRepository = privateUserRepository;
        this.sessionRepository = sessionRepository;
    }

    public Observable<Session> createAccount(String name, String email, String password, boolean allowEmails){
        // LATEST drops all but the newest pending item when the subscriber falls behind.
        return RxJavaInterop.a(sessionRepository.createAccount(name, email, password, allowEmails).map(SessionMapper::mapTo), BackpressureStrategy.LATEST);
    }

    public Observable<Session> getSession() {
        return RxJavaInterop.a(sessionRepository.getSession().map(SessionMapper::mapTo), BackpressureStrategy.LATEST );
    }

    public Observable<PrivateUser> getUserInfo(){
        return RxJavaInterop.a(sessionRepository.getSession(), BackpressureStrategy.LATEST)
                .d(SessionDTO::getId)
                .c(privateUserRepository::getUserData)
                .d(PrivateUserMapper::mapTo);
    }

    public Observable<Boolean> isLoggedIn() {
        // Logged in means a non-null session whose id and token are both non-empty.
        return RxJavaInterop.a(sessionRepository.getSession(), BackpressureStrategy.LATEST)
                .c(1)
                .d(session -> session != null && !StringUtils.isEmpty(session.getId()) && !StringUtils.isEmpty(session.getToken()));
    }

    public Observable<Session> login(String user, String password) {
        return RxJavaInterop.a(
                sessionRepository.login(user, password)
                .map(SessionMapper::mapTo), BackpressureStrategy.LATEST
        );
    }

    public Observable<Session> loginOrCreateFacebookAccount(Boolean newUser, String facebookToken) {
        return RxJavaInterop.a(
                sessionRepository.createAccountFacebook(newUser, facebookToken)
                .map(SessionMapper::mapTo), BackpressureStrategy.LATEST
        );
    }

    public Observable<String> updateUserInfo(PrivateUser privateUser){
        // Runs at call time, before and regardless of subscription, so the cache is cleared even
        // if the result is never subscribed.
        privateUserRepository.invalidateCache();
        // The session only gates the update. The lambda ignores it and sends the mapped
        // privateUser.
        return RxJavaInterop.a(sessionRepository.getSession(), BackpressureStrategy.LATEST)
                .c(sessionDTO -> privateUserRepository.updateUserData(PrivateUserMapper.mapFrom(privateUser)));
    }

}
