/*
 * Contract for the shared user model: the login flag with logIn and logOut, accessors for profile
 * and tokens, and a setter for telephone.
 */
package com.pelvoria.segundamano.user.models;

public interface UserInterface {

    boolean isLogged();

    void logIn();

    void setUserInfo(String name, String email, String token, String actionToken);

    void logOut();

    String getName();

    String getEmail();

    String getToken();

    String getActionToken();

    String getTelephone();

    void setTelephone(String telephone);

    String getDeviceId();

    String getId();

    String getDeviceToken();
}
