package com.renvivan.adplacementmanager.json.loader;

import android.content.Context;
import android.content.res.Resources;

import com.renvivan.adplacementmanager.exception.JsonLoaderException;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads a site's JSON from the app's raw resources, using the site name as the resource name.
 */
public class RawJsonFileLoader extends JsonLoader {
    private static final String RAW = "raw";

    @Override
    public String loadJSON(Context applicationContext, String site) {
        try {
            Resources resources = applicationContext.getResources();
            // Yields 0 when no such resource exists, and openRawResource then throws; that
            // exception and any read error become a JsonLoaderException.
            int resourceIdentifier = resources.getIdentifier(site, RAW, applicationContext.getPackageName());
            InputStream in = resources.openRawResource(resourceIdentifier);

            return extractFromReader(new InputStreamReader(in));
        } catch (Exception e) {
            throw new JsonLoaderException("Error loading json", e);
        }
    }
}
