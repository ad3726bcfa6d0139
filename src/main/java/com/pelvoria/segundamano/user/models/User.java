/*
 * Holds the signed-in user's profile, tokens and device data in one lazily created instance shared
 * by every caller of getInstance, and notifies java.util.Observable observers when the user logs
 * in or out. Only logIn and logOut call setChanged and notifyObservers; the setters change fields
 * without notifying, so data that observers need must be set before logIn runs.
 */
package com.pelvoria.segundamano.user.models;

import java.util.Observable;

public class User extends Observable implements UserInterface {

    /* Attributes */
    private static User instance;
    private String name;
    private String email;
    private String token;
    private String actionToken;
    private String telephone;
    private boolean logged = false;
    private String deviceId;
    private String deviceToken;
    private String id;

    /* Public methods */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public boolean isLogged() {
        return logged;
    }

    public void logIn() {
        logged = true;
        // setChanged is required, because without it notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }

    public void setUserInfo(String name, String email, String token, String actionToken) {
        this.name = name;
        this.email = email;
        this.token = token;
        this.actionToken = actionToken;
    }

    /**
     * Clears the profile, tokens and telephone but keeps id, deviceId and deviceToken.
     */
    public void logOut() {
        name = null;
        email = null;
        token = null;
        actionToken = null;
        telephone = null;
        logged = false;
        setChanged();
        notifyObservers();
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getActionToken() {
        return actionToken;
    }

    public void setActionToken(String actionToken) {
        this.actionToken = actionToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.id = userId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
