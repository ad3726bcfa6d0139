/*
 * Kotlin Function1 that, when invoked with a MessagingUserDAO, updates its stored UserModel and
 * returns that same object.
 */
package com.oblera.domain.messaging.database.dao.user;

import com.oblera.domain.messaging.database.model.UserModel;

import kotlin.jvm.functions.Function1;

public final class UserUpdateSingleFunction implements Function1<MessagingUserDAO, UserModel> {

  public UserUpdateSingleFunction(UserModel user) {
    this.user = user;
  }

  @Override
  public final UserModel invoke(MessagingUserDAO messagingUserDAO) {
    // The row id returned by updateUser is discarded.
    messagingUserDAO.updateUser(this.user);
    return this.user;
  }

  private final UserModel user;
}
