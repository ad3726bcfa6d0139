/*
 * Holds name/value pairs in a LinkedHashMap, so toString writes them back in the order they were
 * first put. The JSONTokener constructor reads them from text and calls nextValue for each value,
 * and nextValue calls this constructor again for each nested '{'. Typed getters go through get,
 * which throws JSONException for an absent name, while the opt family returns null or a default
 * instead. stringToValue turns the tokener's unquoted words into Boolean, NULL, Integer, Long,
 * Double or the word itself, and valueToString with quote writes each value back as text.
 */
package com.pelvoria.segundamano.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An unordered set of name/value pairs read from or written as JSON text; values are
 * {@link JSONObject}, {@link JSONArray}, String, Boolean, Number or {@link #NULL}.
 */
public class JSONObject {

    /** JSON's null, told apart from a missing name. */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            // Equal to a real null as well as to itself, so NULL.equals(value) in optString and
            // valueToString covers both a missing name and JSON null in one test.
            return o == null || o == this;
        }

        @Override
        public int hashCode() {
            // A fixed hash, consistent with equals treating this one instance as the only NULL
            // value.
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * Insertion-ordered, so keys(), keySet() and toString follow the order in which names were
     * first put; putting an existing name again replaces its value without moving it.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    public JSONObject() {
    }

    public JSONObject(JSONTokener x) {
        // Leading white space is skipped; any other first character, including 0 at the end of the
        // text, is a syntax error.
        if (x.nextClean() != '{') {
            throw x.syntaxError("A JSONObject text must begin with '{'");
        }
        while (true) {
            char c = x.nextClean();
            // 0 is nextClean's end-of-text mark, e.g. the text "{" alone ends here.
            if (c == 0) {
                throw x.syntaxError("A JSONObject text must end with '}'");
            }
            if (c == '}') {
                return;
            }
            // Puts the key's first character back so nextValue sees the opening quote; an unquoted
            // key comes back through stringToValue and is turned into text, so {1:2} gets the key
            // "1".
            x.back();
            String key = x.nextValue().toString();
            c = x.nextClean();
            // Besides ':', accepts '=' and '=>' as the separator: after '=' one more character is
            // read and put back unless it is '>'.
            if (c == '=') {
                if (x.next() != '>') {
                    x.back();
                }
            } else if (c != ':') {
                throw x.syntaxError("Expected a ':' after a key");
            }
            // nextValue never returns null, so put never drops a name here, and JSON null is
            // stored as NULL.
            put(key, x.nextValue());
            // Pairs may be separated by ';' or ','; a separator right before '}' is accepted, so
            // {"a":1,} parses as one pair.
            switch (x.nextClean()) {
                case ';':
                case ',':
                    if (x.nextClean() == '}') {
                        return;
                    }
                    x.back();
                    break;
                case '}':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    public JSONObject(String source) {
        this(new JSONTokener(source));
    }

    /**
     * A null value removes the name instead of storing it, so has() then returns false; to keep a
     * JSON null, NULL must be passed.
     */
    public JSONObject put(String key, Object value) {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public Object opt(String key) {
        return key == null ? null : map.get(key);
    }

    /**
     * A stored NULL is returned like any value; only an absent name throws.
     */
    public Object get(String key) {
        Object value = opt(key);
        if (value == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return value;
    }

    public String getString(String key) {
        // Any stored value is accepted and turned into text, so a stored NULL gives "null" and a
        // number gives its digits.
        return get(key).toString();
    }

    public double getDouble(String key) {
        Object value = get(key);
        try {
            // Numbers convert directly; any other value is parsed from its text, so the string
            // "2.5" gives 2.5, while a stored NULL, whose text is "null", ends in JSONException.
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
        }
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
    }

    public JSONObject optJSONObject(String key) {
        Object value = opt(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray optJSONArray(String key) {
        Object value = opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object value = opt(key);
        // Both a missing name and JSON null give the default; any other value, numbers and nested
        // objects included, comes back as its toString.
        return value == null || NULL.equals(value) ? defaultValue : value.toString();
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Object value = opt(key);
        // Accepts real Booleans and the strings "true" and "false" in any case; a missing name
        // becomes "null" through String.valueOf and falls through to the default.
        if (Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if (Boolean.FALSE.equals(value) || "false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        return defaultValue;
    }

    public int optInt(String key) {
        Object value = opt(key);
        // Numbers are truncated by intValue; text goes through parseDouble and a cast, so "3.9"
        // gives 3, while a missing name, NULL or non-numeric text gives 0.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public int length() {
        return map.size();
    }

    /** A word outside quotes: true, false, null, a number, or else the word itself. */
    static Object stringToValue(String word) {
        // Words are compared without case, so TRUE and Null are read as literals too.
        if ("true".equalsIgnoreCase(word)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(word)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(word)) {
            return NULL;
        }
        // Needs a non-empty word; nextValue checks for that before calling.
        char first = word.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-') {
            try {
                // Without '.', 'e' or 'E' the word is read as a long and narrowed to Integer when
                // it fits: "42" gives Integer 42 and "3000000000" gives Long. Text such as "1-2",
                // or digits beyond the long range, fails to parse, reaches the catch and stays a
                // String.
                if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
                    long l = Long.parseLong(word);
                    return l == (int) l ? Integer.valueOf((int) l) : Long.valueOf(l);
                }
                return Double.valueOf(word);
            } catch (NumberFormatException ignored) {
                // not a number: kept as the word
            }
        }
        return word;
    }

    static String valueToString(Object value) {
        if (value == null || NULL.equals(value)) {
            return "null";
        }
        // These are written without quotes, each by its own toString.
        if (value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return quote(value.toString());
    }

    public static String quote(String string) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\b': sb.append("\\b"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\f': sb.append("\\f"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    // Other control characters below space become a backslash-u escape with four
                    // lowercase hex digits, e.g. character 31 is written with the digits 001f.
                    if (c < ' ') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            // A length above 1 means a pair was already written after the opening brace, so commas
            // go only between pairs.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':').append(valueToString(e.getValue()));
        }
        return sb.append('}').toString();
    }
}
