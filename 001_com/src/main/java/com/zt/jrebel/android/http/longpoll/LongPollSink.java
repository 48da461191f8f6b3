package com.zt.jrebel.android.http.longpoll;

/**
 * Add long poll event to channel.
 */
public interface LongPollSink<T> {
    /**
     * Send a long poll event.
     * @param channel  route this to the give channel (null is default)
     * @param event  any non-null object
     */
    void send(String channel, T event);
}
