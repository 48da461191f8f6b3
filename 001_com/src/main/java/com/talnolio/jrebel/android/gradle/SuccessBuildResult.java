/*
 * Successful BuildResult carrying captured output; wasSuccess() always returns true.
 */
package com.talnolio.jrebel.android.gradle;

public class SuccessBuildResult implements BuildResult {

  private final String output;

  public SuccessBuildResult(String output) {
    this.output = output;
  }

  @Override
  public boolean wasSuccess() {
    return true;
  }

  public String getOutput() {
    return output;
  }
}
