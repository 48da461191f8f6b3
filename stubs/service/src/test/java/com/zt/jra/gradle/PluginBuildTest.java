package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.layout.BuildLayout;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.talnolio.jrebel.android.util.layout.EvaluationAndBuildLayoutWrapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plugin applied to the example app and library in a real Gradle build (AGP 3.1.4), reporting to
 * the service stand-in.
 */
public class PluginBuildTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private ExampleBuild example;

  @Before
  public void setUp() throws Exception {
    example = new ExampleBuild(tmp.getRoot().toPath(), null);
  }

  @After
  public void tearDown() {
    example.service.stop();
  }

  @Test
  public void appliesToTheNamedModuleAndKeepsLibraryBuildsReloadable() throws Exception {
    Path printBuildTypes = tmp.getRoot().toPath().resolve("print.gradle");
    Files.write(printBuildTypes, ("gradle.projectsEvaluated { gradle.rootProject.project(':lib').android.buildTypes.each {"
        + " println \"lib ${it.name} minify=${it.minifyEnabled} coverage=${it.testCoverageEnabled}\" } }")
        .getBytes(StandardCharsets.UTF_8));

    String output = example.run("-I", printBuildTypes.toString(), ":app:tasks", "--all").assertSuccess().output;
    assertTrue(output, output.contains("jrebelPrepareDebug") && output.contains("jrebelCompileDebug"));
    assertTrue(output, output.contains("lib staging minify=false coverage=false"));

    output = example.run("-Pcom.zt.jra.modulePath=:other", ":app:tasks", "--all").assertSuccess().output;
    assertFalse(output, output.contains("jrebelCompileDebug"));
  }

  @Test
  public void prepareReportsTheBuiltApp() throws Exception {
    example.run(":app:jrebelPrepareDebug").assertSuccess();

    Path apk = example.dir.resolve("app/build/jrebel/outputs/debug/app-debug.apk");
    try (ZipFile zip = new ZipFile(apk.toFile())) {
      assertNull("not dexed", zip.getEntry("classes.dex"));
      assertNull("not signed", zip.getEntry("META-INF/CERT.RSA"));
    }
    assertEquals(Collections.singletonList("gradleTasksFinished"), example.received());
    EvaluationAndBuildLayoutWrapper wrapper = example.layout(1);
    BuildLayout layout = wrapper.buildLayout();
    assertEquals("com.example.jra", layout.getApplicationId());
    assertEquals(apk, layout.getApk());
    assertEquals(Optional.of(15), layout.getMinSdkVersion());
    assertEquals(Optional.of(28), layout.getTargetSdkVersion());
    assertTrue(Files.isRegularFile(layout.getResourcePackage()));
    assertEquals(Arrays.asList(
        ClasspathEntry.create(example.dir.resolve("app/build/intermediates/classes/debug"), ClasspathEntry.Type.RELOADABLE),
        ClasspathEntry.create(example.dir.resolve("lib/build/intermediates/intermediate-jars/debug/classes.jar"), ClasspathEntry.Type.RELOADABLE)),
        layout.getClassPath());
    assertTrue(layout.getGradleTimings().stream().anyMatch(timing -> "packageDebug".equals(timing.name())));
    assertEquals(example.dir, wrapper.evaluationLayout().getProjectRoot());
    assertEquals("3.1.4", wrapper.evaluationLayout().getAndroidPluginVersion());
  }

  @Test
  public void plainAssembleDexesTheAppsOwnClasses() throws Exception {
    example.run(":app:assembleDebug").assertSuccess();

    try (FileSystem apk = FileSystems.newFileSystem(example.dir.resolve("app/build/outputs/apk/debug/app-debug.apk"), (ClassLoader) null)) {
      String dex = new String(Files.readAllBytes(apk.getPath("classes.dex")), StandardCharsets.ISO_8859_1);
      assertTrue("the app's own class is dexed", dex.contains("Lcom/example/jra/MainActivity;"));
      assertTrue("the library's class is dexed", dex.contains("Lcom/example/jra/lib/Greeter;"));
    }
  }

  @Test
  public void compileReportsWithoutApkCopyAndReleaseIsRefused() throws Exception {
    example.run(":app:jrebelCompileDebug").assertSuccess();

    assertFalse(Files.exists(example.dir.resolve("app/build/jrebel/outputs")));
    assertEquals(Collections.singletonList("gradleTasksFinished"), example.received());
    assertEquals("com.example.jra", example.layout(1).buildLayout().getApplicationId());

    ExampleBuild.Result release = example.run(":app:jrebelPrepareRelease");
    assertNotEquals(0, release.exitCode);
    assertTrue(release.output, release.output.contains("Debuggable build variant is required."));
  }
}
