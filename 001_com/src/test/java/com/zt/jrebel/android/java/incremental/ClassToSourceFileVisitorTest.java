/*
 * Compiles a source with an inner class, an anonymous class, a local class and a second top-level
 * class whose name starts with $. Each class file is fed through the visitor with code skipped,
 * and afterwards a source path is registered for a.Outer only. The lookups check that the nested
 * names resolve to that path while the separate top-level class stays unmapped.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.shaded.org.objectweb.asm.ClassReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ClassToSourceFileVisitorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nestedLocalAndAnonymousClassesMapToTheSourceOfTheirTopLevelClass() throws Exception {
        File source = new File(tmp.newFolder("a"), "Outer.java");
        Files.write(source.toPath(), ("package a; public class Outer { class Inner { Runnable r = new Runnable() {"
                + " public void run() { class Local { } } }; } }"
                + " class $Generated_Outer { }").getBytes(StandardCharsets.UTF_8));
        File classes = tmp.newFolder("classes");
        // Exit code 0 means javac compiled without errors. The classes folder then holds Outer,
        // Outer$Inner, Outer$Inner$1, Outer$Inner$1$1Local and $Generated_Outer.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), source.getPath()));
        ParserCache cache = new ParserCache(false);

        try (Stream<Path> files = Files.walk(classes.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                // ASM gives internal names with slashes, so they are turned into the dotted form
                // the cache lookups use. SKIP_CODE leaves out method bodies, so only class-level
                // data reaches the visitor.
                reader.accept(new ClassToSourceFileVisitor(null, reader.getClassName().replace('/', '.'), cache), ClassReader.SKIP_CODE);
            }
        }
        // No path existed while the visitors ran, so the nested classes can only resolve through
        // a.Outer at lookup time.
        cache.addJavaSourcePathToClassName(source.getAbsolutePath(), "a.Outer");

        assertEquals(source.getAbsolutePath(), cache.getSourcePathFromClassName("a.Outer$Inner"));
        assertEquals(source.getAbsolutePath(), cache.getSourcePathFromClassName("a.Outer$Inner$1"));
        assertEquals(source.getAbsolutePath(), cache.getSourcePathFromClassName("a.Outer$Inner$1$1Local"));
        // This class is compiled from Outer.java but is top-level, and no path was registered
        // under its name, so it maps to nothing.
        assertNull(cache.getSourcePathFromClassName("a.$Generated_Outer"));
    }
}
