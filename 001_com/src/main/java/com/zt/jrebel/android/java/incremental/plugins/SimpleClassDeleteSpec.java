/*
 * Selects the source file to delete for one class by turning a dotted package name into a relative
 * folder path and matching the class's .java file name, ignoring case.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Set;
import java.util.StringTokenizer;

public class SimpleClassDeleteSpec implements DeleteSpec {

    private final String simpleName;
    private final Path packagePath;

    /**
     * Each dot-separated segment becomes a folder under an empty relative path, so pckg "a.b"
     * gives a/b. StringTokenizer skips empty segments, so an empty pckg leaves the empty path.
     */
    SimpleClassDeleteSpec(String pckg, String simpleName) {
        Path folder = Paths.get("");
        StringTokenizer tokenizer = new StringTokenizer(pckg, ".", false);
        while (tokenizer.hasMoreTokens()) {
            folder = folder.resolve(tokenizer.nextToken());
        }
        this.packagePath = folder;
        this.simpleName = simpleName;
    }

    @Override
    public Set<Kind> getFileKinds() {
        return EnumSet.of(Kind.SOURCES);
    }

    @Override
    public Path getRelativePackagePath() {
        return packagePath;
    }

    @Override
    public boolean shouldDelete(String fileName) {
        return fileName.equalsIgnoreCase(simpleName + ".java");
    }
}
