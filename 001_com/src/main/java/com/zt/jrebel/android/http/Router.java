/*
 * Collects path-to-handler mappings, wrapping each handler with the current HandlerWrapper, and
 * produces a RouterHandler that looks them up. The map is shared, not copied, so later additions
 * are visible to handlers already created.
 */
package com.zt.jrebel.android.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Router {

    private final Map<String,NanoHandler> handlers = new ConcurrentHashMap<String, NanoHandler>();

    private HandlerWrapper wrapper = new HandlerWrapper() {

        @Override
        public NanoHandler wrap(final NanoHandler handler) {
            return handler;
        }
    };

    public Router addHandler(final String path, final NanoHandler handler) {
        if (handler != null) {
            handlers.put(toRootPath(path), wrapper.wrap(handler));
        }

        return this;
    }

    public Router addMap(final Map<String,NanoHandler> handlers) {
        for (Map.Entry<String,NanoHandler> e : handlers.entrySet()) {
            addHandler(e.getKey(), e.getValue());
        }

        return this;
    }

    public Router setWrapper(final HandlerWrapper wrapper) {
        // Only affects handlers added afterwards; existing entries keep their earlier wrapping.
        this.wrapper = wrapper;
        return this;
    }

    public RouterHandler createHandler() {
        return new RouterHandler(handlers);
    }

    /**
     * Example: "status" becomes "/status", while "/status" stays unchanged.
     */
    private static String toRootPath(final String path) {
        if (!path.startsWith("/")) {
            return "/" + path;
        }

        return path;
    }
}
