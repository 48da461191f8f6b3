package com.zt.jrebel.android.java.incremental.plugins;

import java.nio.file.Path;
import java.util.Set;

/**
 * Names generated files to delete: the kinds of output roots, the package folder relative to
 * them and a test on the short file name.
 */
public interface DeleteSpec {

    Set<Kind> getFileKinds();

    Path getRelativePackagePath();

    /**
     * Receives the short file name only, without the package folder.
     */
    boolean shouldDelete(String fileName);

    enum Kind {
        SOURCES,
        CLASSES
    }
}
