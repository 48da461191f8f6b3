/*
 * Runs NanoHTTPD request work on a pooled executor whose threads inherit the logging MDC context
 * captured when the runner was created. newInstance builds the pool and its thread factory, exec
 * submits each request, and close shuts the pool down.
 */
package com.zt.jrebel.android.http;

import com.zt.shaded.org.slf4j.MDC;

import java.io.Closeable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ExecutorAsyncRunner implements NanoHTTPD.AsyncRunner, Closeable {

    private static final int MIN_THREADS = 2;

    private static final int MAX_THREADS = Integer.MAX_VALUE;

    private final ExecutorService executor;

    public static ExecutorAsyncRunner newInstance() {
        // Captured on the calling thread because MDC is thread-local and pool threads start later.
        final Map<String, String> mdc = MDC.getCopyOfContextMap();

        // With a SynchronousQueue each task is handed straight to a thread, so a new thread is
        // made whenever none is idle; threads above two end after 60 idle seconds.
        ExecutorService executor = new ThreadPoolExecutor(MIN_THREADS, MAX_THREADS,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(final Runnable r) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mdc != null) {
                                    MDC.setContextMap(mdc);
                                }

                                r.run();
                            }
                        }, "Request Processor (#" + count.incrementAndGet() + ")");
                        // Daemon threads do not keep the JVM running after other threads end.
                        t.setDaemon(true);
                        return t;
                    }
                });
        return new ExecutorAsyncRunner(executor);
    }

    public ExecutorAsyncRunner(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void exec(Runnable code) {
        executor.execute(code);
    }

    @Override
    public void close() {
        executor.shutdown();
    }
}
