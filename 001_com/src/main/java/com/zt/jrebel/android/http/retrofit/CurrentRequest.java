package com.zt.jrebel.android.http.retrofit;

import com.zt.jrebel.android.http.NanoHTTPD;

/**
 * Access to the currently active request.
 *
 * Implementation is based on ThreadLocal variables, so if you need to start a
 * new thread that need access to the request, you need to copy the active instance
 * of the request by calling CurrentRequest.get() from the original thread,
 * and then do the following in the new/async thread:
 *
 * CurrentRequest.requests.set(iHttpSession);
 * ...
 * CurrentRequest.requests.remove();
 */
public class CurrentRequest {
    /**
     * Package-private so the adapter can set the session around a handler call and clear it in a
     * finally block.
     */
    static final ThreadLocal<NanoHTTPD.IHTTPSession> requests = new ThreadLocal<NanoHTTPD.IHTTPSession>();

    public static NanoHTTPD.IHTTPSession get() {
        return requests.get();
    }
}
