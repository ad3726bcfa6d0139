package com.oblera.domain.messaging.database.dao.user;

import com.oblera.domain.messaging.database.model.UserModel;

import java.util.List;

/**
 * Queries of the `user` table; MessagingUserDAO_Impl holds their SQL.
 */
public interface MessagingUserDAO {

    long updateUser(UserModel userModel);

    int deleteUser();

    UserModel getUser();

    List<UserModel> getAllUsers();
}
