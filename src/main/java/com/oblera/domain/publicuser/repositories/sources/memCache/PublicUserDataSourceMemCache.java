/*
 * Keeps at most one public user in memory and serves it to readers. populate replaces the held
 * user, and invalidate marks that user without dropping it.
 */
package com.oblera.domain.publicuser.repositories.sources.memCache;

import com.oblera.domain.publicuser.repositories.PublicUserDTO;
import com.oblera.domain.publicuser.repositories.sources.PublicUserDataSource;

import rx.Observable;

public class PublicUserDataSourceMemCache implements PublicUserDataSource {

  private PublicUserDTO userDTO;

  @Override public Observable<PublicUserDTO> getUserData(String id) {
    // The id is not compared, so this emits whichever user was last populated. Before any populate
    // call, the stream completes empty.
    if (userDTO != null) return Observable.just(userDTO);
    else return Observable.empty();
  }

  @Override public void invalidate() {
    if (userDTO != null) userDTO.invalidate();
  }

  @Override public void populate(PublicUserDTO userDTO) {
    this.userDTO = userDTO;
  }
}
