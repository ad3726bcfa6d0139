/*
 * Flattens a form into a map from field id to the string value sent to the ad-creation API. Most
 * fields pass their value through unchanged. Image and map fields hold JSON that Gson decodes and
 * rewrites: images become a comma-separated list of URL paths, and locations become "lat,lng".
 * Fields are keyed by getId, so when two fields share an id, only the one visited last is kept.
 */
package com.pelvoria.segundamano.adInsertion.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldsValueMapper {

    public static Map<String, String> getFieldValues(Form form) {
        return mapFieldValues(form.getFieldsMap());
    }

    private static Map<String, String> mapFieldValues(Map<String, Field> fieldsMap) {
        Map<String, String> values = new HashMap<>();
        for (Field field : fieldsMap.values()) {
            values.put(field.getId(), getFieldValue((field)));
        }
        return values;
    }

    private static String getFieldValue(Field field) {
        // The type checks run before the generic case, so image and map fields never send their
        // raw JSON.
        if (field instanceof ImageField) {
            return formatImages((ImageField) field);
        }
        if (field instanceof MapField) {
            return formatLocation((MapField) field);
        }
        return field.getValue();
    }

    private static String formatLocation(MapField field) {
        LocationMap locationMap = new Gson().fromJson(field.getValue(), LocationMap.class);
        // A 0,0 location is sent as an empty string. Otherwise 40.4 and -3.7 are sent as
        // "40.4,-3.7".
        if (locationMap.getLatitude() == 0 && locationMap.getLongitude() == 0) {
            return "";
        }
        return locationMap.getLatitude() + "," + locationMap.getLongitude();
    }

    private static String formatImages(ImageField field) {
        final List<ImageContainer> images = new Gson().fromJson(field.getValue(), new TypeToken<List<ImageContainer>>() {
        }.getType());
        if (images.size() > 0) {
            final StringBuilder paths = new StringBuilder();
            for (ImageContainer imageContainer : images) {
                // Empty paths are skipped, so images with paths a, "" and b produce "a,b".
                if (!imageContainer.getUrlPath().isEmpty()) {
                    paths.append(imageContainer.getUrlPath()).append(",");
                }
            }
            if (paths.length() > 0) {
                // Drops the trailing comma left by the loop. The length check keeps a list of only
                // empty paths from failing here.
                paths.setLength(paths.length() - 1);
            }
            return paths.toString();
        }
        return "";
    }
}
