package com.zt.jra.desugar;

import com.zt.jra.desugar.Options.InputOutputPair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Runs the desugar engine, Bazel's desugar tool, with the given options.
 *
 * <p>The engine is the resource {@code desugar_deploy.jar} of the Android builder library, found on
 * this class's class path (in a Gradle build, that of the Android Gradle plugin). It runs in a JVM of
 * its own, since the lambda dump folder it needs is a system property the JDK reads once per JVM. The
 * ASM 9 jars shipped beside this class go ahead of it, so that it reads the classes of newer JDKs.
 */
public class Main {

  private static final String[] ASM_JARS = {"asm", "asm-commons", "asm-tree", "asm-util", "asm-analysis"};

  /**
   * Blocks until the engine exits; a non-zero exit code becomes an IOException. The temporary
   * folder is removed on every path out, failures included.
   */
  public static void main(Options options) throws IOException, InterruptedException {
    Path work = Files.createTempDirectory("jra-desugar");
    try {
      List<String> classpath = new ArrayList<>();
      // These come first on the class path, so the JVM loads their ASM classes rather than any in
      // desugar_deploy.jar.
      for (String name : ASM_JARS) {
        // Class.getResource resolves "asm/..." next to this class's package; the class loader call
        // below resolves from the class path root.
        classpath.add(extract(Main.class.getResource("asm/" + name + ".jar"), work.resolve(name + ".jar")));
      }
      classpath.add(extract(Main.class.getClassLoader().getResource("desugar_deploy.jar"),
          work.resolve("desugar_deploy.jar")));
      Path lambdas = Files.createDirectory(work.resolve("lambdas"));

      // The engine writes a folder only to an existing folder, and a jar otherwise.
      for (InputOutputPair pair : options.inputOutputPairs()) {
        if (Files.isDirectory(pair.getInput())) {
          Files.createDirectories(pair.getOutput());
        }
      }

      List<String> command = new ArrayList<>();
      command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
      // Lets a Java 8 JVM skip --add-opens, which it does not know.
      command.add("-XX:+IgnoreUnrecognizedVMOptions");
      command.add("--add-opens=java.base/java.lang.invoke=ALL-UNNAMED");
      command.add("-Djdk.internal.lambda.dumpProxyClasses=" + lambdas);
      command.add("-cp");
      command.add(String.join(File.pathSeparator, classpath));
      command.add("com.google.devtools.build.android.desugar.Desugar");
      command.addAll(flags(options));

      // Merging stderr into stdout leaves one stream to drain; an undrained pipe can block the
      // engine once it fills.
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      // Returns when the engine closes its output, normally as it exits.
      copy(process.getInputStream(), System.err);
      int exitCode = process.waitFor();
      if (exitCode != 0) {
        throw new IOException("Desugar failed with exit code " + exitCode);
      }
    } finally {
      try (Stream<Path> files = Files.walk(work)) {
        // Reverse order puts each path before its parent folder, so folders are empty when
        // deleted; Files.delete fails on a non-empty one.
        for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
          Files.delete(file);
        }
      }
    }
  }

  /**
   * Every switch is always passed, so the engine's own defaults never apply; a list option gives
   * one flag per entry and none when empty.
   */
  private static List<String> flags(Options options) {
    List<String> flags = new ArrayList<>();
    for (InputOutputPair pair : options.inputOutputPairs()) {
      flags.add("--input=" + pair.getInput());
      flags.add("--output=" + pair.getOutput());
    }
    for (Path entry : options.classpath()) {
      flags.add("--classpath_entry=" + entry);
    }
    for (Path entry : options.bootclasspath()) {
      flags.add("--bootclasspath_entry=" + entry);
    }
    flags.add("--allow_empty_bootclasspath=" + options.allowEmptyBootclasspath());
    flags.add("--only_desugar_javac9_for_lint=" + options.onlyDesugarJavac9ForLint());
    flags.add("--rewrite_calls_to_long_compare=" + options.alwaysRewriteLongCompare());
    flags.add("--verbose=" + options.verbose());
    flags.add("--min_sdk_version=" + options.minSdkVersion());
    flags.add("--desugar_interface_method_bodies_if_needed=" + options.desugarInterfaceMethodBodiesIfNeeded());
    flags.add("--desugar_try_with_resources_if_needed=" + options.desugarTryWithResourcesIfNeeded());
    flags.add("--desugar_try_with_resources_omit_runtime_classes="
        + options.desugarTryWithResourcesOmitRuntimeClasses());
    flags.add("--copy_bridges_from_classpath=" + options.copyBridgesFromClasspath());
    flags.add("--core_library=" + options.coreLibrary());
    return flags;
  }

  private static String extract(URL resource, Path target) throws IOException {
    try (InputStream in = resource.openStream()) {
      // Throws if the target exists; each name is copied once into the fresh folder.
      Files.copy(in, target);
    }
    return target.toString();
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    out.flush();
  }
}
