package com.zt.jrebel.android.java.incremental.plugins;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Predicate;

/**
 * Specifies which folder and types of files should be deleted
 *
 */
public class PackageDeleteSpec implements DeleteSpec {

    private final Set<DeleteSpec.Kind> kinds;
    private final Path packagePath;
    private final Predicate<String> shouldDelete;

    /**
     * @param packageName The dot separated package name of the folder to delete from
     * @param kinds The file types to delete
     * @param shouldDelete predicate referencing the short name of the file
     */
    public PackageDeleteSpec(String packageName, Set<Kind> kinds, Predicate<String> shouldDelete) {
        this.kinds = kinds;
        this.shouldDelete = shouldDelete;
        // Starts from an empty relative path so the result stays relative. For example "com.a.b"
        // gives com/a/b, an empty package name gives the empty path, and StringTokenizer skips the
        // empty tokens from "a..b".
        Path folder = Paths.get("");
        StringTokenizer tokenizer = new StringTokenizer(packageName, ".", false);
        while(tokenizer.hasMoreTokens()) {
            folder = folder.resolve(tokenizer.nextToken());
        }
        packagePath = folder;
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
    public boolean shouldDelete(String name) {
        // Receives the short file name, not the package-qualified one.
        return shouldDelete.test(name);
    }
}
