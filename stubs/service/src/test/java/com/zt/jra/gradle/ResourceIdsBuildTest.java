package com.zt.jra.gradle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.layout.BuildLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Resource ids pinned across builds of the example: with AGP's own aapt2 (3.1.4) through the
 * --emit-ids/--stable-ids files, and with the plugin's compile task and link action on the forked-aapt2
 * path (2.3.0, and 3.1.4 with aapt v1), for which the service stand-in hands out Debian's aapt2.
 */
public class ResourceIdsBuildTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private ExampleBuild example;

  @After
  public void tearDown() {
    if (example != null) {
      example.service.stop();
    }
  }

  @Test
  public void stockAapt2KeepsIdsUntilBuildToolsOrInputsChange() throws Exception {
    example = new ExampleBuild(tmp.getRoot().toPath(), null);
    Path syms = Paths.get(example.service.getProperties().get("com.zt.jra.jrebelDataDir")).resolve("resources-debug.ap_.syms");

    example.run(":app:jrebelPrepareDebug").assertSuccess();
    assertFalse(".out is moved to .in", Files.exists(sibling(syms, ".out")));
    assertTrue(Files.readAllLines(sibling(syms, ".in")).contains("com.example.jra:string/app_name = 0x7f030000"));
    assertEquals("27.0.3", read(sibling(syms, ".ver")));
    String inputsChecksum = read(sibling(syms, ".ver2"));
    try (ZipFile apk = new ZipFile(example.dir.resolve("app/build/jrebel/outputs/debug/app-debug.apk").toFile())) {
      assertNotNull(apk.getEntry("resources.arsc"));
    }

    // A string sorting first would take app_name's id if the ids were not pinned.
    addString("aaa_added");
    example.run(":app:jrebelPrepareDebug").assertSuccess();
    Map<String, String> ids = rIds();
    assertEquals("0x7f030000", ids.get("app_name"));
    assertEquals("0x7f030001", ids.get("hello"));
    assertEquals("0x7f030003", ids.get("aaa_added"));
    assertEquals(inputsChecksum, read(sibling(syms, ".ver2")));

    example.run(":app:jrebelPrepareDebug", "-PbuildToolsVersion=28.0.3").assertSuccess();
    assertEquals("28.0.3", read(sibling(syms, ".ver")));
    assertEquals("fresh ids", "0x7f030000", rIds().get("aaa_added"));

    // One more library adds its symbol file to the task's inputs.
    Path lib2 = Files.createDirectories(example.dir.resolve("lib2/src/main/res/values"));
    Files.copy(example.dir.resolve("lib/build.gradle"), example.dir.resolve("lib2/build.gradle"));
    write(example.dir.resolve("lib2/src/main/AndroidManifest.xml"), "<manifest package=\"com.example.jra.lib2\" />\n");
    write(lib2.resolve("strings.xml"), "<resources><string name=\"aa_lib2\">Two</string></resources>\n");
    append(example.dir.resolve("settings.gradle"), "\ninclude ':lib2'\n");
    append(example.dir.resolve("app/build.gradle"), "\ndependencies { implementation project(':lib2') }\n");
    example.run(":app:jrebelPrepareDebug", "-PbuildToolsVersion=28.0.3").assertSuccess();
    assertNotEquals(inputsChecksum, read(sibling(syms, ".ver2")));
    ids = rIds();
    assertEquals("fresh ids", "0x7f030000", ids.get("aa_lib2"));
    assertEquals("0x7f030001", ids.get("aaa_added"));
  }

  @Test
  public void forkedAapt2CompilesChangedResourcesAloneAndLinksThePackage() throws Exception {
    example = new ExampleBuild(tmp.getRoot().toPath(), null);
    Path compiled = example.dir.resolve("app/build/intermediates/res/merged/debug.jrcompiled");
    Path syms = Paths.get(example.service.getProperties().get("com.zt.jra.jrebelDataDir")).resolve("resources-debug.ap_.syms");

    String output = example.run("-PagpVersion=2.3.0", ":app:jrebelPrepareDebug").assertSuccess().output;
    assertTrue(output, output.contains("resource compiler") && output.contains("resource linker"));
    assertTrue(Files.readAllLines(syms).contains("com.example.jra:string/app_name = 0x7f030000"));
    FileTime layoutCompiled = Files.getLastModifiedTime(compiled.resolve("layout_activity_main.xml.flat"));
    FileTime valuesCompiled = Files.getLastModifiedTime(compiled.resolve("values_values.arsc.flat"));

    addString("aaa_added");
    example.run("-PagpVersion=2.3.0", ":app:jrebelPrepareDebug").assertSuccess();
    assertEquals(layoutCompiled, Files.getLastModifiedTime(compiled.resolve("layout_activity_main.xml.flat")));
    assertNotEquals(valuesCompiled, Files.getLastModifiedTime(compiled.resolve("values_values.arsc.flat")));
    Map<String, String> ids = rIds();
    assertEquals("0x7f030000", ids.get("app_name"));
    assertEquals("0x7f030003", ids.get("aaa_added"));

    BuildLayout layout = example.layout(2).buildLayout();
    assertEquals("AAPT_V2_JRA", layout.getAaptGeneration());
    try (ZipFile apk = new ZipFile(layout.getApk().toFile()); ZipFile linked = new ZipFile(layout.getResourcePackage().toFile())) {
      assertArrayEquals(entry(linked, "resources.arsc"), entry(apk, "resources.arsc"));
    }

    // AGP 3.x with aapt v1 takes the same path; the link action also records the package in output.json.
    for (String module : new String[] {"app", "lib"}) {
      try (Stream<Path> files = Files.walk(example.dir.resolve(module + "/build"))) {
        files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
      }
    }
    output = example.run("-Pandroid.enableAapt2=false", ":app:jrebelPrepareDebug").assertSuccess().output;
    assertTrue(output, output.contains("resource compiler") && output.contains("resource linker"));
    assertEquals("pinned by the earlier link", "0x7f030003", rIds().get("aaa_added"));
    layout = example.layout(3).buildLayout();
    assertTrue(read(layout.getResourcePackage().resolveSibling("output.json")).contains(layout.getResourcePackage().getFileName().toString()));
    try (ZipFile apk = new ZipFile(layout.getApk().toFile()); ZipFile linked = new ZipFile(layout.getResourcePackage().toFile())) {
      assertArrayEquals(entry(linked, "resources.arsc"), entry(apk, "resources.arsc"));
    }
  }

  private static Path sibling(Path syms, String suffix) {
    return syms.resolveSibling(syms.getFileName() + suffix);
  }

  private static String read(Path file) throws IOException {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }

  private static void write(Path file, String text) throws IOException {
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }

  private static void append(Path file, String text) throws IOException {
    Files.write(file, text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
  }

  private void addString(String name) throws IOException {
    Path strings = example.dir.resolve("app/src/main/res/values/strings.xml");
    write(strings, read(strings).replace("<resources>", "<resources>\n    <string name=\"" + name + "\">Added</string>"));
  }

  /** The ids in the app's R.java, by resource name. */
  private Map<String, String> rIds() throws IOException {
    Matcher matcher = Pattern.compile("int (\\w+)=(0x\\p{XDigit}+);")
        .matcher(read(example.dir.resolve("app/build/generated/source/r/debug/com/example/jra/R.java")));
    Map<String, String> ids = new HashMap<>();
    while (matcher.find()) {
      ids.put(matcher.group(1), matcher.group(2));
    }
    return ids;
  }

  private static byte[] entry(ZipFile zip, String name) throws IOException {
    try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }
}
