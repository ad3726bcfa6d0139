/*
 * Represents a string-valued attribute: putInto adds the stored value to the base JSON under the
 * second entry of a name table decoded once at class load. getKey returns the first table entry
 * rather than the constructor's key, and getText returns the stored value.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

public class StringAttribute extends BaseAttribute {
    // Obfuscated string table, XOR-decoded on class load.
    private static final String[] STRINGS = {
            decode("X~\u007fnT"),
            decode("WwdeP^\\q`Z")
    };

    private final String value;

    public StringAttribute(final String keyIn, final String valueIn, final boolean isCustomIn, final DelayedEmitter delayedEmitter, final TrackWrapper trackWrapperIn) {
        super(keyIn, isCustomIn, delayedEmitter, trackWrapperIn);
        this.value = valueIn;
    }

    /**
     * Each character is XORed with a key picked by its index mod 5, cycling through 58, 18, 16, 13
     * and 63; index 7 gives 7 % 5 = 2, so key 16.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void putInto(final JSONObject json) throws JSONException {
        super.putInto(json);
        json.put(STRINGS[1], this.value);
    }

    @Override
    public String getKey() {
        return STRINGS[0];
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String getText() {
        return this.value;
    }
}
