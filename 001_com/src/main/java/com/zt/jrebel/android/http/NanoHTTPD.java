package com.zt.jrebel.android.http;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * NanoHTTPD 2.1 with the three changes this package relies on: a constructor taking the endpoint,
 * runner and temp file factory; a runner field that subclasses can read; and temp files that
 * expose their File.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    protected final AsyncRunner asyncRunner;

    /**
     * A null factory keeps the default temp files; port 0 listens on a free port.
     */
    public NanoHTTPD(InetSocketAddress endpoint, AsyncRunner asyncRunner, TempFileManagerFactory tempFileManagerFactory) {
        // The endpoint must be resolved, because getAddress() returns null for an unresolved
        // InetSocketAddress.
        super(endpoint.getAddress().getHostAddress(), endpoint.getPort());
        // The runner is also kept here, so subclasses can read the same runner the base class
        // uses.
        this.asyncRunner = asyncRunner;
        setAsyncRunner(asyncRunner);
        if (tempFileManagerFactory != null) {
            setTempFileManagerFactory(tempFileManagerFactory);
        }
    }

    public interface TempFile extends fi.iki.elonen.NanoHTTPD.TempFile {

        File getFile();

        @Override
        default String getName() {
            // The temp file's name is the absolute path of its File.
            return getFile().getAbsolutePath();
        }
    }
}
