/*
 * Passes a request to its target only when the request's HTTP method equals the configured one;
 * for any other method serve returns null without calling the target.
 */
package com.zt.jrebel.android.http.retrofit;

import com.zt.jrebel.android.http.NanoHTTPD;
import com.zt.jrebel.android.http.NanoHandler;

public class HttpMethodHandler extends FilterHandler {
    private final NanoHTTPD.Method method;

    public HttpMethodHandler(NanoHandler target, NanoHTTPD.Method method) {
        super(target);
        this.method = method;
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) throws Exception {
        if (session.getMethod() == method) {
            return super.serve(session);
        }
        return null;
    }
}
