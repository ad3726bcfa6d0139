/*
 * Contract for a source of public user data: read a user by id, invalidate what it holds, and fill
 * it with a fetched user.
 */
package com.oblera.domain.publicuser.repositories.sources;

import com.oblera.domain.publicuser.repositories.PublicUserDTO;

import rx.Observable;

public interface PublicUserDataSource {

  Observable<PublicUserDTO> getUserData(String id);

  void invalidate();

  void populate(PublicUserDTO userDTO);
}
