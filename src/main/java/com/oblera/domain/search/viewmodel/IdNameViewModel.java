package com.oblera.domain.search.viewmodel;

public class IdNameViewModel {

    private final int id;
    private final String name;

    public IdNameViewModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
