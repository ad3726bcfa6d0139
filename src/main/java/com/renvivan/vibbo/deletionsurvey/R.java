package com.renvivan.vibbo.deletionsurvey;

public final class R {
    private R() {
        // empty
    }
}
