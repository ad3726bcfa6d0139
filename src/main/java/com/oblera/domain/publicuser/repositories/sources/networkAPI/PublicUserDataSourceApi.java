/*
 * Network-backed user source: getUserData asks the REST interface for the user and converts each
 * response with the mapper. It keeps no local state, so invalidate and populate have nothing to
 * act on. Instances are made only through with(...).build().
 */
package com.oblera.domain.publicuser.repositories.sources.networkAPI;

import com.oblera.domain.publicuser.repositories.PublicUserDTO;
import com.oblera.domain.publicuser.repositories.sources.PublicUserDataSource;

import rx.Observable;

public class PublicUserDataSourceApi implements PublicUserDataSource {

  private PublicUserApiRest userDataApiRest;

  private PublicUserDataSourceApi(PublicUserApiRest userDataApiRest) {
    this.userDataApiRest = userDataApiRest;
  }

  public static Builder with(PublicUserApiRest userDataApiRest) {
    return new Builder(userDataApiRest);
  }

  @Override public Observable<PublicUserDTO> getUserData(final String id) {
    // An error from the REST call passes through map unchanged to the subscriber.
    return userDataApiRest.getUser(id).map(PublicUserDTOMapper::mapTo);
  }

  @Override public void invalidate() {
    //Do nothing
  }

  @Override public void populate(PublicUserDTO userDTO) {
    //Do nothing
  }

  public static class Builder {
    private PublicUserApiRest publicUserApiRest;

    public Builder(PublicUserApiRest publicUserApiRest) {
      this.publicUserApiRest = publicUserApiRest;
    }

    public PublicUserDataSourceApi build() {
      return new PublicUserDataSourceApi(publicUserApiRest);
    }
  }
}
