/*
 * Serves one request; callers treat a null response as not handled.
 */
package com.zt.jrebel.android.http;

public interface NanoHandler {

    NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) throws Exception;
}
