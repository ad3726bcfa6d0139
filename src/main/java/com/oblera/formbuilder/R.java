package com.oblera.formbuilder;

public final class R {
    private R() {}
}
