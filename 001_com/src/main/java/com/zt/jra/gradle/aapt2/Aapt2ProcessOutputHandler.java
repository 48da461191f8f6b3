package com.zt.jra.gradle.aapt2;

/**
 * Makes an output for one aapt2 run and, once the run is over, reports what was written to it.
 */
public interface Aapt2ProcessOutputHandler {
  Aapt2ProcessOutput createOutput();

  /**
   * Receives an output made by createOutput once its run is over.
   */
  void handleOutput(Aapt2ProcessOutput processOutput) throws Exception;
}
