/*
 * Flattens a form into a map from field id to a string value for sending. Image and map fields
 * hold JSON in their value, which is parsed with Gson and reduced to a comma-separated string.
 * Every other field's value is copied as it is.
 */
package com.oblera.formrepository.form.mapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapper to convert the fields into a map of values.
 */
public class FieldsValueMapper {
    /**
     * A HashMap keeps no field order, and two fields with the same id leave only the later one.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> getFormValues(Map<String, Field> fields) {
        Map<String, String> values = new HashMap<>();

        for (Field field : fields.values()) {
            if (field instanceof ImageField) {
                values.put(field.getId(), getImagesToSend((ImageField)field));
            } else if (field instanceof MapField) {
                values.put(field.getId(), getLocationToSend((MapField)field));
            } else {
                values.put(field.getId(), field.getValue());
            }
        }

        return values;
    }

    /**
     * The value is read as a JSON list of image containers, and non-empty url paths are joined
     * with commas. Example: paths "a", "" and "b" give "a,b". A null or empty list gives "".
     */
    private static String getImagesToSend(ImageField field) {
        String valueString = field.getValue();
        final Gson gson = new Gson();
        Type listType = new TypeToken<List<ImageContainer>>() {
        }.getType();
        List<ImageContainer> list = gson.fromJson(valueString, listType);
        StringBuilder pathList = new StringBuilder();

        if (list != null && list.size() > 0) {
            for (ImageContainer item : list) {
                if (!item.getUrlPath().isEmpty()) {
                    pathList.append(item.getUrlPath());
                    pathList.append(",");
                }
            }

            // Trims the trailing comma, guarded because every path may have been empty.
            if (pathList.length() > 0) {
                pathList.setLength(pathList.length() - 1);
            }

            return pathList.toString();
        }

        return "";
    }

    /**
     * The value is read as a JSON location. Coordinates are sent only when both latitude and
     * longitude are non-zero, so a latitude of exactly 0 gives "". Example: 40.4 and -3.7 give
     * "40.4,-3.7".
     */
    private static String getLocationToSend(MapField field) {
        String valueString = field.getValue();
        String locationToSend = "";
        final Gson gson = new Gson();
        LocationMap location = gson.fromJson(valueString, LocationMap.class);
        if(location != null) {
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                locationToSend = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
            }
        }

        return locationToSend;
    }

    /**
     * Only the fields in form.getFieldsMap() are included.
     */
    public static Map<String, String> map(Form form) {
        return getFormValues(form.getFieldsMap());
    }
}
