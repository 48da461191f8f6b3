package com.zt.jra.gradle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.json.PreheatCommand;
import com.talnolio.jrebel.android.util.json.Timing;
import com.talnolio.jrebel.android.util.layout.BuildLayout;
import com.talnolio.jrebel.android.util.layout.EvaluationAndBuildLayoutWrapper;
import com.talnolio.jrebel.android.util.layout.EvaluationLayout;
import com.talnolio.jrebel.android.util.layout.GradleApiGson;
import com.zt.jrebel.android.error.ThrowableInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plugin's calls to the service stand-in in a real Gradle build of the example (AGP 3.1.4): split
 * layout, preheat, isolated build directory and fatal failure.
 */
public class ServiceCallsBuildTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private ExampleBuild example;

  @After
  public void tearDown() {
    if (example != null) {
      example.service.stop();
    }
  }

  @Test
  public void splitLayoutWithIsolatedBuildDir() throws Exception {
    example = new ExampleBuild(tmp.getRoot().toPath(), null);
    Path isolated = tmp.newFolder("isolated").toPath();
    Path generated = example.dir.resolve("app/build/generated");
    Path stale = Files.createDirectories(generated.resolve("source/stale")).resolve("Stale.java");
    Files.write(stale, "class Stale {}".getBytes(StandardCharsets.UTF_8));
    Path restoreTmp = stale.resolveSibling("Stale.java.jrebelRestoreTmp");
    Files.write(restoreTmp, "class Stale {}".getBytes(StandardCharsets.UTF_8));
    Path aptWork = Files.createDirectories(generated.resolve("source/apt/debug.jrebelapt")).resolve("Gen.java");
    Files.write(aptWork, "class Gen {}".getBytes(StandardCharsets.UTF_8));

    example.run("-Pcom.zt.jra.sendSplitLayout=true", "-Pcom.zt.jra.isolatedBuildDir=" + isolated, ":app:jrebelPrepareDebug")
        .assertSuccess();

    assertEquals(Arrays.asList("gradleEvaluated", "gradleTasksFinished"), example.received());
    EvaluationLayout evaluation = read(1, EvaluationLayout.class);
    assertEquals(isolated.resolve("app/build"), evaluation.getBuildDirectory());
    assertEquals(Arrays.asList(
        example.dir.resolve("build/jrebel/project-cleaned.marker"),
        example.dir.resolve("app/build/jrebel/project-cleaned.marker"),
        example.dir.resolve("lib/build/jrebel/project-cleaned.marker")),
        evaluation.getProjectCleanedMarkerFiles());
    EvaluationAndBuildLayoutWrapper wrapper = example.layout(2);
    assertTrue(wrapper.isSplitLayout());
    assertNull(wrapper.evaluationLayout());
    assertEquals(isolated.resolve("app/build/jrebel/outputs/debug/app-debug.apk"), wrapper.buildLayout().getApk());

    // Generated sources of both modules are mirrored back; the incremental compiler's work dir stays.
    String buildConfig = "source/buildConfig/debug/com/example/jra/BuildConfig.java";
    assertArrayEquals(Files.readAllBytes(isolated.resolve("app/build/generated").resolve(buildConfig)),
        Files.readAllBytes(generated.resolve(buildConfig)));
    assertTrue(Files.isRegularFile(example.dir.resolve("lib/build/generated/source/buildConfig/debug/com/example/jra/lib/BuildConfig.java")));
    assertFalse(Files.exists(stale));
    assertTrue("a path the filter rejects stays, and its folder with it", Files.exists(restoreTmp));
    assertTrue(Files.exists(aptWork));
  }

  @Test
  public void preheatBuildTakesTheWaitOutOfTheBuildTimeAndStopFails() throws Exception {
    example = new ExampleBuild(tmp.getRoot().toPath(), PreheatCommand.BUILD);
    // A slow service: the wait between the plugin's start and the preheat answer grows by 5 s.
    Path slow = tmp.getRoot().toPath().resolve("slow.gradle");
    Files.write(slow, "gradle.projectsEvaluated { Thread.sleep(5000) }".getBytes(StandardCharsets.UTF_8));

    String output = example.run("-I", slow.toString(), ":app:jrebelPrepareDebug").assertSuccess().output;

    assertEquals(Collections.singletonList("gradleTasksFinished"), example.received());
    BuildLayout layout = example.layout(1).buildLayout();
    assertTrue(layout.isPreheated());
    // The plugin's Total runs from the build start it read before the wait; Gradle's own build time
    // is measured from the rewound start.
    Timing total = layout.getGradleTimings().stream().filter(t -> "Total".equals(t.type())).findFirst().get();
    Matcher took = Pattern.compile("BUILD SUCCESSFUL in (?:(\\d+)m )?(\\d+)s").matcher(output);
    assertTrue(output, took.find());
    long gradleMs = ((took.group(1) == null ? 0 : Long.parseLong(took.group(1))) * 60 + Long.parseLong(took.group(2))) * 1000;
    assertTrue("Total " + (total.finish() - total.start()) + " ms, Gradle " + gradleMs + " ms",
        total.finish() - total.start() - gradleMs > 4000);

    example.service.stop();
    example = new ExampleBuild(tmp.newFolder("stop").toPath(), PreheatCommand.STOP);
    ExampleBuild.Result stopped = example.run(":app:jrebelPrepareDebug");
    assertNotEquals(0, stopped.exitCode);
    assertTrue(stopped.output, stopped.output.contains("Stopping preheated Gradle build"));
    assertEquals(Collections.emptyList(), example.received());
  }

  @Test
  public void fatalFailureIsReported() throws Exception {
    example = new ExampleBuild(tmp.getRoot().toPath(), null);
    // A regular file where the incremental javac keeps the real generated sources during a processor
    // run: the compiler cannot clean it for its full compile and fails with an internal error, which
    // the plugin's error handler reports.
    Path tmpProc = Files.createDirectories(example.dir.resolve("app/build/generated/source/apt")).resolve("debug.jrebeltmp");
    Files.write(tmpProc, new byte[0]);

    ExampleBuild.Result result = example.run("-PincrementalJavac=true", "-Pcom.zt.jra.incrementalJavac=true", ":app:jrebelCompileDebug");

    assertNotEquals(0, result.exitCode);
    assertTrue(result.output, result.output.contains(":app:compileDebugJavaWithJavac FAILED"));
    assertEquals(Collections.singletonList("gradleFatalFailure"), example.received());
    ThrowableInfo failure = read(1, ThrowableInfo.class);
    String notADirectory = "Parameter 'directory' is not a directory: '" + tmpProc + "'";
    assertEquals("com.zt.jrebel.android.java.incremental.IncJavacFailedException", failure.type());
    assertEquals("java.lang.IllegalArgumentException: " + notADirectory, failure.message());
    assertTrue(failure.stackTrace().stream().anyMatch(e ->
        e.declaringClass().equals("com.zt.jra.gradle.incremental.JrJavacAction") && e.methodName().equals("execute")));
    assertEquals("java.lang.IllegalArgumentException", failure.cause().type());
    assertEquals(notADirectory, failure.cause().message());
    assertTrue(failure.cause().stackTrace().stream().anyMatch(e ->
        e.declaringClass().equals("com.zt.jrebel.android.java.incremental.JavaIncrementalCompiler")
            && e.methodName().equals("setupForFreshCompilation")));
  }

  private <T> T read(int n, Class<T> type) throws Exception {
    Path file = example.service.getReceivedFiles().get(n - 1);
    return GradleApiGson.gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), type);
  }
}
