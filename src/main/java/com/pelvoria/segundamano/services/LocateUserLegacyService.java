package com.pelvoria.segundamano.services;

import android.content.Context;
import android.content.Intent;

/**
 * Before Android O the user is located by the intent service LocateUserService (an older
 * generation, named here by its class name), started with this intent.
 */
public class LocateUserLegacyService {

    public static Intent createIntent(Context context) {
        return new Intent().setClassName(context, "com.pelvoria.segundamano.services.LocateUserService");
    }
}
