package com.zt.jrebel.android.java.incremental;

import com.zt.shaded.com.github.javaparser.ast.CompilationUnit;

import java.io.File;

/**
 * A Java source file together with its parsed syntax tree.
 */
public class JavaSourceFile {

    private final File location;
    private final CompilationUnit ast;

    public JavaSourceFile(File location, CompilationUnit ast) {
        this.location = location;
        this.ast = ast;
    }

    public File getLocation() {
        return location;
    }

    public CompilationUnit getAST() {
        return ast;
    }

    /**
     * Only ".java" files (in any letter case) are parsed.
     */
    public static boolean shouldParse(File file) {
        String name = file.getName();
        // The length check rejects a file named just ".java"; "Foo.JAVA" is accepted too.
        return name.length() > 5 && name.regionMatches(true, name.length() - 5, ".java", 0, 5);
    }
}
