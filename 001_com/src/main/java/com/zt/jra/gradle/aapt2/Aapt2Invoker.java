package com.zt.jra.gradle.aapt2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * Runs aapt2 compile and link; a failed run throws after its output has been written.
 */
public interface Aapt2Invoker {
  /**
   * The aapt2 executable; it need not exist until a compile or link runs.
   */
  File getFile();

  String getGeneration();

  /**
   * Compiles one resource file into the options' destination folder.
   */
  void compile(Path src, Aapt2CompileOptions opts, Aapt2ProcessOutput output)
      throws IOException, InterruptedException;

  /**
   * Each flat file becomes one -R argument, in list order.
   */
  void link(List<Path> flatFiles, Aapt2LinkOptions opts, Aapt2ProcessOutput output)
      throws IOException, InterruptedException;
}
