/*
 * Tries handlers in insertion order and returns the first non-null response, or null when none
 * answers; null handlers are dropped when added.
 */
package com.zt.jrebel.android.http;

import java.util.ArrayList;
import java.util.Collection;

public class MultiHandler implements NanoHandler {

    private final Collection<NanoHandler> handlers = new ArrayList<NanoHandler>();

    public MultiHandler addHandler(final NanoHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }

        // Returns itself so calls can be chained.
        return this;
    }

    @Override
    public NanoHTTPD.Response serve(final NanoHTTPD.IHTTPSession session) throws Exception {
        for (NanoHandler handler : handlers) {
            NanoHTTPD.Response result = handler.serve(session);
            if (result != null) {
                return result;
            }
        }

        return null;
    }
}
