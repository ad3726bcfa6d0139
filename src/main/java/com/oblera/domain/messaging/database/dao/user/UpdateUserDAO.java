package com.oblera.domain.messaging.database.dao.user;

import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;
import com.oblera.domain.messaging.database.model.UserModel;

import io.reactivex.Single;

/**
 * This DAO is responsible for persisting user data.
 */
public abstract class UpdateUserDAO {
  public static UpdateUserDAO create(AtomicDatabaseHandler atomicDatabaseHandler,
      SingleDatabaseHandler singleDatabaseHandler) {
    return new AutoValue_UpdateUserDAO(atomicDatabaseHandler, singleDatabaseHandler);
  }

  /**
   * Updates a {@link UserModel} and returns the updated entity within an {@link Optional}.
   */
  public Optional<UserModel> executeAtomic(UserModel user) {
    // Updates through the atomic handler. The returned user is the same instance passed in,
    // wrapped by the handler.
    return atomicDatabaseHandler().executeUser(new UserUpdateAtomicFunction(user));
  }

  /**
   * Updates a {@link UserModel} and returns the updated entity within a {@link Single}.
   *
   * @see UpdateUserDAO#executeAtomic(UserModel).
   */
  public Single<Optional<UserModel>> executeSingle(UserModel user) {
    // Same update through the single handler, delivered as a Single. The function type differs
    // because each handler takes a different function interface.
    return singleDatabaseHandler().executeUser(new UserUpdateSingleFunction(user));
  }

  abstract AtomicDatabaseHandler atomicDatabaseHandler();

  abstract SingleDatabaseHandler singleDatabaseHandler();
}
