/*
 * HTTP server that passes every request to one NanoHandler and uses an ExecutorAsyncRunner for
 * request threads. By default it binds to the loopback address on port 0, so the system picks a
 * free port.
 */
package com.zt.jrebel.android.http;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class HandlerServer extends NanoHTTPD {

    private static final Logger log = LoggerFactory.getLogger(HandlerServer.class);

    private static final InetSocketAddress LOOPBACK_SOCKET_ADDRESS = getLoopbackSocketAddress();

    private static InetSocketAddress getLoopbackSocketAddress() {
        try {
            // getByName(null) yields the loopback address, which keeps the default server local.
            return new InetSocketAddress(InetAddress.getByName(null), 0);
        }
        catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    private final NanoHandler handler;

    public HandlerServer(final NanoHandler handler) {
        this(LOOPBACK_SOCKET_ADDRESS, handler, null);
    }

    public HandlerServer(final InetSocketAddress endpoint, final NanoHandler handler, final TempFileManagerFactory tempFileManagerFactory) {
        super(endpoint, ExecutorAsyncRunner.newInstance(), tempFileManagerFactory);
        this.handler = handler;
    }

    @Override
    public Response serve(final IHTTPSession session) {
        try {
            return handler.serve(session);
        }
        catch (Exception e) {
            // Checked handler exceptions are rethrown unchecked because serve here cannot declare
            // them.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void stop() {
        log.debug("Stopping.");

        try {
            // The executor is closed in finally, so worker threads are shut down even when the
            // base stop fails.
            super.stop();
        } finally {
            ((ExecutorAsyncRunner)asyncRunner).close();
        }
    }
}
