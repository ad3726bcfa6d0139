package com.renvivan.vibbo.myads;

public final class R {
    private R() {
        // empty
    }
}
