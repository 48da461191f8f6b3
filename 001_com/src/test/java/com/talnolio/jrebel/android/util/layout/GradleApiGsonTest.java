/*
 * Round-trips build layout objects and error info through GradleApiGson.gson and checks equality
 * after toJson then fromJson. It also checks the exact JSON shape of the optional SDK versions.
 * One helper fills every BuildLayout setter except the SDK versions, so each test decides those.
 * Another test turns a two-level exception chain into a ThrowableInfo, then into a
 * RemoteThrowable, and compares messages and stack frames at each level.
 */
package com.talnolio.jrebel.android.util.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.jrebel.android.error.RemoteThrowable;
import com.zt.jrebel.android.error.ThrowableInfo;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GradleApiGsonTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Returns a builder that is not yet built, so a caller can add SDK versions first. Every path
   * hangs off root, which comes from a temporary folder.
   */
  private BuildLayout.Builder buildLayout(Path root) {
    Path apk = root.resolve("build/outputs/apk/debug/app-debug.apk");
    return BuildLayout.builder()
        .setGradleTimings(Collections.singletonList(
            Timing.builder().type(Timing.TOTAL).start(1000L).finish(4500L).report(true).build()))
        .setApplicationId("com.example.app")
        .setApplicationVariant("debug")
        .setApk(apk)
        .setClasspathResourcesPath(Collections.singletonList(root.resolve("build/res")))
        .setClassPath(Arrays.asList(
            ClasspathEntry.create(root.resolve("build/classes"), ClasspathEntry.Type.RELOADABLE),
            ClasspathEntry.create(root.resolve("libs/lib.jar"), ClasspathEntry.Type.NONRELOADABLE)))
        .setResourcePackage(root.resolve("build/resources.ap_"))
        .setAssetsFolder(root.resolve("src/main/assets"))
        .setManifestFiles(Collections.singletonList(root.resolve("src/main/AndroidManifest.xml")))
        .setJrebelCompile(true)
        .setAnnotationProcessors(Collections.singletonList("dagger.internal.codegen.ComponentProcessor"))
        .setUnknownAnnotationProcessors(Collections.<String>emptyList())
        .setPreheated(false)
        .setJackEnabled(false)
        .setSplitsEnabled(false)
        .setAaptGeneration("AAPT_V2")
        .setJava8Support(Java8Support.DESUGAR);
  }

  @Test
  public void layoutWrapperRoundTrips() throws IOException {
    Path root = tmp.newFolder("app").toPath();
    BuildLayout build = buildLayout(root).setMinSdkVersion(21).setTargetSdkVersion(28).build();
    // Only the folders made with newFolder exist on disk. The other paths are just recorded
    // values.
    EvaluationLayout evaluation = EvaluationLayout.builder()
        .setProjectRoot(root)
        .setRebelDataDir(tmp.newFolder(".jrebel").toPath())
        .setBuildSystemVersion("4.4")
        .setAndroidPluginVersion("3.1.4")
        .setRebelPluginVersion("2.5")
        .setSdkDir(tmp.newFolder("sdk").toPath())
        .setBuildToolsDir(tmp.getRoot().toPath().resolve("sdk/build-tools/27.0.3"))
        .setZipalignSharedObjects(false)
        .setBootClassPath(Collections.singletonList(tmp.getRoot().toPath().resolve("sdk/platforms/android-27/android.jar")))
        .setGradleFiles(Arrays.asList(root.resolve("build.gradle"), root.resolve("settings.gradle")))
        .setProjectCleanedMarkerFiles(Collections.<Path>emptyList())
        .setBuildDirectory(root.resolve("build"))
        .setCompileSdkVersion("android-27")
        .setDexerType(DexerType.D8)
        .build();
    // The wrapper nests both layouts, so one toJson call covers EvaluationLayout and BuildLayout
    // together.
    EvaluationAndBuildLayoutWrapper wrapper = EvaluationAndBuildLayoutWrapper.builder()
        .isSplitLayout(true).evaluationLayout(evaluation).buildLayout(build).build();

    // The declared class is passed to both calls, so Gson chooses how to serialise by that type
    // rather than by the runtime class.
    String json = GradleApiGson.gson.toJson(wrapper, EvaluationAndBuildLayoutWrapper.class);
    EvaluationAndBuildLayoutWrapper back = GradleApiGson.gson.fromJson(json, EvaluationAndBuildLayoutWrapper.class);

    assertEquals(wrapper, back);
    // The SDK versions take no part in equals; the service reads them in the JDK 8 wire form.
    assertTrue(json, json.contains("\"minSdkVersion\":{\"value\":21}"));
    // These two asserts are the only ones here that see the SDK values after the round trip.
    assertEquals(Optional.of(21), back.buildLayout().getMinSdkVersion());
    assertEquals(Optional.of(28), back.buildLayout().getTargetSdkVersion());
  }

  @Test
  public void unsetSdkVersionsRoundTripAsEmpty() throws IOException {
    // Neither SDK version is set, so both start empty.
    BuildLayout build = buildLayout(tmp.newFolder("app").toPath()).build();

    String json = GradleApiGson.gson.toJson(build, BuildLayout.class);
    BuildLayout back = GradleApiGson.gson.fromJson(json, BuildLayout.class);

    // An empty optional is written as an empty object, and that object must read back as empty,
    // not as null.
    assertTrue(json, json.contains("\"minSdkVersion\":{}"));
    assertEquals(Optional.empty(), back.getMinSdkVersion());
    assertEquals(Optional.empty(), back.getTargetSdkVersion());
  }

  @Test
  public void throwableInfoRoundTripsToRemoteThrowable() {
    IOException cause = new IOException("disk full");
    IllegalStateException failure = new IllegalStateException("build failed", cause);

    // The chain is failure caused by cause, two levels deep, and both levels must come through
    // with their frames.
    ThrowableInfo info = ThrowableInfo.toInfo(failure);
    String json = GradleApiGson.gson.toJson(info, ThrowableInfo.class);
    RemoteThrowable remote = GradleApiGson.gson.fromJson(json, ThrowableInfo.class).toThrowable();

    // The remote message is the class name, a colon and the original message, which is the form
    // Throwable.toString gives for the original.
    assertEquals("java.lang.IllegalStateException: build failed", remote.getMessage());
    assertEquals(frames(failure), frames(remote));
    assertEquals("java.io.IOException: disk full", remote.getCause().getMessage());
    assertEquals(frames(cause), frames(remote.getCause()));
    // The original trace comes back as text, and its first line is that same toString form.
    assertTrue(remote.getOriginalStackTrace().startsWith("java.lang.IllegalStateException: build failed"));
  }

  /**
   * Frames as class, method, file and line; the module names that JDK 9 adds are not carried.
   */
  private static List<String> frames(Throwable t) {
    // Each frame becomes a string such as a.B.run(B.java:12), with a missing file name shown as
    // null. Both sides are formatted the same way, so the lists compare element by element.
    return Arrays.stream(t.getStackTrace())
        .map(e -> e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")")
        .collect(Collectors.toList());
  }
}
