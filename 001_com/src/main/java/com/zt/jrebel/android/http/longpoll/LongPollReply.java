package com.zt.jrebel.android.http.longpoll;

/**
 * Wrapper for event reply in long poll queue.
 */
public class LongPollReply<T> {
    public final T event;

    public LongPollReply(T event) {
        this.event = event;
    }

    /**
     * Package-private: only code in this package can make an empty reply, used as the nop marker.
     */
    LongPollReply() {
        this.event = null;
    }

    @Override
    public String toString() {
        // Prints "null" for a nop reply.
        return String.valueOf(event);
    }
}
