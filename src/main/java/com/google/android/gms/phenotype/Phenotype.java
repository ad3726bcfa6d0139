/*
 * Builds content URIs for named settings under a fixed Phenotype provider authority. Loading the
 * class also creates the Phenotype.API descriptor from its client key and client builder.
 */
package com.google.android.gms.phenotype;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.phenotype.zzd;
import com.google.android.gms.internal.phenotype.zze;

public final class Phenotype {
    private static final Api.ClientKey<zze> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<zze, Api.ApiOptions.NoOptions> CLIENT_BUILDER = new zzl();

    static {
        new Api<>("Phenotype.API", CLIENT_BUILDER, CLIENT_KEY);
        new zzd();
    }

    public static Uri contentUriFor(String setting) {
        String value = String.valueOf(Uri.encode(setting));
        // An empty encoded setting gives the bare base URI. Otherwise the encoded name is
        // appended, so "a b" ends the URI with a%20b.
        return Uri.parse(value.length() != 0 ? "content://com.google.android.gms.phenotype/".concat(value) : new String("content://com.google.android.gms.phenotype/"));
    }
}
