/*
 * One page of a multi-page form: its id, title, fields, the ids of the neighbouring pages, and
 * which field is current. The shorter constructors fill missing ids with empty strings, so callers
 * see an empty string rather than null for an absent previous page or current field.
 */
package com.oblera.formbuilder.entities;

import java.util.List;

public class FormPage {
    private String currentPageId;
    private String title;
    private List<Field> fields;
    private String previousPage;
    private String nextPage;
    private String currentField;

    public FormPage(String currentPageId, String title, String currentField, List<Field> fields, String previousPage, String nextPage) {
        this.currentPageId = currentPageId;
        this.title = title;
        this.fields = fields;
        this.previousPage = previousPage;
        this.nextPage = nextPage;

        // currentField must not be null. An empty id on a non-empty page picks the first field, so
        // fields a and b give a; with no fields it stays empty.
        if (currentField.isEmpty() && fields.size() > 0) {
            this.currentField = fields.get(0).getId();
        } else {
            this.currentField = currentField;
        }
    }

    public FormPage(String currentPageId, String title, List<Field> fields, String previousPage, String nextPage) {
        this(currentPageId, title, "", fields, previousPage, nextPage);
    }

    public FormPage(String currentPageId, String title, List<Field> fields, String nextPage) {
        this(currentPageId, title, "", fields, "", nextPage);
    }

    public FormPage(String currentPageId, String title, String currentField, List<Field> fields, String nextPage) {
        this(currentPageId, title, currentField, fields, "", nextPage);
    }

    public String getCurrentField() {
        return currentField;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getNextPage() {
        return nextPage;
    }

    public String getPreviousPage() {
        return previousPage;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentField(String currentField) {
        this.currentField = currentField;
    }
}
