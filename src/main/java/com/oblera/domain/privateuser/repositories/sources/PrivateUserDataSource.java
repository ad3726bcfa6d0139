/*
 * Contract for the private-user data sources: reads and updates return RxJava Observables, while
 * invalidate and the two populate overloads act at once to seed or mark stored data.
 */
package com.oblera.domain.privateuser.repositories.sources;

import com.oblera.domain.privateuser.repositories.PrivateUserDTO;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.ActionTokenDTO;

import rx.Observable;

public interface PrivateUserDataSource {

    Observable<PrivateUserDTO> getUserData(String userId);
    Observable<ActionTokenDTO> updateUserData(PrivateUserDTO userData);
    Observable<Boolean> updatePassword(String userId, String oldPass, String newPass);

    void invalidate();
    void populate(PrivateUserDTO userData);
    void populate(ActionTokenDTO actionToken);
}
