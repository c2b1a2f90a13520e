// Stand-in for the ink kit's Logger (the kit is not served by any registry): callers only make
// one (for their class, with an optional switch) and log nothing through it.
package com.renreria.ink.utils;

public class Logger {

    public Logger(Class<?> owner) {
    }

    public Logger(Class<?> owner, boolean enabled) {
    }

}
