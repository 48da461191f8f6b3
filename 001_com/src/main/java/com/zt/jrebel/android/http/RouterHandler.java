/*
 * Dispatches a request to the handler registered for its exact URI, returning null for unknown
 * paths so an outer handler can answer.
 */
package com.zt.jrebel.android.http;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.Map;

public class RouterHandler implements NanoHandler {

    private static final Logger log = LoggerFactory.getLogger(RouterHandler.class);

    private final Map<String, NanoHandler> handlers;

    public RouterHandler(final Map<String, NanoHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public NanoHTTPD.Response serve(final NanoHTTPD.IHTTPSession session) throws Exception {
        String uri = session.getUri();

        // Lookup is exact: "/a/b" does not reach a handler registered at "/a".
        NanoHandler handler = handlers.get(uri);
        if (handler != null) {
            return handler.serve(session);
        }

        log.trace("Unknown request: {}", uri);
        return null;
    }
}
