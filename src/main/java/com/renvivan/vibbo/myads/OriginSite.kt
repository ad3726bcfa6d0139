/*
 * Lists the four origin sites, each pairing a short site name with the web address of that site's
 * user area for managing ads.
 */
package com.renvivan.vibbo.myads

enum class OriginSite(val siteName: String, val userAreaSiteUrl: String) {
    VIBBO("vibbo", "https://areapersonal.classifieds-one.example/usrarea/main/"),
    MILANUNCIOS("milanuncios", "https://www.classifieds-two.example/mis-anuncios/"),
    MOTOR("coches.net", "https://www.motor-site.example/gta_new/default.aspx"),
    REALESTATE("fotocasa", "https://www.realestate-site.example/mvc/user/properties?rewrited=true&cu=es-es")
}
