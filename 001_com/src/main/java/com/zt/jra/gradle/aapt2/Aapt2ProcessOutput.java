package com.zt.jra.gradle.aapt2;

import java.io.OutputStream;

/**
 * Where one aapt2 run writes its standard and error output.
 */
public interface Aapt2ProcessOutput {
  OutputStream getStandardOutput();

  /**
   * The process invoker writes this from a second thread while standard output is copied on the
   * calling thread.
   */
  OutputStream getErrorOutput();
}
