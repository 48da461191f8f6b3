/*
 * Captures a throwable's printed stack trace as text by printing it into an in-memory writer that
 * flushes on each line.
 */
package com.zt.jrebel.android.http;

import java.io.PrintWriter;
import java.io.StringWriter;

class ExceptionUtils {

    /**
     * The full printStackTrace text, causes included.
     */
    static String getStacktrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        return sw.toString();
    }
}
