/*
 * Gradle task action that links every compiled file under compileOut into the variant's resource
 * package with aapt2. execute collects the inputs and one output handler. doExecute passes a
 * callback to aaptCompat.generateOutput, which supplies the package file to write. That callback
 * prepares the folders and calls link with options assembled in createOptions from the resources
 * task, the compat helpers and the constructor values. Messages from aapt2 are passed to the
 * handler even when linking fails.
 */
package com.zt.jra.gradle.aapt2;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jrebel.android.lambda.utils.Consumers;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.gradle.api.Action;
import org.gradle.api.Task;

public class JrAaptLinkAction implements Action<Task> {
  private final GradleArgs args;
  private final Aapt2Invoker aapt2Invoker;
  private final ApplicationVariant variant;
  private final AaptCompat aaptCompat;
  private final ResourcesCompat resourcesCompat;
  private final ProcessAndroidResources processResources;
  /**
   * When null, createOptions places the symbols file beside the resource package instead.
   */
  @Nullable
  private final Path symsFile;
  private final boolean emitSyms;
  private final File compileOut;

  public JrAaptLinkAction(GradleArgs args,
      Aapt2Invoker aapt2Invoker,
      ApplicationVariant variant,
      AaptCompat aaptCompat,
      ResourcesCompat resourcesCompat,
      ProcessAndroidResources processResources,
      @Nullable Path symsFile,
      boolean emitSyms,
      File compileOut) {
    this.args = args;
    this.aapt2Invoker = aapt2Invoker;
    this.variant = variant;
    this.aaptCompat = aaptCompat;
    this.resourcesCompat = resourcesCompat;
    this.processResources = processResources;
    this.symsFile = symsFile;
    this.emitSyms = emitSyms;
    this.compileOut = compileOut;
  }

  @Override
  public void execute(Task task) {
    try {
      System.out.println("\nUsing JRebel for Android resource linker\n");

      // Every regular file found under compileOut becomes a link input, whatever produced it.
      try (Stream<Path> files = Files.walk(compileOut.toPath())) {
        List<Path> inputs = files.filter(Files::isRegularFile).collect(Collectors.toList());

        Aapt2ProcessOutputHandler outputHandler = aaptCompat.createAapt2ProcessOutputHandler(processResources);
        Aapt2ProcessOutput output = outputHandler.createOutput();

        // The finally block passes aapt2 output to the handler even when linking throws, before
        // the exception propagates.
        try {
          doExecute(inputs, output);
        } finally {
          outputHandler.handleOutput(output);
        }
      }
    } catch (Exception e) {
      // Checked exceptions are wrapped in RuntimeException because Action.execute cannot throw
      // them.
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Links the compiled flat files into the resource package of the variant.
   */
  private void doExecute(List<Path> inputs, Aapt2ProcessOutput output) throws IOException {
    aaptCompat.generateOutput(args, processResources, variant, Consumers.throwing(outputResourcePackageFile -> {
      // Parent folders of the package file and, when set, of the symbols file are created before
      // linking writes to them.
      Files.createDirectories(outputResourcePackageFile.toPath().getParent());

      if (symsFile != null) {
        Files.createDirectories(symsFile.getParent());
      }

      aapt2Invoker.link(inputs, createOptions(processResources, outputResourcePackageFile.toPath()), output);
    }));
  }

  private Aapt2LinkOptions createOptions(ProcessAndroidResources processResources, Path outputFile) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    Aapt2LinkOptions.Builder builder = Aapt2LinkOptions.builder();

    builder.androidJar(aaptCompat.getAndroidJar(processResources).toPath());
    builder.manifest(aaptCompat.getManifestFile(processResources).toPath());
    builder.outputFile(outputFile);

    // Null values for the source folder, the package and the assets folder are skipped, so those
    // options stay empty.
    File sourceOut = processResources.getSourceOutputDir();

    if (sourceOut != null) {
      builder.javaOut(sourceOut);
    }

    String customPackage = aaptCompat.getPackageForR(processResources);

    if (customPackage != null) {
      builder.customPackage(customPackage);
    }

    File assetsFolder = resourcesCompat.getMergedAssets(processResources);

    if (assetsFolder != null) {
      builder.assetsFolder(assetsFolder);
    }

    // Required property: a null value from getSymbolFiles makes the Builder throw
    // NullPointerException.
    builder.inputSymbols(resourcesCompat.getSymbolFiles(processResources));

    // A null list is replaced with an empty one because noCompressExtensions is required and
    // cannot be null.
    Collection<String> noCompress = aaptCompat.getAaptOptions(processResources).getNoCompress();
    if (noCompress != null) {
      builder.noCompressExtensions(noCompress);
    } else {
      builder.noCompressExtensions(Collections.emptyList());
    }

    builder.debug(aaptCompat.getDebuggable(processResources));

    File packageOut = aaptCompat.getResourcePackage(args, processResources, variant);
    // Without a given path, the symbols file is named after the package file. For example,
    // resources.ap_ gives resources.ap_.syms in the same folder.
    if (symsFile == null) {
      builder.symsFile(new File(packageOut.getParentFile(), packageOut.getName() + ".syms"));
    } else {
      builder.symsFile(symsFile.toFile());
    }

    builder.emitSyms(emitSyms);

    return builder.build();
  }
}
