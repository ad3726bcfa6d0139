/*
 * In-memory data source holding at most one user and one action token; each read emits the held
 * value, or completes empty when nothing has been stored yet.
 */
package com.oblera.domain.privateuser.repositories.sources.memCache;

import com.oblera.domain.privateuser.repositories.PrivateUserDTO;
import com.oblera.domain.privateuser.repositories.sources.PrivateUserDataSource;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.ActionTokenDTO;

import rx.Observable;

public class PrivateUserDataSourceMemCache implements PrivateUserDataSource {

    /**
     * Last user written by populate or updateUserData; getUserData ignores the requested id and
     * returns this object for any id.
     */
    private PrivateUserDTO privateUserDTO;
    private ActionTokenDTO actionTokenDTO;

    @Override
    public Observable<PrivateUserDTO> getUserData(String userId) {

        if (privateUserDTO != null){
            return Observable.just(privateUserDTO);
        }

        return Observable.empty();
    }

    @Override
    public void populate(PrivateUserDTO user) {
        privateUserDTO = user;
    }

    @Override
    public void populate(ActionTokenDTO actionToken) {
        actionTokenDTO = actionToken;
    }

    @Override
    public Observable<ActionTokenDTO> updateUserData(PrivateUserDTO userData) {
        // The update is stored locally first, then the previously populated action token, if any,
        // is emitted; the token is not cleared after use.
        privateUserDTO = userData;

        if (actionTokenDTO != null){
            return Observable.just(actionTokenDTO);
        }

        return Observable.empty();

    }

    @Override
    public Observable<Boolean> updatePassword(String userId, String oldPass, String newPass) {
        // Passwords are not held here, so this completes with no value.
        return Observable.empty();
    }

    @Override
    public void invalidate() {

        // Invalidation is delegated to the DTO instead of dropping it, so getUserData keeps
        // emitting the same object afterwards.
        if (privateUserDTO != null){
            privateUserDTO.invalidate();
        }
    }
}
