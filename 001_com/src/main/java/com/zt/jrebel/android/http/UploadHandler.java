/*
 * Base for handlers that accept exactly one uploaded file sent by PUT or POST. serve parses the
 * body into a map of saved file paths and checks that exactly one file arrived. It then passes
 * that file and the start time to the subclass's serve, and deletes every saved file afterwards.
 */
package com.zt.jrebel.android.http;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class UploadHandler implements NanoHandler {

    private static final Logger log = LoggerFactory.getLogger(UploadHandler.class);

    @Override
    public NanoHTTPD.Response serve(final NanoHTTPD.IHTTPSession session) throws Exception {
        long started = System.currentTimeMillis();

        NanoHTTPD.Method method = session.getMethod();
        // Other methods return null so another handler can take the request.
        if (!NanoHTTPD.Method.PUT.equals(method) && !NanoHTTPD.Method.POST.equals(method)) {
            return null;
        }

        Map<String, String> files = new HashMap<String, String>();

        try {
            try {
                // Parse failures become responses here instead of exceptions: I/O errors give a
                // 500 with the trace, and ResponseExceptions keep their own status and message.
                session.parseBody(files);
            }
            catch (IOException ioe) {
                log.error("ParseBody failed", ioe);

                return new NanoHTTPD.Response(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: " + ExceptionUtils.getStacktrace(ioe));
            }
            catch (NanoHTTPD.ResponseException re) {
                return new NanoHTTPD.Response(re.getStatus(), "text/plain", re.getMessage());
            }

            log.trace("Files found: {}", files);

            // Zero files or several files raise IllegalArgumentException, which propagates to the
            // caller.
            if (files.isEmpty()) {
                throw new IllegalArgumentException("File was not uploaded.");
            }
            else if (files.size() > 1) {
                throw new IllegalArgumentException("Multiple files were uploaded.");
            }

            String path = files.values().iterator().next();

            return serve(session, new File(path), started);
        } finally {
            // Runs even if the subclass throws, so the subclass must finish with the file before
            // returning and cannot keep it.
            delete(files.values());
        }
    }

    protected abstract NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, File file, long started) throws Exception;

    private static void delete(final Collection<String> files) {
        for (String path : files) {
            if (path != null) {
                File file = new File(path);
                if (!file.exists()) {
                    log.trace("File was not found: {}", path);
                }
                else if (file.delete()) {
                    log.trace("Deleted {}", path);
                }
                else {
                    log.error("Could not delete {}", path);
                }
            }
        }
    }
}
