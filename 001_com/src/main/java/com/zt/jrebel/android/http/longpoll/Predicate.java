/*
 * Tests one value; LongPollQueue.remove drops each queued event it accepts.
 */
package com.zt.jrebel.android.http.longpoll;

public interface Predicate<T> {
    boolean test(T t);
}
