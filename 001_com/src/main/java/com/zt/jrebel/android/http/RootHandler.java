/*
 * Outermost request handler that logs each request and its duration. It turns any throwable from
 * the wrapped handler into a 500 response with the stack trace, and a null result into a 404.
 * Subclasses can move chosen URIs to trace-level logging and can change both fallback responses.
 */
package com.zt.jrebel.android.http;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;

public class RootHandler implements NanoHandler {

    private static final Logger log = LoggerFactory.getLogger(RootHandler.class);

    private final NanoHandler handler;

    public RootHandler(final NanoHandler handler) {
        this.handler = handler;
    }

    @Override
    public NanoHTTPD.Response serve(final NanoHTTPD.IHTTPSession session) {
        long start = System.currentTimeMillis();

        NanoHTTPD.Method method = session.getMethod();
        String uri = session.getUri();
        boolean trace = isTrace(uri);
        if (trace) {
            log.trace("---> HTTP {} {}", method, uri);
        } else {
            log.debug("---> HTTP {} {}", method, uri);
        }

        NanoHTTPD.Response result;
        try {
            result = handler.serve(session);
        }
        catch (Throwable t) {
            log.error("Failed to serve request at {}", uri, t);
            result = handleFailure(t);
        }

        // Checked after the catch, so an overridden handleFailure that returns null also falls
        // back to 404.
        if (result == null) {
            log.debug("Handler returned null for {}", uri);
            result = handleNull();
        }

        long duration = System.currentTimeMillis() - start;

        if (trace) {
            log.trace("<--- HTTP {} {} ({}ms)", result.getStatus().getRequestStatus(), uri, duration);
        } else {
            log.debug("<--- HTTP {} {} ({}ms)", result.getStatus().getRequestStatus(), uri, duration);
        }

        return result;
    }

    /**
     * The default logs every request at debug level; override it to move noisy URIs down to trace.
     */
    protected boolean isTrace(String uri) {
        return false;
    }

    protected NanoHTTPD.Response handleFailure(final Throwable t) {
        return new NanoHTTPD.Response(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", getStackTrace(t));
    }

    protected NanoHTTPD.Response handleNull() {
        return new NanoHTTPD.Response(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Not Found");
    }

    /**
     * Renders the full trace, including causes, in the form printStackTrace writes it.
     */
    protected static String getStackTrace(final Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        return sw.getBuffer().toString();
    }
}
