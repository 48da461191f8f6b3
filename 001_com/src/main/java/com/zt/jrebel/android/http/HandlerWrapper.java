/*
 * Decorates a NanoHandler; Router applies it to each handler when the handler is added.
 */
package com.zt.jrebel.android.http;

public interface HandlerWrapper {

    NanoHandler wrap(NanoHandler handler);
}
