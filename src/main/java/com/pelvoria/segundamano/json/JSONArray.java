/*
 * Holds JSON values in a list and parses them from text through a JSONTokener, reading values and
 * separators until the closing bracket. Missing values become JSONObject.NULL, both when parsing
 * and in put, so a null from opt only means the index is out of range.
 */
package com.pelvoria.segundamano.json;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered sequence of JSON values.
 */
public class JSONArray {

    private final List<Object> list = new ArrayList<>();

    public JSONArray() {
    }

    public JSONArray(JSONTokener x) {
        if (x.nextClean() != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        if (x.nextClean() == ']') {
            return;
        }
        x.back();
        while (true) {
            // An empty slot, such as the middle of "[1,,2]", is stored as JSONObject.NULL, and its
            // comma is left for the separator check.
            if (x.nextClean() == ',') {
                x.back();
                list.add(JSONObject.NULL);
            } else {
                x.back();
                list.add(x.nextValue());
            }
            switch (x.nextClean()) {
                case ',':
                    // A trailing comma before the bracket, as in "[1,2,]", ends the array without
                    // adding a third element.
                    if (x.nextClean() == ']') {
                        return;
                    }
                    x.back();
                    break;
                case ']':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public JSONArray(String source) {
        this(new JSONTokener(source));
    }

    public int length() {
        return list.size();
    }

    public Object opt(int index) {
        // Returns null for a negative or too-large index instead of throwing; get turns that null
        // into a JSONException.
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    public Object get(int index) {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return value;
    }

    public String getString(int index) {
        return get(index).toString();
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public String optString(int index) {
        Object value = opt(index);
        // Both an index out of range and a JSON null give an empty string.
        return value == null || JSONObject.NULL.equals(value) ? "" : value.toString();
    }

    public JSONArray put(Object value) {
        list.add(value == null ? JSONObject.NULL : value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(JSONObject.valueToString(list.get(i)));
        }
        return sb.append(']').toString();
    }
}
