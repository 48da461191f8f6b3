package com.zt.jra.gradle.aapt2;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.SymbolFile;
import com.zt.shaded.org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates the invoker that runs the aapt2 binary named by the Gradle args as a separate process.
 */
public class Aapt2Invokers {
  /**
   * Uses aapt2Binary when given, else &lt;root&gt;/&lt;linux|mac|windows&gt;/aapt2[.exe] when that
   * exists, else &lt;root&gt;/aapt2[.exe]. The binary is not checked here, because the invoker is
   * made even for builds that only use the stock aapt2.
   */
  public static Aapt2Invoker create(GradleArgs args) {
    // An explicit binary wins, and the root-based lookup is skipped.
    Path binary = args.aapt2().aapt2Binary();
    if (binary == null) {
      Path root = args.aapt2().aapt2Root();
      // Locale.ROOT keeps the lower-casing independent of the default locale, which could
      // otherwise change how "WINDOWS" is lowered.
      String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
      String name = os.startsWith("windows") ? "aapt2.exe" : "aapt2";
      // Every OS that is neither Windows nor Mac, including other Unix systems, uses the linux
      // folder.
      String platform = os.startsWith("windows") ? "windows" : os.startsWith("mac") ? "mac" : "linux";
      binary = root.resolve(platform).resolve(name);
      // This is the flat layout fallback, and it is not checked for existence either.
      if (!Files.exists(binary)) {
        binary = root.resolve(name);
      }
    }
    return new ProcessInvoker(binary.toFile());
  }

  private static class ProcessInvoker implements Aapt2Invoker {
    private final File file;

    private ProcessInvoker(File file) {
      this.file = file;
    }

    @Override
    public File getFile() {
      return file;
    }

    @Override
    public String getGeneration() {
      return "AAPT_V2_JRA";
    }

    @Override
    public void compile(Path src, Aapt2CompileOptions opts, Aapt2ProcessOutput output)
        throws IOException, InterruptedException {
      List<String> args = new ArrayList<>();
      args.add("compile");
      args.add("--legacy");
      if (opts.noCrunch()) {
        args.add("--no-crunch");
      }
      args.add("-o");
      args.add(opts.destinationFolder().toString());
      args.add(src.toString());
      run(args, output);
    }

    /**
     * The symbol files' options are understood only by the forked aapt2; instead each library
     * package is passed as --extra-packages, so aapt2 still writes an R class for every library.
     * The assets folder is not passed: TaskManager adds those assets to the package afterwards,
     * and the same entries written twice would fail that step.
     */
    @Override
    public void link(List<Path> flatFiles, Aapt2LinkOptions opts, Aapt2ProcessOutput output)
        throws IOException, InterruptedException {
      List<String> args = new ArrayList<>();
      args.add("link");
      args.add("-I");
      args.add(opts.androidJar().toString());
      args.add("--manifest");
      args.add(opts.manifest().toString());
      args.add("-o");
      args.add(opts.outputFile().toString());
      args.add("--auto-add-overlay");
      if (opts.debug()) {
        args.add("--debug-mode");
      }
      if (opts.javaOut().isPresent()) {
        args.add("--java");
        args.add(opts.javaOut().get().getPath());
      }
      if (opts.customPackage().isPresent()) {
        args.add("--custom-package");
        args.add(opts.customPackage().get());
      }
      // Records packages already passed, so symbol files that share a package add only one
      // --extra-packages.
      List<String> extraPackages = new ArrayList<>();
      for (SymbolFile symbolFile : opts.inputSymbols()) {
        // A package-aware file carries its package on its first line; other files carry it on the
        // SymbolFile.
        String extraPackage = symbolFile.packageAware ? firstLine(symbolFile.symbols) : symbolFile.packageName;
        if (!extraPackages.contains(extraPackage)) {
          extraPackages.add(extraPackage);
          args.add("--extra-packages");
          args.add(extraPackage);
        }
      }
      // Each extension needs its own -0 flag, e.g. [".png", ".ogg"] gives -0 .png -0 .ogg.
      for (String extension : opts.noCompressExtensions()) {
        args.add("-0");
        args.add(extension);
      }
      if (opts.symsFile().isPresent()) {
        File syms = opts.symsFile().get();
        // Stable ids are read only once an earlier link has written the file, so on the first run
        // only --emit-ids applies.
        if (syms.exists()) {
          args.add("--stable-ids");
          args.add(syms.getPath());
        }
        // Both flags can name the same file, so the ids written by one link are read back by the
        // next.
        if (opts.emitSyms()) {
          args.add("--emit-ids");
          args.add(syms.getPath());
        }
      }
      for (Path flatFile : flatFiles) {
        args.add("-R");
        args.add(flatFile.toString());
      }
      run(args, output);
    }

    /**
     * A package-aware symbol file holds its package name on the first line.
     */
    private static String firstLine(File symbols) throws IOException {
      try (BufferedReader reader = Files.newBufferedReader(symbols.toPath(), StandardCharsets.UTF_8)) {
        return reader.readLine().trim();
      }
    }

    /**
     * Error output is copied on a second thread so neither pipe can fill up and stall aapt2.
     */
    private void run(List<String> args, Aapt2ProcessOutput output)
        throws IOException, InterruptedException {
      List<String> command = new ArrayList<>();
      // The absolute path keeps the command from depending on the process's working directory.
      command.add(file.getAbsolutePath());
      command.addAll(args);
      Process process = new ProcessBuilder(command).start();
      // aapt2 gets an empty standard input at once instead of an open pipe.
      process.getOutputStream().close();
      Thread errorCopier = new Thread(() -> copy(process.getErrorStream(), output.getErrorOutput()));
      errorCopier.start();
      copy(process.getInputStream(), output.getStandardOutput());
      // The join comes before the exit check, so all error output is written before any exception
      // is thrown.
      errorCopier.join();
      int exitCode = process.waitFor();
      if (exitCode != 0) {
        // The full command line goes into the message, so the failing run can be repeated by hand.
        throw new IOException("aapt2 failed with exit code " + exitCode + ": " + String.join(" ", command));
      }
    }

    private static void copy(InputStream in, OutputStream out) {
      try {
        IOUtils.copy(in, out);
      } catch (IOException e) {
        // Wrapped because the Runnable on the copier thread cannot throw a checked exception.
        throw new UncheckedIOException(e);
      }
    }
  }
}
