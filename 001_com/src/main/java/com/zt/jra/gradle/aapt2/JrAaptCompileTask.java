/*
 * Gradle task that compiles every regular file under mergedFolder with aapt2 into .flat files in
 * compiledFolder. A full run clears the output folder and compiles every file. An incremental run
 * compiles only changed files and deletes the .flat file of each removed source. Files are
 * compiled in parallel streams, and each compile gets its own process output handler. The public
 * fields must be set before the task runs, and the two @Inject fields are filled by
 * JrAaptCompileTask_MembersInjector.
 */
package com.zt.jra.gradle.aapt2;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputDirectory;
import org.gradle.api.tasks.InputFile;
import org.gradle.api.tasks.OutputDirectory;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.incremental.IncrementalTaskInputs;

/**
 * A version of AAPT that performs partial compilation. It is able to do compiled flat files
 * only for changed files.
 */
public class JrAaptCompileTask extends DefaultTask {
  static final Logger log = LoggerFactory.getLogger(JrAaptCompileTask.class);

  @Inject Aapt2Invoker aapt2Invoker;
  @Inject AaptCompat aaptCompat;

  /**
   * Set directly by the code that configures the task. The annotated getters below expose them to
   * Gradle, which uses them to decide whether the task is up to date and what changed.
   */
  public File mergedFolder;
  public File compiledFolder;
  public boolean cruncherEnabled;
  public ProcessAndroidResources processResources;

  /**
   * An IOException from the run is printed and not rethrown, while RuntimeExceptions, including
   * those wrapped in compile, propagate.
   */
  @TaskAction
  void execute(IncrementalTaskInputs inputs) {
    try {
      doExecute(inputs);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @InputDirectory
  public File getMergedFolder() {
    return mergedFolder;
  }

  @OutputDirectory
  public File getCompiledFolder() {
    return compiledFolder;
  }

  /**
   * Declaring the aapt2 binary as an input means a new binary shows up among the changed files,
   * which doExecute checks for.
   */
  @InputFile
  public File getAapt2() {
    return aapt2Invoker.getFile();
  }

  @Input
  public boolean isCruncherEnabled() {
    return cruncherEnabled;
  }

  private void doExecute(IncrementalTaskInputs inputs) throws IOException {
    System.out.println("\nUsing JRebel for Android resource compiler\n");

    // A missing output folder forces a full compile even when Gradle offers an incremental run,
    // because there are no earlier outputs to update.
    if (!inputs.isIncremental() || !compiledFolder.exists()) {
      log.debug("Performing full aapt compile");
      doFullCompile();
    } else {
      log.debug("Performing incremental aapt compile, collecting changes");
      // A Set so that a file reported more than once is compiled once.
      Set<Path> toCompile = new HashSet<>();
      List<Path> toDelete = new ArrayList<>();

      inputs.outOfDate(change -> {
        toCompile.add(change.getFile().toPath());
        log.debug("Changed {}", change.getFile());
      });

      inputs.removed(change -> {
        toDelete.add(change.getFile().toPath());
        log.debug("Removed {}", change.getFile());
      });

      // A changed binary can change every output, so all files are recompiled instead of only the
      // changed ones.
      if (toCompile.contains(aapt2Invoker.getFile().toPath())) {
        log.debug("Performing full aapt compile because the binary has changed");
        doFullCompile();
        return;
      }

      // Keeps only regular files, so directories and paths that no longer exist are skipped.
      toCompile.parallelStream()
          .filter(Files::isRegularFile)
          .forEach(this::compile);

      toDelete.parallelStream()
          .forEach(this::deleteIfDestinationExists);
    }
  }

  private void doFullCompile() throws IOException {
    // The folder is cleared first so that .flat files of sources deleted since the last run do not
    // survive.
    FileUtils.deleteDirectory(compiledFolder);
    Files.createDirectories(compiledFolder.toPath());

    try (Stream<Path> files = Files.walk(mergedFolder.toPath())) {
      List<Path> inputs = files.filter(Files::isRegularFile).collect(Collectors.toList());
      inputs.parallelStream().forEach(this::compile);
    }
  }

  /**
   * Builds a separate output handler and output for each call, so parallel compiles share no
   * output object. The finally block hands the output on even when compile throws. Checked
   * exceptions are wrapped because the stream's forEach cannot throw them.
   */
  private void compile(Path src) {
    try {
      Aapt2ProcessOutputHandler outputHandler = aaptCompat.createAapt2ProcessOutputHandler(processResources);
      Aapt2ProcessOutput output = outputHandler.createOutput();

      Aapt2CompileOptions opts = Aapt2CompileOptions.builder()
          .noCrunch(!isCruncherEnabled())
          .destinationFolder(compiledFolder.toPath())
          .build();

      try {
        aapt2Invoker.compile(src, opts, output);
      } finally {
        outputHandler.handleOutput(output);
      }
    } catch (Exception e) {
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        throw new RuntimeException(e);
      }
    }
  }

  private void deleteIfDestinationExists(Path src) {
    try {
      // Only an existing regular file is deleted, so a removed source that never produced output
      // is ignored.
      Path destination = destination(src);
      if (Files.isRegularFile(destination)) {
        Files.delete(destination);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Maps a source to its .flat name by joining its path under mergedFolder with underscores. For
   * example, drawable/icon.png gives drawable_icon.png.flat, and values-en/strings.xml gives
   * values-en_strings.arsc.flat.
   */
  private Path destination(Path orig) {
    String fileNamePrefix = mergedFolder.toPath().relativize(orig).toString()
        .replace(File.separatorChar, '_');
    if (fileNamePrefix.startsWith("values") && fileNamePrefix.endsWith(".xml")) {
      // values XML files compile to .arsc.flat instead of .xml.flat
      fileNamePrefix = fileNamePrefix.substring(0, fileNamePrefix.length() - 4) + ".arsc";
    }
    return compiledFolder.toPath().resolve(fileNamePrefix + ".flat");
  }
}
