package com.renvivan.adplacementmanager.json.loader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Base for strategies that turn a site name into raw JSON text, with a shared helper that drains a
 * reader into a string.
 */
public abstract class JsonLoader {
    protected static final String JSON_EXT = ".json";

    public abstract String loadJSON(Context context, String site);

    /**
     * Reads every line and joins them with the line breaks removed; the buffered reader is closed
     * in every case, which also closes the wrapped stream, and a failure to close is swallowed so
     * it cannot hide the result or an earlier error.
     */
    protected String extractFromReader(InputStreamReader reader) throws IOException {
        BufferedReader bufReader = null;
        StringBuilder buffer = new StringBuilder();
        try {
            bufReader = new BufferedReader(reader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    // Ignore exception closing reader
                }
            }
        }
        return buffer.toString();
    }
}
