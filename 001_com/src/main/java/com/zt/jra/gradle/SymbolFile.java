/*
 * Pairs a symbol file with the command-line option used to pass it on, plus the package name for
 * plain files. Package-aware files carry their package inside, so they hold a null package name.
 * exists() accepts a package-aware file on its presence alone, while a plain file also needs a
 * non-null package name.
 */
package com.zt.jra.gradle;

import java.io.File;

public class SymbolFile {
    public static SymbolFile createPackageAware(File symbols) {
        return new SymbolFile(true, null, symbols, "--input-package-aware-symbol-file");
    }

    public static SymbolFile createPackageAware2(File symbols) {
        return new SymbolFile(true, null, symbols, "--input-package-aware-symbol-file2");
    }

    public static SymbolFile create(String packageName, File symbols) {
        return new SymbolFile(false, packageName, symbols, "--input-symbol-file");
    }

    private SymbolFile(boolean packageAware, String packageName, File symbols, String option) {
        this.packageAware = packageAware;
        this.packageName = packageName;
        this.symbols = symbols;
        this.option = option;
    }

    public final String packageName;
    public final File symbols;
    public final String option;
    public final boolean packageAware;

    public boolean exists() {
        // For example, create(null, f) is never reported as existing, even when f is on disk,
        // while createPackageAware(f) depends only on f existing.
        return (packageName != null || packageAware) && symbols.exists();
    }
}
