package com.oblera.crossdomain;

public final class R {

    private R() {
        // Do nothing. This class is empty and avoid instantiation
    }
}
