/*
 * Gson-mapped validation constraint holding a type, a value and a message. It can also take the
 * type and value from a property map when the plain strings are empty.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ConstraintDto {

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    @SerializedName("message")
    private String message;

    @SerializedName("property")
    private Map<String, String> property = new HashMap<>();

    public ConstraintDto() {
        type = "";
        value = "";
        message = "";
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        // When type is empty and the property map has entries, the key of the first map entry is
        // used instead. For example, type "" with property {"max": "10"} gives "max". With several
        // entries, HashMap does not fix which one comes first.
        return isBlankStringSentOrHasNoProperty(type) ? property.entrySet().iterator().next().getKey() : type;
    }

    public String getValue() {
        // This falls back the same way as getType, so the example above gives "10".
        return isBlankStringSentOrHasNoProperty(value) ? property.entrySet().iterator().next().getValue() : value;
    }

    private boolean isBlankStringSentOrHasNoProperty(String property) {
        // The check uses the parameter, which shadows the map field; the map is reached through
        // this.
        return property.isEmpty() && !this.property.isEmpty();
    }

    public ConstraintDto(String type, String value, String message) {
        this.type = type;
        this.value = value;
        this.message = message;
    }
}
