package com.renreria.ink.library;

public final class R {
    public R() {
    }
}
