/*
 * Lets a lambda that throws checked exceptions be used as a Runnable, returning it unchanged.
 */
package com.zt.jrebel.android.lambda.utils;

public class Runnables {

    public static Runnable throwing(ThrowingRunnable throwing) {
        return throwing;
    }
}
