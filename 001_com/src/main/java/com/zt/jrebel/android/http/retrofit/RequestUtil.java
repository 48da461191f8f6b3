/*
 * Reads exactly the number of body bytes declared by the content-length header from the session's
 * input stream.
 */
package com.zt.jrebel.android.http.retrofit;

import com.zt.jrebel.android.http.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class RequestUtil {
    public static byte[] readBody(NanoHTTPD.IHTTPSession session) throws IOException {
        String lengthStr = session.getHeaders().get("content-length");
        if (lengthStr == null) {
            throw new IllegalArgumentException("Request is missing content length");
        }

        // A non-numeric length throws NumberFormatException; a length of 0 skips the loop and
        // returns an empty array.
        int length = Integer.parseInt(lengthStr);
        if (length < 0) {
            throw new IllegalArgumentException("Invalid content length: " + lengthStr);
        }
        // Grow the body with the bytes actually received rather than the declared length.
        byte[] buffer = new byte[Math.min(length, 8192)];
        // The copy buffer is capped at 8192, so a declared 20000 bytes is read in chunks of at
        // most 8192 bytes, such as 8192, 8192 and 3616 when each read fills its request.
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        for (int read = 0; read < length;) {
            int n = session.getInputStream().read(buffer, 0, Math.min(buffer.length, length - read));
            if (n < 0) {
                throw new EOFException("Request body is shorter than content length");
            }
            out.write(buffer, 0, n);
            read += n;
        }
        return out.toByteArray();
    }
}
