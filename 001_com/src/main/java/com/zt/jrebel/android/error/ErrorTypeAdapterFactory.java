/*
 * Returns the implementing factory for callers to register with Gson, without naming that class.
 */
package com.zt.jrebel.android.error;

import com.zt.shaded.com.google.gson.TypeAdapterFactory;

public abstract class ErrorTypeAdapterFactory implements TypeAdapterFactory {
    public static TypeAdapterFactory create() {
        return new AutoValueGson_ErrorTypeAdapterFactory();
    }
}
