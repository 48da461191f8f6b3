/*
 * Gson factory that picks the adapter for the two error value types, so a Gson instance registered
 * with it can read and write throwable snapshots and their stack frames. Any other type is
 * declined.
 */
package com.zt.jrebel.android.error;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;

/**
 * Gson type adapter factory that maps ThrowableInfo and ElementInfo to each type's own
 * typeAdapter.
 */
public final class AutoValueGson_ErrorTypeAdapterFactory extends ErrorTypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // isAssignableFrom also matches subclasses, so a concrete ThrowableInfo subtype gets the
        // same adapter.
        if (ThrowableInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ThrowableInfo.typeAdapter(gson);
        }
        if (ElementInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ElementInfo.typeAdapter(gson);
        }
        // Returning null tells Gson this factory doesn't handle the type, so Gson goes on to its
        // other factories.
        return null;
    }
}
