package com.selrano.kotlinkit;

public final class R {
    private R() {
    }
}
