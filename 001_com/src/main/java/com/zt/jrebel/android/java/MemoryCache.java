package com.zt.jrebel.android.java;

import java.util.function.Function;

/**
 * In memory caching hook
 */
@FunctionalInterface
public interface MemoryCache<T> {
    /**
     * Load content identified by the lookup key if not already present in the cache.
     *
     * @param key lookup key
     * @param loader a function providing {@code key} content if not already present
     * @return the cached content, or the content created by {@code loader}
     */
    T get(String key,Function<String,T> loader);
}
