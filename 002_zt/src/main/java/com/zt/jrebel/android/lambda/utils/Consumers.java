/*
 * Lets a lambda that throws checked exceptions be used as a Consumer, returning it unchanged.
 */
package com.zt.jrebel.android.lambda.utils;

import java.util.function.Consumer;

public class Consumers {

    public static <T> Consumer<T> throwing(ThrowingConsumer<T> consumer) {
        return consumer;
    }
}
