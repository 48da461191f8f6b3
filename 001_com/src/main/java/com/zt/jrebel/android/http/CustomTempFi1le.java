/*
 * Temp file for NanoHTTPD backed by a file and an already opened stream, both supplied by the
 * caller; open hands back that same stream on every call.
 */
package com.zt.jrebel.android.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CustomTempFi1le implements NanoHTTPD.TempFile {

    private final File file;
    private final OutputStream out;

    public CustomTempFi1le(File file, OutputStream out) {
        this.file = file;
        this.out = out;
    }

    @Override
    public OutputStream open() throws Exception {
        return out;
    }

    @Override
    public void delete() throws Exception {
        // The stream is closed before removal, and a failed close is ignored so the delete still
        // runs.
        try {
            out.close();
        } catch (IOException ignore) {
            // ignore
        }

        file.delete();
    }

    @Override
    public File getFile() {
        return file.getAbsoluteFile();
    }
}
