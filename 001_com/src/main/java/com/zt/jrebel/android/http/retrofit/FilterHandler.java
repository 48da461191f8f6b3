/*
 * Wraps another handler and by default forwards each request to it unchanged; subclasses override
 * serve to decide when to call super.
 */
package com.zt.jrebel.android.http.retrofit;

import com.zt.jrebel.android.http.NanoHTTPD;
import com.zt.jrebel.android.http.NanoHandler;

public class FilterHandler implements NanoHandler {
    private final NanoHandler target;

    public FilterHandler(NanoHandler target) {
        this.target = target;
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) throws Exception {
        return target.serve(session);
    }
}
