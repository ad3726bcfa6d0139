/*
 * Shared app-wide values: a preference key, a square 720×720 profile image size, a timeout, a
 * limit on stored searches and user-type strings. deviceMemory and zipcodePTA are mutable statics,
 * so whichever code writes them last sets the value every reader sees.
 */
package com.pelvoria.segundamano.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constantes {

    public static final String SUBSITE = "";

    //Preference keys
    public static final String PREFERENCIAS_USUARIO_CONTACTO = "preferenciasUsuarioContacto";

    public static final int PROFILE_IMAGE_SIZE_WIDTH = 720;
    public static final int PROFILE_IMAGE_SIZE_HEIGHT = 720;

    public static final String EMAIL_AC = "support@helpdesk.example";
    public static int deviceMemory;
    public static String zipcodePTA = "";
    public static final int CONNECTION_TIMEOUT = 8000;
    public static final int MaxUltimasBusquedas = 20;


    public static final String PROFESSIONAL = "professional";
    public static final String PARTICULAR = "particular";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PROFESSIONAL, PARTICULAR})
    public @interface UserType {
    }
}
