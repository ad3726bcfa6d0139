/*
 * Walks a string with one index. next returns 0 at the end, and back steps one character back,
 * which JSONObject's constructor and nextValue use to peek at a character and read it again.
 * nextValue looks at the first non-blank character and reads either a quoted string, an object or
 * array through their constructors, or an unquoted word that JSONObject.stringToValue converts.
 */
package com.pelvoria.segundamano.json;

/**
 * Reads JSON text into {@link JSONObject}, {@link JSONArray}, String, Boolean, Number or
 * {@link JSONObject#NULL}.
 */
public class JSONTokener {

    private final String source;
    private int index;

    public JSONTokener(String source) {
        // A null source reads as empty, so the first next() returns 0.
        this.source = source == null ? "" : source;
    }

    public boolean more() {
        return index < source.length();
    }

    public char next() {
        // At the end the index is not advanced, so repeated calls keep returning 0.
        return more() ? source.charAt(index++) : 0;
    }

    public void back() {
        if (index > 0) {
            index--;
        }
    }

    /** Next character that is not white space, or 0 at the end. */
    public char nextClean() {
        char c;
        do {
            c = next();
        } while (c != 0 && c <= ' ');
        return c;
    }

    /** Characters up to the closing quote, with the escapes undone. */
    public String nextString(char quote) {
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = next();
            // The end of text and raw line breaks inside a string are errors; line breaks must be
            // escaped.
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            c = next();
            switch (c) {
                case 'b': sb.append('\b'); break;
                case 't': sb.append('\t'); break;
                case 'n': sb.append('\n'); break;
                case 'f': sb.append('\f'); break;
                case 'r': sb.append('\r'); break;
                case 'u':
                    // The four hex digits are read directly from the source, and the index is
                    // moved past them; fewer than four characters left, or digits that are not
                    // hex, make an illegal escape.
                    if (index + 4 > source.length()) {
                        throw syntaxError("Illegal escape");
                    }
                    try {
                        sb.append((char) Integer.parseInt(source.substring(index, index + 4), 16));
                    } catch (NumberFormatException e) {
                        throw syntaxError("Illegal escape");
                    }
                    index += 4;
                    break;
                case '"': case '\'': case '\\': case '/': sb.append(c); break;
                default: throw syntaxError("Illegal escape");
            }
        }
    }

    public Object nextValue() {
        char c = nextClean();
        switch (c) {
            case '"':
            case '\'':
                return nextString(c);
            case '{':
                back();
                return new JSONObject(this);
            case '[':
                back();
                return new JSONArray(this);
            default:
                break;
        }
        // An unquoted word: true, false, null or a number.
        StringBuilder sb = new StringBuilder();
        // Collects characters until a control character, the end (0) or a delimiter such as ',',
        // '}', ']', ':' or a quote; the delimiter is put back for the caller to read.
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        // At the end next() did not move the index, so there is nothing to put back.
        if (c != 0) {
            back();
        }
        String word = sb.toString().trim();
        // A value position holding a delimiter right away, as in {"a":}, stops at once and leaves
        // an empty word.
        if (word.isEmpty()) {
            throw syntaxError("Missing value");
        }
        return JSONObject.stringToValue(word);
    }

    public JSONException syntaxError(String message) {
        // The message ends with the current position in the source.
        return new JSONException(message + " at " + index);
    }
}
