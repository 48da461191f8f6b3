package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.layout.BuildLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The incremental javac plugin applied to the example app (-PincrementalJavac=true) in a real Gradle build
 * (AGP 3.1.4), the app using AutoValue, reporting to the service stand-in.
 */
public class IncrementalJavacBuildTest {
  private static final String PROCESSOR = "com.google.auto.value.processor.AutoValueProcessor";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private ExampleBuild example;
  private Path sources;
  private Path classes;

  @Before
  public void setUp() throws Exception {
    example = new ExampleBuild(tmp.getRoot().toPath(), null);
    Files.write(example.dir.resolve("app/build.gradle"), ("\ndependencies {\n"
        + "    annotationProcessor 'com.google.auto.value:auto-value:1.5.3'\n"
        + "    compileOnly 'com.google.auto.value:auto-value:1.5.3'\n"
        + "}\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    sources = example.dir.resolve("app/src/main/java/com/example/jra");
    write(sources.resolve("Point.java"), "package com.example.jra;\n"
        + "@com.google.auto.value.AutoValue abstract class Point {\n"
        + "    abstract int x();\n"
        + "    static Point of(int x) { return new AutoValue_Point(x); }\n"
        + "}\n");
    classes = example.dir.resolve("app/build/intermediates/classes/debug/com/example/jra");
  }

  @After
  public void tearDown() {
    example.service.stop();
  }

  @Test
  public void javacIsSwappedAndTheSecondCompileIsIncremental() throws Exception {
    String output = compile("-Pcom.zt.jra.incrementalJavac=true");
    assertTrue(output, output.contains("Executing incremental compilation for module app"));
    assertTrue(Files.isRegularFile(classes.resolve("AutoValue_Point.class")));
    assertTrue(Files.isRegularFile(example.dir.resolve("app/build/intermediates/classes/.jrebel/debug/jrebel.compiler.data")));
    BuildLayout layout = example.layout(1).buildLayout();
    assertTrue(layout.isJrebelCompile());
    assertNull(layout.getDisabledIncReason());
    assertTrue(layout.getAnnotationProcessors().toString(), layout.getAnnotationProcessors().contains(PROCESSOR));
    assertEquals(Collections.emptyList(), layout.getUnknownAnnotationProcessors());

    FileTime r = modified(classes.resolve("R.class"));
    FileTime autoValue = modified(classes.resolve("AutoValue_Point.class"));
    FileTime activity = modified(classes.resolve("MainActivity.class"));
    // A body edit in the activity that uses a new class, and a body edit in the library (its jar must
    // count as reloadable, else the changed jar forces a full compile).
    Path mainActivity = sources.resolve("MainActivity.java");
    write(mainActivity, new String(Files.readAllBytes(mainActivity), StandardCharsets.UTF_8)
        .replace("Greeter.greeting(this)", "Greeter.greeting(this) + Extra.SUFFIX"));
    write(sources.resolve("Extra.java"), "package com.example.jra;\nclass Extra { static final String SUFFIX = \"!\"; }\n");
    Path greeter = example.dir.resolve("lib/src/main/java/com/example/jra/lib/Greeter.java");
    write(greeter, new String(Files.readAllBytes(greeter), StandardCharsets.UTF_8)
        .replace("getString(R.string.lib_greeting)", "getString(R.string.lib_greeting).trim()"));

    output = compile("-Pcom.zt.jra.incrementalJavac=true");
    assertTrue(output, output.contains("Executing incremental compilation for module app"));
    assertTrue(Files.isRegularFile(classes.resolve("Extra.class")));
    assertNotEquals(activity, modified(classes.resolve("MainActivity.class")));
    assertEquals("not recompiled", r, modified(classes.resolve("R.class")));
    assertEquals("not regenerated", autoValue, modified(classes.resolve("AutoValue_Point.class")));
    layout = example.layout(2).buildLayout();
    assertTrue(layout.isJrebelCompile());
    assertTrue(layout.getAnnotationProcessors().toString(), layout.getAnnotationProcessors().contains(PROCESSOR));

    // Without the flag the plugin leaves javac as it is and says why.
    output = compile();
    assertFalse(output, output.contains("Executing incremental compilation"));
    layout = example.layout(3).buildLayout();
    assertFalse(layout.isJrebelCompile());
    assertEquals("explicitly disabled by user", layout.getDisabledIncReason());
  }

  private String compile(String... args) throws Exception {
    String[] all = new String[args.length + 3];
    all[0] = "--info";
    all[1] = "-PincrementalJavac=true";
    System.arraycopy(args, 0, all, 2, args.length);
    all[all.length - 1] = ":app:jrebelCompileDebug";
    return example.run(all).assertSuccess().output;
  }

  private static FileTime modified(Path file) throws Exception {
    return Files.getLastModifiedTime(file);
  }

  private static void write(Path file, String text) throws Exception {
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }
}
