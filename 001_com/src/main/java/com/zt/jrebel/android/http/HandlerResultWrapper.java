/*
 * Hook around a handler invocation that returns its result, possibly altered; Adapter just calls
 * the invocation and returns what it gives.
 */
package com.zt.jrebel.android.http;

import java.util.concurrent.Callable;

public interface HandlerResultWrapper {

    Object execute(Callable<Object> invocation) throws Exception;

    class Adapter implements HandlerResultWrapper {

        @Override
        public Object execute(Callable<Object> invocation) throws Exception {
            return invocation.call();
        }
    }
}
