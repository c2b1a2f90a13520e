// Stand-in for the ink kit's Logger (the kit is not served by any registry): it only keeps
// its owner's tag and switch, since no caller logs through it.
package com.renreria.ink.utils;

public class Logger {

    private final String tag;
    private final boolean enabled;

    public Logger(Class<?> owner) {
        this(owner, true);
    }

    public Logger(Class<?> owner, boolean enabled) {
        this.tag = owner.getSimpleName();
        this.enabled = enabled;
    }

}
