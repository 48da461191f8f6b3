package com.zt.jrebel.android.java.incremental.plugins;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Deletes files in the package folder of a class; subclasses decide by the simple class name and
 * the file name. "a.b.Outer$Inner" gives the folder a/b and the simple name "Outer$Inner".
 */
public abstract class SiblingDeleteSpec implements DeleteSpec {

    private final Set<Kind> kinds;
    private final Path packagePath;
    private final String simpleName;

    /**
     * Only source files are matched unless the kinds are given explicitly.
     */
    public SiblingDeleteSpec(String className) {
        this(className, EnumSet.of(Kind.SOURCES));
    }

    public SiblingDeleteSpec(String className, Set<Kind> kinds) {
        this.kinds = kinds;
        // With no dot lastIndexOf gives -1, so the simple name is the whole name and the folder
        // stays the empty path.
        int lastDot = className.lastIndexOf('.');
        this.simpleName = className.substring(lastDot + 1);
        Path folder = Paths.get("");
        if (lastDot > 0) {
            // StringTokenizer skips empty segments, so "a..b.C" still gives the folder a/b.
            StringTokenizer tokenizer = new StringTokenizer(className.substring(0, lastDot), ".", false);
            while (tokenizer.hasMoreTokens()) {
                folder = folder.resolve(tokenizer.nextToken());
            }
        }
        this.packagePath = folder;
    }

    @Override
    public Set<Kind> getFileKinds() {
        return kinds;
    }

    @Override
    public Path getRelativePackagePath() {
        return packagePath;
    }

    @Override
    public boolean shouldDelete(String fileName) {
        return shouldDelete(simpleName, fileName);
    }

    public abstract boolean shouldDelete(String simpleName, String fileName);
}
