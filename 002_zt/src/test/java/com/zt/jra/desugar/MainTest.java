/*
 * Compiles one Java 8 source once per class, jars the result, and builds a boot jar from the
 * running JDK's java.base module. Each test runs the desugar Main on a folder or a jar and then
 * inspects the output. Every class must be at major version 51, there must be two generated lambda
 * classes, and there must be a Greeter$$CC class. A missing input must end in an IOException.
 */
package com.zt.jra.desugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zt.jra.desugar.Options.InputOutputPair;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

  // The lambdas capture nothing: on JDK 15 and later the JDK's lambda classes lack the factory
  // method the engine expects for capturing ones.
  private static final String SOURCE = "package p;\n"
      + "import java.io.*;\n"
      + "import java.util.function.*;\n"
      + "public class Sample implements Greeter {\n"
      + "  public Runnable lambda() { return () -> System.out.println(\"hi\"); }\n"
      + "  public Function<String, Integer> reference() { return String::length; }\n"
      + "  public String read(File f) throws IOException {\n"
      + "    try (BufferedReader r = new BufferedReader(new FileReader(f))) { return r.readLine(); }\n"
      + "  }\n"
      + "}\n"
      + "interface Greeter {\n"
      + "  default String greet() { return hello(); }\n"
      + "  static String hello() { return \"hello\"; }\n"
      + "}\n";

  /**
   * The class-level folder holds the compiled inputs that all tests share. The per-test folder
   * holds each test's output, so no test sees another's results.
   */
  @ClassRule public static TemporaryFolder shared = new TemporaryFolder();
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static Path classes;
  private static Path classesJar;
  private static Path bootJar;

  @BeforeClass
  public static void compile() throws IOException {
    Path source = shared.newFolder("src").toPath().resolve("Sample.java");
    Files.write(source, SOURCE.getBytes(StandardCharsets.UTF_8));
    classes = shared.newFolder("classes").toPath();
    // With --release 8, javac writes major version 52 against the Java 8 API, so finding 51 in the
    // output shows the engine lowered the classes.
    assertEquals(0, ToolProvider.getSystemJavaCompiler()
        .run(null, null, null, "--release", "8", "-d", classes.toString(), source.toString()));
    classesJar = jar(classes, shared.getRoot().toPath().resolve("classes.jar"));
    // The engine needs java.* on the boot class path; the running JDK's stand in for android.jar's.
    bootJar = jar(FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/modules/java.base"),
        shared.getRoot().toPath().resolve("boot.jar"));
  }

  @Test
  public void directoryGivesDirectoryOfJava7Classes() throws Exception {
    Path out = tmp.getRoot().toPath().resolve("out");
    // The out folder does not exist yet; Main creates it because the input is a folder.
    Main.main(options(classes, out));

    assertTrue(Files.isDirectory(out));
    assertDesugared(versions(out));
  }

  @Test
  public void jarGivesJarOfJava7Classes() throws Exception {
    Path out = tmp.getRoot().toPath().resolve("out.jar");
    Main.main(options(classesJar, out));

    assertTrue(Files.isRegularFile(out));
    // Opens the output jar as a zip file system. The null is cast to ClassLoader to pick that
    // overload of newFileSystem.
    try (FileSystem jar = FileSystems.newFileSystem(out, (ClassLoader) null)) {
      assertDesugared(versions(jar.getPath("/")));
    }
  }

  @Test(expected = IOException.class)
  public void failingRunThrows() throws Exception {
    // The input jar was never created, so the engine process exits with a nonzero code and Main
    // reports that as an IOException.
    Main.main(options(tmp.getRoot().toPath().resolve("missing.jar"), tmp.getRoot().toPath().resolve("out.jar")));
  }

  /** As the plugin's desugar transform sets them. */
  private static Options options(Path in, Path out) {
    // With minSdkVersion 19, assertDesugared expects the interface's default and static methods to
    // show up as Greeter$$CC.
    return Options.builder()
        .inputOutputPairs(Collections.singletonList(InputOutputPair.create(in, out)))
        .classpath(Collections.emptyList())
        .bootclasspath(Collections.singletonList(bootJar))
        .minSdkVersion(19)
        .desugarTryWithResourcesIfNeeded(false)
        .desugarTryWithResourcesOmitRuntimeClasses(false)
        .verbose(false)
        .build();
  }

  private static void assertDesugared(Map<String, Integer> versions) {
    // All versions collapsed into a set must equal {51}, so a single class at any other version
    // fails. The map itself is the failure message, which shows the offending class.
    assertEquals(versions.toString(), Collections.singleton(51), new HashSet<>(versions.values()));
    // Two lambda classes are expected: one for the Runnable lambda and one for the String::length
    // reference.
    assertEquals(versions.toString(), 2, versions.keySet().stream().filter(n -> n.startsWith("p/Sample$$Lambda$")).count());
    assertTrue(versions.toString(), versions.containsKey("p/Greeter$$CC.class"));
  }

  /** The major version of each class under root, by relative path. */
  private static Map<String, Integer> versions(Path root) throws IOException {
    Map<String, Integer> versions = new HashMap<>();
    try (Stream<Path> files = Files.walk(root)) {
      for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
        // Bytes 6 and 7 of a class file hold the major version and byte 7 is its low byte.
        // Versions here are below 128, so the byte-to-int cast keeps the value; for example, 0x33
        // gives 51.
        versions.put(root.relativize(file).toString(), (int) Files.readAllBytes(file)[7]);
      }
    }
    return versions;
  }

  private static Path jar(Path root, Path jar) throws IOException {
    // The create=true option makes the jar file system create the zip file, which does not exist
    // yet.
    try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + jar.toUri()),
        Collections.singletonMap("create", "true"));
         Stream<Path> files = Files.walk(root)) {
      for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        // The relative path goes in as a string because a path from the source file system (a jrt:
        // one for java.base) cannot be resolved against zip paths directly.
        Path target = zip.getPath(root.relativize(file).toString());
        // Top-level files have no parent. Deeper files need their folders made first, since
        // Files.copy does not create them.
        if (target.getParent() != null) {
          Files.createDirectories(target.getParent());
        }
        Files.copy(file, target);
      }
    }
    return jar;
  }
}
