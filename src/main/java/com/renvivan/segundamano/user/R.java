package com.renvivan.segundamano.user;

public final class R {

    private R() {
        // do not instantiate
    }
}
