package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.layout.BuildLayout;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.talnolio.jrebel.android.util.layout.Java8Support;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plugin's desugar mode on the example app with Java 8 sources (-Pjava8=true), AGP 3.1.4.
 */
public class DesugarBuildTest {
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
  public void replacesStockDesugarAndReportsEngineFailures() throws Exception {
    Path print = tmp.getRoot().toPath().resolve("print.gradle");
    Files.write(print, ("gradle.projectsEvaluated { def app = gradle.rootProject.project(':app')\n"
        + " def javac = app.tasks.getByName('compileDebugJavaWithJavac')\n"
        + " println \"agp ${app.android.compileOptions.sourceCompatibility}/${app.android.compileOptions.targetCompatibility}\"\n"
        + " println \"javac ${javac.sourceCompatibility}/${javac.targetCompatibility}\"\n"
        + " println \"enableDesugar=${app.ext.get('android.enableDesugar')}\"\n"
        + " println \"stock desugar task: ${app.tasks.findByName('transformClassesWithDesugarForDebug') != null}\" }\n")
        .getBytes(StandardCharsets.UTF_8));

    // Stock desugar (D8 desugaring off) is replaced because of incrementalDesugar.
    String output = example.run("-I", print.toString(), "-Pjava8=true", "-Pcom.zt.jra.incrementalDesugar=true",
        "-Pandroid.enableD8.desugaring=false", ":app:jrebelPrepareDebug").assertSuccess().output;
    for (String line : Arrays.asList("agp 1.7/1.7", "javac 1.8/1.8", "enableDesugar=false", "stock desugar task: false",
        ":app:transformClassesWithJrebelDesugarCodeForDebug\n", ":app:transformClassesWithJrebelDesugarModulesForDebug\n")) {
      assertTrue(line + " in\n" + output, output.contains(line));
    }

    Path code = example.dir.resolve("app/build/intermediates/transforms/jrebelDesugarCode/debug/0");
    Path modules = example.dir.resolve("app/build/intermediates/transforms/jrebelDesugarModules/debug/0.jar");
    BuildLayout layout = example.layout(1).buildLayout();
    assertEquals(Java8Support.JREBEL_DESUGAR, layout.getJava8Support());
    assertEquals(Arrays.asList(ClasspathEntry.create(code, ClasspathEntry.Type.RELOADABLE),
        ClasspathEntry.create(modules, ClasspathEntry.Type.RELOADABLE)), layout.getClassPath());

    Path classes = code.resolve("com/example/jra");
    try (Stream<Path> files = Files.list(classes)) {
      List<String> names = files.map(file -> file.getFileName().toString()).filter(name -> name.startsWith("Java8Code"))
          .sorted().collect(Collectors.toList());
      assertEquals(Arrays.asList("Java8Code$$Lambda$0.class", "Java8Code$$Lambda$1.class", "Java8Code$Named$$CC.class",
          "Java8Code$Named.class", "Java8Code.class"), names);
      for (String name : names) {
        try (InputStream in = Files.newInputStream(classes.resolve(name))) {
          assertEquals(name, 51, majorVersion(in));
        }
      }
    }
    try (ZipFile jar = new ZipFile(modules.toFile())) {
      assertEquals(51, majorVersion(jar.getInputStream(jar.getEntry("com/example/jra/lib/Greeter.class"))));
    }

    // D8 desugaring (example/gradle.properties) is always replaced; the engine refuses a capturing lambda on JDK 17.
    Files.write(example.dir.resolve("app/src/java8/java/com/example/jra/Capturing.java"),
        ("package com.example.jra;\nfinal class Capturing {\n  static Runnable capture(final String text) {\n"
            + "    return () -> System.out.println(text);\n  }\n}\n").getBytes(StandardCharsets.UTF_8));
    ExampleBuild.Result failed = example.run("-Pjava8=true", ":app:jrebelPrepareDebug");
    assertNotEquals(failed.output, 0, failed.exitCode);
    assertTrue(failed.output, failed.output.contains("Expected factory method for capturing lambda com/example/jra/Capturing"));
    assertTrue(failed.output, failed.output.contains("Execution failed for task ':app:transformClassesWithJrebelDesugarCodeForDebug'"));
    assertEquals(Arrays.asList("gradleTasksFinished", "gradleFatalFailure"), example.received());
    String failure = new String(Files.readAllBytes(example.service.getReceivedFiles().get(1)), StandardCharsets.UTF_8);
    assertTrue(failure, failure.contains("\"message\": \"Desugar failed with exit code 1\""));
  }

  private static int majorVersion(InputStream in) throws IOException {
    DataInputStream data = new DataInputStream(in);
    data.readInt();
    data.readUnsignedShort();
    return data.readUnsignedShort();
  }
}
