package com.cynedor.app;

public final class R {
    // make sure we can't initialize the class
    private R() {
    }
}
