/*
 * Builds the ordered lookup keys for a category with up to two levels of subcategory. Values are
 * trimmed and blanks become null. A level is dropped when the level above it is missing, so keys
 * never skip a level. getKeys lists the keys from most specific down to the bare "*" wildcard.
 */
package com.renvivan.adplacementmanager.model;

import java.util.ArrayList;
import java.util.List;

public class Section {

    private static final String KEY_WILDCARD = "*";
    private static final String KEY_SEP = "_";
    private final String categoryId;
    private final String subcategory1Id;
    private final String subcategory2Id;

    public Section(String categoryId, String subcategory1Id, String subcategory2Id) {
        this.categoryId = trimTonull(categoryId);
        // For example, Section(" ", "a") keeps neither level, so its only key is "*".
        this.subcategory1Id = this.empty(this.categoryId) ? null : trimTonull(subcategory1Id);
        this.subcategory2Id = this.empty(this.subcategory1Id) ? null : trimTonull(subcategory2Id);
    }

    public Section(String categoryId, String subcategory1Id) {
        this(categoryId, subcategory1Id, null);
    }

    public Section(String categoryId) {
        this(categoryId, null);
    }

    public Section() {
        this(null);
    }

    /**
     * Joins the parts with "_"; with no parts the result is the empty string.
     */
    private String buildKey(String... params) {
        StringBuilder key = new StringBuilder();
        if (params != null && params.length > 0) {
            key.append(params[0]);
            for (int i = 1; i < params.length; i++) {
                key.append(KEY_SEP).append(params[i]);
            }
        }
        return key.toString();
    }

    private boolean empty(String value) {
        return trimTonull(value) == null;
    }

    /**
     * Whitespace-only input counts as absent, so "  " and null are treated alike everywhere in the
     * class.
     */
    private String trimTonull(String value) {
        return value == null || "".equals(value.trim()) ? null : value.trim();
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * For ("news","sports","ft") the order is news_sports_ft, news_*_ft, *_sports_ft, *_*_ft,
     * news_sports, *_sports, news, then *; because "*" is always last, a map entry keyed "*" acts
     * as the default.
     */
    public List<String> getKeys() {
        List<String> keys = new ArrayList<String>();
        if (!this.empty(subcategory2Id)) {
            keys.add(buildKey(categoryId, subcategory1Id, subcategory2Id));
            keys.add(buildKey(categoryId, KEY_WILDCARD, subcategory2Id));
            keys.add(buildKey(KEY_WILDCARD, subcategory1Id, subcategory2Id));
            keys.add(buildKey(KEY_WILDCARD, KEY_WILDCARD, subcategory2Id));
        }
        if (!this.empty(subcategory1Id)) {
            keys.add(buildKey(categoryId, subcategory1Id));
            keys.add(buildKey(KEY_WILDCARD, subcategory1Id));
        }
        if (!this.empty(this.categoryId)) {
            keys.add(categoryId);
        }
        keys.add(KEY_WILDCARD);
        return keys;
    }

    public String getSubcategory1Id() {
        return subcategory1Id;
    }

    public String getSubcategory2Id() {
        return subcategory2Id;
    }

    @Override
    public String toString() {
        return "Section{" +
                "categoryId='" + categoryId + '\'' +
                ", subcategory1Id='" + subcategory1Id + '\'' +
                ", subcategory2Id='" + subcategory2Id + '\'' +
                '}';
    }
}
