/*
 * Checks that GradleProps.PROPS maps GradleArgs to and from prefixed Gradle project properties.
 * The cases are reading a full set of keys, rejecting a missing list, rejecting a malformed
 * number, and writing only the flags that are set.
 */
package com.talnolio.jrebel.android.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.zeroturnaround.auto.value.props.PropsDataException;
import org.zeroturnaround.auto.value.props.PropsWriter;

public class GradlePropsTest {

  private static final Path ROOT = Paths.get("/projects/app");

  /**
   * Reads the way JRebelProjectModule.args does, over a map standing in for the project
   * properties.
   */
  private static GradleArgs read(Map<String, String> projectProperties) {
    // A key missing from the map comes back as null, which is how an absent property reaches the
    // reader.
    Function<String, String> propReader = projectProperties::get;
    // compose applies the prefix first, so a lookup of servicePort reads com.zt.jra.servicePort.
    propReader = propReader.compose(key -> "com.zt.jra." + key);
    return GradleProps.PROPS.fromProperties(propReader::apply, GradleArgs.class);
  }

  private static Map<String, String> projectProperties() {
    Map<String, String> p = new HashMap<>();
    p.put("com.zt.jra.desugarJar", ROOT.resolve("desugar.jar").toString());
    p.put("com.zt.jra.jrebelDataDir", ROOT.resolve(".jrebel").toString());
    p.put("com.zt.jra.aapt2Root", ROOT.resolve("aapt2").toString());
    p.put("com.zt.jra.appLogsDir", "logs");
    p.put("com.zt.jra.modulePath", ":app");
    p.put("com.zt.jra.applicationVariantName", "debug");
    p.put("com.zt.jra.incrementalDesugar", "true");
    p.put("com.zt.jra.traceLogging", "true");
    p.put("com.zt.jra.incrementalJavac", "true");
    p.put("com.zt.jra.servicePort", "17434");
    p.put("com.zt.jra.deviceDensity", "480");
    p.put("com.zt.jra.deviceAbis", "arm64-v8a,x86");
    return p;
  }

  @Test
  public void readsGradleArgsFromPrefixedProjectProperties() {
    // Flags that have no property, such as forceSerialization and sendSplitLayout, are expected as
    // false. "17434" and "480" parse to ints, and "arm64-v8a,x86" splits into two entries in
    // order.
    GradleArgs expected = GradleArgs.builder()
        // Nested args flatten: traceLogging feeds both GradleArgs and IncrementalJavacArgs.
        .javac(IncrementalJavacArgs.builder()
            .forceSerialization(false).disableBackgroundParsing(false).traceLogging(true)
            .incrementalJavac(true).experimental(false).draft(false).build())
        .aapt2(Aapt2Args.builder().aapt2Root(ROOT.resolve("aapt2")).build())
        .incrementalDesugar(true)
        .desugarJar(ROOT.resolve("desugar.jar"))
        .appLogsDir("logs")
        .traceLogging(true)
        .modulePath(":app")
        .applicationVariantName("debug")
        .sendSplitLayout(false)
        .jrebelDataDir(ROOT.resolve(".jrebel"))
        .servicePort(17434)
        .deviceDensity(480)
        .deviceAbis(Arrays.asList("arm64-v8a", "x86"))
        .build();

    assertEquals(expected, read(projectProperties()));
  }

  @Test
  public void rejectsMissingRequiredAndMalformedValues() {
    Map<String, String> noAbis = projectProperties();
    // An absent list surfaces as a NullPointerException naming the property. The malformed port
    // below raises PropsDataException instead.
    noAbis.remove("com.zt.jra.deviceAbis");
    try {
      read(noAbis);
      fail();
    } catch (NullPointerException e) {
      assertEquals("Null deviceAbis", e.getMessage());
    }

    Map<String, String> badPort = projectProperties();
    // A non-numeric port must fail with a message that quotes the key name.
    badPort.put("com.zt.jra.servicePort", "port");
    try {
      read(badPort);
      fail();
    } catch (PropsDataException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("'servicePort'"));
    }
  }

  @Test
  public void writesAndroidPluginArgsAsTaskManagerDoes() {
    Map<String, Object> projectProperties = new HashMap<>();
    // The writer adds its own prefix, so the asserted key shows both the prefix and the property
    // name, with the value written as a string.
    PropsWriter writer = (key, value) -> projectProperties.put("android." + key, value);

    GradleProps.PROPS.toProperties(AndroidPluginArgs.builder().enableDesugar(false).build(), writer);

    // Unset flags are left out, so the Android plugin keeps its own defaults for them.
    assertEquals(Collections.singletonMap("android.enableDesugar", "false"), projectProperties);
  }
}
