package com.zt.jrebel.android.lambda.utils;

import java.util.function.Supplier;

public class Suppliers {

    /**
     * Returns a supplier that calls the given one on its first get() only, and returns that value
     * from then on; safe to share between threads.
     */
    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        return new Supplier<T>() {
            // Set after value; reading true here also makes value visible, so value needs no
            // volatile.
            private volatile boolean done;
            private T value;

            @Override
            public T get() {
                if (!done) {
                    synchronized (this) {
                        if (!done) {
                            // If this throws, done stays false and the next get() retries.
                            value = supplier.get();
                            done = true;
                        }
                    }
                }
                return value;
            }
        };
    }
}
