/*
 * Parses small sources with the shaded JavaParser and checks the name getTopLevelClassName picks:
 * the public type qualified by its package, a bare name when there is no package, and null when no
 * type is declared.
 */
package com.zt.jrebel.android.java.incremental.ast;

import com.zt.shaded.com.github.javaparser.JavaParser;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AstUtilsTest {

    @Test
    public void topLevelClassNameIsThePublicTypeAndSkipsStrayDeclarations() throws Exception {
        // Helper comes before Main and stray semicolons surround it, so the result shows the
        // public type wins regardless of order.
        assertEquals("a.Main", AstUtils.getTopLevelClassName(parse("package a; ; class Helper { } public class Main { }")));
        assertEquals("Helper", AstUtils.getTopLevelClassName(parse("; class Helper { } ;")));
        assertNull(AstUtils.getTopLevelClassName(parse("package a;")));
    }

    private static com.zt.shaded.com.github.javaparser.ast.CompilationUnit parse(String source) throws Exception {
        return JavaParser.parse(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
    }
}
