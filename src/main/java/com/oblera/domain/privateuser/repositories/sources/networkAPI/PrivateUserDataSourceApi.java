package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.oblera.domain.privateuser.repositories.PrivateUserDTO;
import com.oblera.domain.privateuser.repositories.sources.PrivateUserDataSource;

import rx.Observable;

/**
 * Network-backed source over the gateway's /users/{id}. It keeps nothing, so invalidate and
 * populate have nothing to change. The action token of an update is read from the X-Action-Token
 * response header.
 */
public class PrivateUserDataSourceApi implements PrivateUserDataSource {

    private final PrivateUserApiRest privateUserApiRest;

    public PrivateUserDataSourceApi(PrivateUserApiRest privateUserApiRest) {
        this.privateUserApiRest = privateUserApiRest;
    }

    @Override
    public Observable<PrivateUserDTO> getUserData(String userId) {
        return privateUserApiRest.getUser(userId).map(PrivateUserDTOMapper::mapTo);
    }

    @Override
    public Observable<ActionTokenDTO> updateUserData(PrivateUserDTO userData) {
        return privateUserApiRest.updateUser(userData.getId(), new PrivateUserDTOEditRequestMapper().call(userData))
                .map(response -> new ActionTokenDTO(response.headers().get("X-Action-Token")));
    }

    @Override
    public Observable<Boolean> updatePassword(String userId, String oldPass, String newPass) {
        return privateUserApiRest.updatePassword(userId, new PrivateUserChangePasswordRequest(oldPass, newPass))
                .map(response -> response.isSuccessful());
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void populate(PrivateUserDTO userData) {
    }

    @Override
    public void populate(ActionTokenDTO actionToken) {
    }
}
