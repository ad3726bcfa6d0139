/*
 * Adds a string value, set once in the constructor, to the id and name passed to IdNameViewModel.
 */
package com.oblera.domain.search.viewmodel;

public class IdNameValueViewModel extends IdNameViewModel {

    private final String value;

    public IdNameValueViewModel(int id, String name, String value) {
        super(id, name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
