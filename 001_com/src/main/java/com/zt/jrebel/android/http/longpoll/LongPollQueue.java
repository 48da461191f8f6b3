package com.zt.jrebel.android.http.longpoll;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * A fifo queue where client GET item to poll the list.
 */
public class LongPollQueue<T> {
    static final Logger log = LoggerFactory.getLogger(LongPollQueue.class);
    private static final long SLEEP_DURATION = 1000 * 60;

    private final LongPollReply<T> nopEvent;
    private final BlockingQueue<LongPollReply<T>> events = new LinkedBlockingDeque<LongPollReply<T>>();

    public LongPollQueue() {
        nopEvent = new LongPollReply<T>();
    }

    public void send(T event) {
        events.add(new LongPollReply<T>(event));
    }

    /**
     * Blocks up to one minute. It returns the next event, or the shared nop reply (event is null)
     * when nothing arrives in time.
     */
    public LongPollReply<T> poll() throws InterruptedException {
        // This guarantees that the events queue will return something,
        // or the nopEvent if it is empty.
        events.add(nopEvent);
        // If the queue was empty this takes back the nop just added. Otherwise it takes the oldest
        // real event and the nop stays queued.
        LongPollReply<T> result = events.poll();
        // A nop left behind by an earlier poll is skipped here so one stale nop does not end the
        // wait at once.
        if (result == null || result == nopEvent) {
            // Wait for events (or wait for a nop that has accumulated elsewhere).
            result = events.poll(SLEEP_DURATION, TimeUnit.MILLISECONDS);
        }
        if (result == null) {
            // Just send nop when timing out.
            result = nopEvent;
        }
        return result;
    }

    /**
     * Removes queued events that match the predicate. Nop replies are never passed to the
     * predicate and are never removed.
     */
    public void remove(Predicate<T> predicate) {
        Iterator<LongPollReply<T>> it = events.iterator();
        while (it.hasNext()) {
            LongPollReply<T> reply = it.next();
            if (reply.event != null && predicate.test(reply.event)) {
                it.remove();
            }
        }
    }
}
