/*
 * Runs JavaCompiler.compile repeatedly on a temporary source tree and asserts which class files
 * each build wrote. Writes are detected by modification time. written() lists class files whose
 * time differs from OLD, then restamps them all, so each call reports only what was written since
 * the previous stamp. Each test passes a MemoryCache backed by a HashMap, whose computeIfAbsent
 * keeps one JavaIncrementalCompiler per key across builds; a fresh map forces a new instance that
 * must load saved state. The tests cover body versus API edits, inlined constants, deletions,
 * failed builds, a changed option list, and annotation processors.
 */
package com.zt.jrebel.android.java.incremental;

import com.google.auto.value.processor.AutoValueProcessor;
import com.zt.jrebel.android.java.AnnotationProcessorSupportLevel;
import com.zt.jrebel.android.java.MemoryCache;
import com.zt.jrebel.android.java.incremental.tools.BuildFailure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JavaCompilerTest {

    /**
     * Every class file is stamped with this time after a build, so a later build shows which class
     * files it wrote.
     */
    private static final FileTime OLD = FileTime.fromMillis(1_000_000_000L);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test sets these fields before calling write or compile; the write helpers resolve paths
     * against src.
     */
    private File src;
    private Set<File> classpath;
    private File classes;

    @Test
    public void compilesIncrementallyAcrossBuildsAndCompilerInstances() throws Exception {
        src = tmp.newFolder("src");
        classpath = Collections.singleton(tmp.newFolder("lib"));
        // Not created here; stampClasses returns early while the folder does not exist yet.
        classes = new File(tmp.getRoot(), "build/classes");
        write("a/Api.java", "package a; public class Api { public int value() { return 1; } }");
        write("a/User.java", "package a; public class User { int use() { return new Api().value(); } }");
        write("a/Other.java", "package a; public class Other { int other() { return 2; } }");
        write("a/Consts.java", "package a; public class Consts { public static final int LIMIT = 5; }");
        write("a/ConstUser.java", "package a; public class ConstUser { int limit() { return Consts.LIMIT; } }");
        Map<String, JavaIncrementalCompiler> instances = new HashMap<>();
        // computeIfAbsent keeps the first compiler made for a key and hands it back on later
        // builds, so this map acts as the in-memory cache.
        MemoryCache<JavaIncrementalCompiler> cache = instances::computeIfAbsent;

        compile(cache, Collections.emptyList());
        assertEquals(set("Api", "User", "Other", "Consts", "ConstUser"), written());
        // The first build saves compiler.data under build/.jrebel/classes, next to the output
        // folder.
        assertTrue(new File(tmp.getRoot(), "build/.jrebel/classes/compiler.data").isFile());

        write("a/Api.java", "package a; public class Api { public int value() { return 3; } }");
        compile(cache, Collections.emptyList());
        // Only the body of value() changes (1 to 3). Api is rewritten, but User, which calls
        // value(), is left alone.
        assertEquals("a body-only change reaches no dependent", set("Api"), written());

        write("a/Api.java", "package a; public class Api { public int value() { return 3; } public int twice() { return 6; } }");
        compile(cache, Collections.emptyList());
        // Adding twice() changes Api's public members, so User is recompiled too, while Other and
        // Consts are not.
        assertEquals("an API change reaches the dependents", set("Api", "User"), written());

        write("a/Consts.java", "package a; public class Consts { public static final int LIMIT = 6; }");
        compile(cache, Collections.emptyList());
        // javac inlines LIMIT into ConstUser, so ConstUser must be recompiled even though its
        // source did not change; call() then returns 6 from the fresh class file.
        assertEquals(set("Consts", "ConstUser"), written());
        assertEquals(6, call("a.ConstUser", "limit"));

        assertTrue(new File(src, "a/Other.java").delete());
        compile(cache, Collections.emptyList());
        // Deleting a source writes nothing and removes that source's class file.
        assertEquals(set(), written());
        assertFalse(new File(classes, "a/Other.class").exists());

        // Saved so the class file can be compared byte for byte after the failing build.
        byte[] userClass = Files.readAllBytes(new File(classes, "a/User.class").toPath());
        write("a/User.java", "package a; public class User { int use() { return new Api().missing(); } }");
        try {
            compile(cache, Collections.emptyList());
            fail("the compile error must fail the build");
        } catch (BuildFailure expected) {
        }
        assertArrayEquals("the failed build is rolled back", userClass, Files.readAllBytes(new File(classes, "a/User.class").toPath()));

        write("a/User.java", "package a; public class User { long use() { return new Api().value() + 1; } }");
        // A fresh map gives a new compiler instance, which must rebuild its state from
        // compiler.data to write only User.
        Map<String, JavaIncrementalCompiler> newInstances = new HashMap<>();
        compile(newInstances::computeIfAbsent, Collections.emptyList());
        assertEquals("a new compiler loads the saved state and stays incremental", set("User"), written());

        // Adding -g changes the options, so every remaining class is rebuilt; Other is absent
        // because its source was deleted.
        compile(newInstances::computeIfAbsent, Collections.singletonList("-g"));
        assertEquals("a changed compiler spec builds everything", set("Api", "User", "Consts", "ConstUser"), written());
    }

    @Test
    public void failedBuildInTheSameCompilerKeepsTheCommittedApiHashes() throws Exception {
        src = tmp.newFolder("src");
        classpath = Collections.singleton(tmp.newFolder("lib"));
        classes = new File(tmp.getRoot(), "build/classes");
        write("a/Api.java", "package a; public class Api { public int value() { return 1; } }");
        write("a/User.java", "package a; public class User { int use() { return new Api().value(); } }");
        Map<String, JavaIncrementalCompiler> instances = new HashMap<>();
        // Unlike the other tests, forceSerialization is false here, and every build reuses the
        // same map entry.
        compile(instances::computeIfAbsent, Collections.emptyList(), false);
        write("a/Api.java", "package a; public class Api { public int value() { return 1; } public int twice() { return 2; } }");
        compile(instances::computeIfAbsent, Collections.emptyList(), false);
        // Nothing was stamped after the first build, so this set covers the output of both builds.
        assertEquals(set("Api", "User"), written());

        write("a/User.java", "package a; public class User { int use() { return new Api().missing(); } }");
        try {
            compile(instances::computeIfAbsent, Collections.emptyList(), false);
            fail("the compile error must fail the build");
        } catch (BuildFailure expected) {
        }
        write("a/User.java", "package a; public class User { int use() { return new Api().twice(); } }");
        compile(instances::computeIfAbsent, Collections.emptyList(), false);
        // Stamps without asserting, so the next written() sees only the last build.
        stampClasses();
        write("a/Api.java", "package a; public class Api { public int value() { return 3; } public int twice() { return 2; } }");
        compile(instances::computeIfAbsent, Collections.emptyList(), false);
        // Only value()'s body changes (1 to 3), and twice() keeps its signature, so User, which
        // calls twice(), must not be written.
        assertEquals("a body-only change after the failed build reaches no dependent", set("Api"), written());
    }

    @Test
    public void deletedConstantReaderLeavesTheDependents() throws Exception {
        src = tmp.newFolder("src");
        classpath = Collections.singleton(tmp.newFolder("lib"));
        classes = new File(tmp.getRoot(), "build/classes");
        write("a/Consts.java", "package a; public class Consts { public static final int LIMIT = 5; }");
        write("a/Reader.java", "package a; public class Reader { int limit() { return Consts.LIMIT; } }");
        Map<String, JavaIncrementalCompiler> instances = new HashMap<>();
        compile(instances::computeIfAbsent, Collections.emptyList());

        // Reader is deleted in the same build as a change to the constant it reads.
        assertTrue(new File(src, "a/Reader.java").delete());
        write("a/Consts.java", "package a; public class Consts { public static final int LIMIT = 6; }");
        compile(instances::computeIfAbsent, Collections.emptyList());
        // Reader comes back without reading LIMIT, so the next change to LIMIT should no longer
        // reach it.
        write("a/Reader.java", "package a; public class Reader { }");
        compile(instances::computeIfAbsent, Collections.emptyList());
        stampClasses();
        write("a/Consts.java", "package a; public class Consts { public static final int LIMIT = 7; }");
        compile(instances::computeIfAbsent, Collections.emptyList());
        assertEquals("the deleted reader no longer depends on the constant", set("Consts"), written());
    }

    @Test
    public void regeneratesProcessorOutputOfChangedClassesOnly() throws Exception {
        src = tmp.newFolder("src");
        // Finds the AutoValue jar from its class's code source. The jar serves as the classpath
        // for the annotation and as the -processorpath, while -s sends generated sources to
        // build/generated.
        File autoValue = new File(AutoValueProcessor.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        classpath = Collections.singleton(autoValue);
        classes = new File(tmp.getRoot(), "build/classes");
        File generated = tmp.newFolder("build", "generated");
        List<String> opts = Arrays.asList("-processorpath", autoValue.getAbsolutePath(), "-s", generated.getAbsolutePath());
        write("a/Point.java", "package a; import com.google.auto.value.AutoValue; @AutoValue public abstract class Point {"
                + " abstract int x(); static Point of(int x) { return new AutoValue_Point(x); } }");
        write("a/Plain.java", "package a; public class Plain { }");
        Map<String, JavaIncrementalCompiler> instances = new HashMap<>();

        CompilerResult result = compile(instances::computeIfAbsent, opts);
        // An empty disableReason shows that this processor setup kept the result free of any
        // disable reason.
        assertFalse(result.disableReason().isPresent());
        assertEquals(set("Point", "AutoValue_Point", "Plain"), written());

        write("a/Point.java", "package a; import com.google.auto.value.AutoValue; @AutoValue public abstract class Point {"
                + " abstract int x(); abstract int y(); static Point of(int x, int y) { return new AutoValue_Point(x, y); } }");
        compile(instances::computeIfAbsent, opts);
        // Plain is untouched. The regenerated AutoValue_Point source now has y(), and both it and
        // Point are recompiled.
        assertEquals(set("Point", "AutoValue_Point"), written());
        assertTrue(new String(Files.readAllBytes(new File(generated, "a/AutoValue_Point.java").toPath()), StandardCharsets.UTF_8).contains("int y()"));

        // Dropping @AutoValue must remove both the generated source and its compiled class.
        write("a/Point.java", "package a; public abstract class Point { abstract int x(); }");
        compile(instances::computeIfAbsent, opts);
        assertEquals(set("Point"), written());
        assertFalse(new File(generated, "a/AutoValue_Point.java").exists());
        assertFalse(new File(classes, "a/AutoValue_Point.class").exists());
    }

    @Test
    public void unknownProcessorFallsBackToFullJavac() throws Exception {
        // Compiles a processor with the system javac into its own folder, then registers it in
        // META-INF/services so javac discovers it from -processorpath.
        File processorPath = tmp.newFolder("processor");
        src = tmp.newFolder("processor-src");
        write("p/NoopProcessor.java", "package p; import java.util.Set; import javax.annotation.processing.*;"
                + " import javax.lang.model.element.TypeElement;"
                + " @SupportedAnnotationTypes(\"*\") public class NoopProcessor extends AbstractProcessor {"
                + " public boolean process(Set<? extends TypeElement> a, RoundEnvironment r) { return false; }"
                + " public javax.lang.model.SourceVersion getSupportedSourceVersion() {"
                + " return javax.lang.model.SourceVersion.latestSupported(); } }");
        // javac's run returns 0 on success, so a nonzero value fails before the build under test.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", processorPath.getPath(),
                new File(src, "p/NoopProcessor.java").getPath()));
        write(processorPath, "META-INF/services/javax.annotation.processing.Processor", "p.NoopProcessor\n");
        // src is pointed at a new folder, so the processor's source is not part of the build under
        // test.
        src = tmp.newFolder("src");
        classpath = Collections.singleton(tmp.newFolder("lib"));
        classes = new File(tmp.getRoot(), "build/classes");
        write("a/Plain.java", "package a; public class Plain { }");

        CompilerResult result = compile(new HashMap<String, JavaIncrementalCompiler>()::computeIfAbsent,
                Arrays.asList("-processorpath", processorPath.getAbsolutePath()));

        // The build still produces Plain.class, but no compiler.data is saved, matching the
        // fallback the disable reason reports.
        assertEquals("Unknown annotation processor(s): p.NoopProcessor", result.disableReason().orElse(null));
        assertTrue(new File(classes, "a/Plain.class").isFile());
        assertFalse(new File(tmp.getRoot(), "build/.jrebel/classes/compiler.data").exists());
    }

    private CompilerResult compile(MemoryCache<JavaIncrementalCompiler> cache, List<String> extraOpts) throws IOException {
        return compile(cache, extraOpts, true);
    }

    /**
     * Walks src on every call, so a deleted source drops out of the set passed to the compiler.
     */
    private CompilerResult compile(MemoryCache<JavaIncrementalCompiler> cache, List<String> extraOpts, boolean forceSerialization) throws IOException {
        Set<File> sources;
        try (Stream<Path> files = Files.walk(src.toPath())) {
            sources = files.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toSet());
        }
        return JavaCompiler.compile("test", sources, Collections.emptySet(), classpath, Collections.emptySet(),
                classes, extraOpts, AnnotationProcessorSupportLevel.getSupportedSet(false, false), "UTF-8",
                false, false, forceSerialization, true, false, cache);
    }

    /**
     * Simple names of the class files written by the last build.
     */
    private Set<String> written() throws IOException {
        // A file still stamped OLD was not written since the last stamp. A name such as
        // AutoValue_Point.class becomes AutoValue_Point. Names are simple, which works because
        // every test class lives in package a.
        try (Stream<Path> files = Files.walk(classes.toPath())) {
            return files.filter(p -> p.toString().endsWith(".class"))
                    .filter(p -> !OLD.equals(lastModified(p)))
                    .map(p -> p.getFileName().toString().replace(".class", ""))
                    .collect(Collectors.toCollection(TreeSet::new));
        } finally {
            // Restamps in finally, so the next call starts from a clean baseline even if the walk
            // fails.
            stampClasses();
        }
    }

    private void stampClasses() throws IOException {
        // Before the first build the output folder may not exist yet.
        if (!classes.exists()) {
            return;
        }
        try (Stream<Path> files = Files.walk(classes.toPath())) {
            // The stream is cast to Iterable to loop over it, because setLastModifiedTime throws
            // IOException, which cannot escape a lambda.
            for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                if (!OLD.equals(lastModified(p))) {
                    Files.setLastModifiedTime(p, OLD);
                }
            }
        }
    }

    /**
     * Wraps the IOException so the method can be used inside stream lambdas.
     */
    private static FileTime lastModified(Path p) {
        try {
            return Files.getLastModifiedTime(p);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object call(String className, String method) throws Exception {
        // The null parent makes the class load only from the classes folder; the loader is closed
        // after the call.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes.toURI().toURL()}, null)) {
            Class<?> type = loader.loadClass(className);
            Method m = type.getDeclaredMethod(method);
            // limit() is package-private, and the class comes from a different loader than this
            // test, so access must be granted explicitly.
            m.setAccessible(true);
            return m.invoke(type.getDeclaredConstructor().newInstance());
        }
    }

    private void write(String path, String content) throws IOException {
        write(src, path, content);
    }

    private void write(File root, String path, String content) throws IOException {
        // Creates the package folders, such as a or META-INF/services, before writing.
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // A later second of modification time, so the change is seen even within one second.
        file.setLastModified(System.currentTimeMillis() + 2000 * counter++);
    }

    /**
     * Starts at 1, so successive writes are stamped now+2s, now+4s and so on, always ahead of the
     * previous write.
     */
    private int counter = 1;

    /**
     * A TreeSet matches the type written() returns and prints names sorted in failure messages.
     */
    private static Set<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }
}
