/*
 * Function object that saves one fixed UserModel through a MessagingUserDAO and returns it; it
 * implements the androidx Function type and is called through apply.
 */
package com.oblera.domain.messaging.database.dao.user;

import androidx.arch.core.util.Function;

import com.oblera.domain.messaging.database.model.UserModel;

public final class UserUpdateAtomicFunction implements Function<MessagingUserDAO, UserModel> {
  public UserUpdateAtomicFunction(UserModel user) {
    this.user = user;
  }

  @Override
  public final UserModel apply(MessagingUserDAO messagingUserDAO) {
    messagingUserDAO.updateUser(this.user);
    return this.user;
  }

  private final UserModel user;
}
