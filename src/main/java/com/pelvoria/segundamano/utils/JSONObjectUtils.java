package com.pelvoria.segundamano.utils;

import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONObjectUtils {

    /**
     * Any exception from parsing counts as invalid, so this method never throws.
     */
    public static boolean isJSONValid(String uri) {
        try {
            new JSONObject(uri);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Convierte un jsonArray a una Collection de Java
     *
     * @param jsonArray El JsonArray con los datos a convertir
     *
     * @return Una collection con los datos del JsonArray
     */
    public static List toList(JSONArray jsonArray) throws JSONException {
        // Elements are added as they are, so nested arrays or objects stay JSONArray or
        // JSONObject, unlike in toMap.
        List list = new ArrayList<Object>();

        for (int i=0; i < jsonArray.length(); i++) {
            list.add(jsonArray.get(i));
        }

        return list;
    }


    /**
     * Convierte un jsonObject de java a un diccionario para acceder a los datos por claves
     *
     * @param jsonObject El objeto json con los datos a convertir.
     *
     * @return Un map con los datos del JSONObject
     */
    public static Map toMap(JSONObject jsonObject) throws JSONException {
        // Nested objects are converted recursively, so depth grows with nesting. Arrays go through
        // toList, so objects inside arrays are not converted.
        Map map = new HashMap();
        Iterator keys   = jsonObject.keys();

        while(keys.hasNext()){
            // A key that is not a String would throw ClassCastException here.
            String key      = (String) keys.next();
            Object value    = jsonObject.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }

            map.put(key, value);
        }

        return map;
    }
}
