package com.zt.jrebel.android.http.longpoll;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Allow clients to send message to any active long poll queues.
 *
 * Each active long-poll GET request will block until an event is available.
 */
public class LongPollChannels<T> implements LongPollSink<T> {
    static final Logger log = LoggerFactory.getLogger(LongPollChannels.class);
    public static final String DEFAULT_CHANNEL = "default";

    private final Map<String, LongPollQueue<T>> events = new HashMap<String, LongPollQueue<T>>();

    @Override
    public void send(String channel, T event) {
        log.debug("Adding {} to {}", event, channel);
        // The queue is looked up under the lock, but the send itself runs outside it.
        queue(channel).send(event);
    }

    public LongPollReply<T> poll(String channel) throws InterruptedException {
        return queue(channel).poll();
    }

    /**
     * Synchronized so two threads asking for the same new channel share one queue instead of each
     * creating its own. A null channel maps to the default channel. Queues are created on first
     * use and never removed.
     */
    private synchronized LongPollQueue<T> queue(String channel) {
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
        }

        LongPollQueue<T> queue = events.get(channel);
        if (queue == null) {
            queue = new LongPollQueue<T>();
        }
        events.put(channel, queue);
        return queue;
    }
}
