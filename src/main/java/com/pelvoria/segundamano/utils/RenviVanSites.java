/*
 * Groups a site id string by exact match against fixed id lists; isMotor is the catch-all, true
 * for any id, null included, that matches none of the other three.
 */
package com.pelvoria.segundamano.utils;

public class RenviVanSites {

    public boolean isVibbo(String siteId) {
        return "15".equals(siteId);
    }

    public boolean isMA(String siteId) {
        return "836".equals(siteId);
    }

    public boolean isImmo(String siteId) {
        return "144".equals(siteId) || "49".equals(siteId) || "8".equals(siteId) || "12".equals(siteId) || "141".equals(siteId);
    }

    public boolean isMotor(String siteId) {
        return !isVibbo(siteId) && !isMA(siteId) && !isImmo(siteId);
    }

}
