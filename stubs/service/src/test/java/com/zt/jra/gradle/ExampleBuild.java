package com.zt.jra.gradle;

import com.talnolio.jrebel.android.util.json.PreheatCommand;
import com.talnolio.jrebel.android.util.layout.EvaluationAndBuildLayoutWrapper;
import com.talnolio.jrebel.android.util.layout.GradleApiGson;
import com.zt.jra.service.ServiceStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A copy of the example project (example/), built by Gradle with the plugin jar against the service
 * stand-in, the way stubs/service/run-example.sh runs it.
 */
final class ExampleBuild {
  static final Path REPO = Paths.get(System.getProperty("user.dir")).resolve("../..").normalize();

  final Path dir;
  final ServiceStandIn service;

  ExampleBuild(Path tmp, PreheatCommand preheat) throws IOException {
    dir = tmp.resolve("example");
    Path example = REPO.resolve("example");
    try (Stream<Path> files = Files.walk(example)) {
      // Without the build output of earlier runs in example/ itself.
      for (Path file : files.filter(file -> !example.relativize(file).toString().matches("(.*/)?(build|\\.gradle)(/.*)?")).collect(Collectors.toList())) {
        Path target = dir.resolve(example.relativize(file).toString());
        if (Files.isDirectory(file)) {
          Files.createDirectories(target);
        } else {
          Files.copy(file, target);
        }
      }
    }
    service = ServiceStandIn.start(tmp.resolve("service"), preheat);
  }

  /** Runs Gradle with the service's properties, then the given arguments; returns its output. */
  Result run(String... args) throws IOException, InterruptedException {
    String sdk = System.getenv("ANDROID_HOME");
    List<String> command = new ArrayList<>();
    command.add("gradle");
    command.add("--no-daemon");
    command.add("--console=plain");
    command.add("-I");
    command.add(REPO.resolve("stubs/service/init.gradle").toString());
    command.add("-PjraPluginJar=" + REPO.resolve("001_com/target/001_com-1.0.0.jar"));
    for (Map.Entry<String, String> property : service.getProperties().entrySet()) {
      command.add("-P" + property.getKey() + "=" + property.getValue());
    }
    for (String arg : args) {
      command.add(arg);
    }
    ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
    builder.environment().put("ANDROID_HOME", sdk != null ? sdk : REPO.resolve("build/android-sdk").toString());
    Process gradle = builder.start();
    String output;
    try (InputStream in = gradle.getInputStream()) {
      output = new String(readAll(in), StandardCharsets.UTF_8);
    }
    if (!gradle.waitFor(10, TimeUnit.MINUTES)) {
      gradle.destroyForcibly();
    }
    return new Result(gradle.exitValue(), output);
  }

  /** The layout of the n-th call the service received (1-based). */
  EvaluationAndBuildLayoutWrapper layout(int n) throws IOException {
    Path file = service.getReceivedFiles().get(n - 1);
    return GradleApiGson.gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), EvaluationAndBuildLayoutWrapper.class);
  }

  List<String> received() {
    return service.getReceivedFiles().stream()
        .map(file -> file.getFileName().toString().replaceAll("^\\d+-|\\.json$", ""))
        .collect(Collectors.toList());
  }

  private static byte[] readAll(InputStream in) throws IOException {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  static final class Result {
    final int exitCode;
    final String output;

    Result(int exitCode, String output) {
      this.exitCode = exitCode;
      this.output = output;
    }

    Result assertSuccess() {
      org.junit.Assert.assertEquals(output, 0, exitCode);
      return this;
    }
  }
}
