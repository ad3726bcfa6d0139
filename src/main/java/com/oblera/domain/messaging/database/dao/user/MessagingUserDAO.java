package com.oblera.domain.messaging.database.dao.user;

import com.oblera.domain.messaging.database.model.UserModel;

import java.util.List;

/**
 * Queries of the `user` table; MessagingUserDAO_Impl holds their SQL.
 */
public abstract class MessagingUserDAO {

    public abstract long updateUser(UserModel userModel);

    public abstract int deleteUser();

    public abstract UserModel getUser();

    public abstract List<UserModel> getAllUsers();
}
