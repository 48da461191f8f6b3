// Example project used to try the plugin: the library's only class.
package com.example.jra.lib;

import android.content.Context;

public final class Greeter {
    private Greeter() {
    }

    public static String greeting(Context context) {
        // Uses the library's own R, so lib_greeting comes from lib's resources.
        return context.getString(R.string.lib_greeting);
    }
}
