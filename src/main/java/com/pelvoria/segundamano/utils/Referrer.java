package com.pelvoria.segundamano.utils;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.appindexing.AndroidAppUri;

import java.util.List;

/**
 * Static helpers that inspect the intent the app was started with.
 */
public class Referrer {

    // calcula la url de referencia de donde se inicia la aplicacion
    public static String getUrl(Intent intent) {
        // comprueba que este el extra del intent con la url de referencia
        StringBuilder builder = null;
        // Returns null when there is no intent or no referrer extra, or when the referrer is
        // neither http(s) nor android-app.
        if (intent != null) {
            String referrer =
                    intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrer != null) {
                // si tiene el esquema http/https la url es valida y se añade a la url deseada
                if (referrer.startsWith("http://") || referrer.startsWith("https://")) {
                    builder = new StringBuilder(Uri.parse(referrer).toString());

                    // si no tiene el esquema http/https pero si el esquema android-app es una enlace de la app
                } else if (referrer.startsWith("android-app://")) {
                    AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri(Uri.parse(referrer));

                    // Almaceno el deep link (la url que se quiere mostrar)
                    if (appUri != null) {
                        // For an android-app referrer, the result is the deep link it carries, not
                        // the app URI itself.
                        builder = new StringBuilder(appUri.getDeepLinkUri().toString());
                    }
                }
                // se completa con el caracter de final de uri
                if (builder != null && !builder.toString().endsWith("/")) {
                    // A referrer ending in "/x" gives "/x/", and one already ending in "/" is
                    // unchanged.
                    builder.append("/");
                }
            }
        }
        return builder == null ? null : builder.toString();
    }

    public static String getEncodedDeepLink(Intent intent) {
        // coge la url codificada de la url de referencia del intent si es de tipo web
        if (intent != null) {
            Uri uri = intent.getData();

            if (isWebScheme(uri)) {
                // Only http and https data becomes a deep link; anything else gives null.
                StringBuilder deepLinkBuilder = new StringBuilder(uri.getEncodedPath());
                setEncodedQuery(uri, deepLinkBuilder);
                return deepLinkBuilder.toString();
            }
        }
        return null;
    }

    private static boolean isWebScheme(Uri intentData) {
        if (intentData != null) {
            String scheme = intentData.getScheme();
            // The scheme is compared case-insensitively, so "HTTPS" also counts.
            if (scheme != null && (scheme.equalsIgnoreCase(
                    "http") || scheme.equalsIgnoreCase("https"))) {
                return true;
            }
        }
        return false;
    }

    private static void setEncodedQuery(Uri uri, StringBuilder deepLinkBuilder) {
        // comprueba si tiene una query en la url y la añade
        String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery != null && !encodedQuery.isEmpty()) {
            // "%3F" is the encoded "?", so path "/p" with query "q=1" yields "/p%3Fq=1" as one
            // encoded string.
            deepLinkBuilder.append("%3F");
            deepLinkBuilder.append(encodedQuery);
        }
    }

    public static boolean isReferrerForDetail(Intent intent) {
        if (intent != null) {
            Uri intentData = intent.getData();

            if (isWebScheme(intentData)) {
                List<String> pathSegments =
                        intentData.getPathSegments();

                if (pathSegments != null && pathSegments.size() > 0) {
                    for (String str : pathSegments) {
                        // un segmento formado por una "a" seguida de digitos indica detalle
                        if (str.matches("a[0-9]+")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isReferrerForGrid(Intent intent) {
        if (intent != null) {
            Uri intentData = intent.getData();

            if (isWebScheme(intentData)) {
                List<String> pathSegments =
                        intentData.getPathSegments();
                // existen partes en la uri despues del dominio se muestra el listado
                if (pathSegments != null && pathSegments.size() > 0) {
                    // Any web URI with a path counts, so a detail URI also returns true here.
                    return true;
                }
            }
        }
        return false;
    }
}
