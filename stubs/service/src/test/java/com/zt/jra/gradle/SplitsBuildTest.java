package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.layout.BuildLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example app with ABI and density splits (-PapkSplits=true) and the dexcount plugin
 * (-Pdexcount=true), prepared once on each AGP version that runs here, each time for another device:
 * the layout names the split the plugin's Splits picks, and the dexcount tasks are disabled.
 */
public class SplitsBuildTest {
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  private static final List<ExampleBuild> examples = new ArrayList<>();
  /** AGP version -> the build's output. */
  private static final Map<String, String> outputs = new LinkedHashMap<>();
  private static String singleOutput;

  @BeforeClass
  public static void build() throws Exception {
    Path printEnabled = tmp.getRoot().toPath().resolve("print.gradle");
    Files.write(printEnabled, ("gradle.taskGraph.whenReady { graph -> graph.allTasks.findAll { it.name ==~ /count.*DexMethods/ }"
        + ".each { println \"dexcount ${it.name} enabled=${it.enabled}\" } }").getBytes(StandardCharsets.UTF_8));
    String sdk = System.getenv("ANDROID_HOME") != null ? System.getenv("ANDROID_HOME") : ExampleBuild.REPO.resolve("build/android-sdk").toString();

    // ABI preference order first, then the density closest to the device's (300 dpi: xhdpi).
    build("3.1.4", printEnabled, "-Pcom.zt.jra.deviceAbis=x86,arm64-v8a", "-Pcom.zt.jra.deviceDensity=300");
    // No device density: the split without a density filter.
    build("3.0.1", printEnabled, "-Pcom.zt.jra.deviceAbis=arm64-v8a");
    // An ABI the app has no split for is passed over.
    build("2.3.0", printEnabled, "-Pcom.zt.jra.deviceAbis=armeabi-v7a,x86", "-Pcom.zt.jra.deviceDensity=160",
        "-Pcom.zt.jra.aapt2Binary=" + sdk + "/build-tools/27.0.3/aapt2");
    // One output: the count task is named after the variant alone.
    singleOutput = examples.get(0).run("-I", printEnabled.toString(), "-Pdexcount=true", ":app:jrebelPrepareDebug").assertSuccess().output;
  }

  private static void build(String agp, Path printEnabled, String... device) throws Exception {
    ExampleBuild example = new ExampleBuild(tmp.newFolder(agp).toPath(), null);
    examples.add(example);
    List<String> args = new ArrayList<>(Arrays.asList("-PagpVersion=" + agp, "-PapkSplits=true", "-Pdexcount=true", "-I", printEnabled.toString()));
    args.addAll(Arrays.asList(device));
    args.add(":app:jrebelPrepareDebug");
    outputs.put(agp, example.run(args.toArray(new String[0])).assertSuccess().output);
  }

  @AfterClass
  public static void stop() {
    for (ExampleBuild example : examples) {
      example.service.stop();
    }
  }

  @Test
  public void layoutNamesTheSplitMatchingTheDevice() throws Exception {
    assertSplit(examples.get(0), "app-xhdpiX86-debug.apk", "app/build/intermediates/res/debug/resources-xhdpiX86Debug.ap_");
    assertSplit(examples.get(1), "app-arm64-v8a-debug.apk", "app/build/intermediates/res/debug/resources-arm64-v8aDebug.ap_");
    assertSplit(examples.get(2), "app-mdpiX86-debug.apk", "app/build/intermediates/res/resources-mdpiX86-debug.ap_");
  }

  private static void assertSplit(ExampleBuild example, String apk, String resourcePackage) throws Exception {
    BuildLayout layout = example.layout(1).buildLayout();
    assertEquals(example.dir.resolve("app/build/jrebel/outputs/debug").resolve(apk), layout.getApk());
    assertTrue(layout.getApk().toString(), Files.isRegularFile(layout.getApk()));
    assertEquals(example.dir.resolve(resourcePackage), layout.getResourcePackage());
    assertTrue(Files.isRegularFile(layout.getResourcePackage()));
    assertTrue(layout.isSplitsEnabled());
  }

  @Test
  public void dexcountTasksAreDisabled() {
    for (Map.Entry<String, String> build : outputs.entrySet()) {
      // 2 ABIs x (2 densities + none); the name holds the output's name, which differs by version
      assertEquals(build.getKey(), 6, assertDisabled(build.getValue()));
    }
    assertEquals(1, assertDisabled(singleOutput));
    assertTrue(singleOutput, singleOutput.contains(":app:countDebugDexMethods SKIPPED"));
  }

  private static int assertDisabled(String output) {
    Matcher task = Pattern.compile("dexcount (\\S+) enabled=(\\w+)").matcher(output);
    int count = 0;
    for (; task.find(); count++) {
      assertEquals(task.group(1), "false", task.group(2));
      assertTrue(output, output.contains(":app:" + task.group(1) + " SKIPPED"));
    }
    return count;
  }
}
