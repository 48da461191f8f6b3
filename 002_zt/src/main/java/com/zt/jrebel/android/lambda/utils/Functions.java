/*
 * Lets a lambda that throws checked exceptions be used as a Function, returning it unchanged.
 */
package com.zt.jrebel.android.lambda.utils;

import java.util.function.Function;

public class Functions {

    public static <T, R> Function<T, R> throwing(ThrowingFunction<T, R> function) {
        return function;
    }
}
