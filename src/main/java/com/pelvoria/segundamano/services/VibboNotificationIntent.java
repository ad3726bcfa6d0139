/*
 * Supplies the fixed action string used for the in-app notification broadcast.
 */
package com.pelvoria.segundamano.services;

public class VibboNotificationIntent {

    public VibboNotificationIntent() {
    }

    public String getAction() {
        return "com.pelvoria.segundamano.NOTIFICATION";
    }
}
