/*
 * Failed BuildResult carrying the thrown failure, captured output and names of failed tasks;
 * wasSuccess() is always false. The constructor stores its arguments as given, with no null
 * checks.
 */
package com.talnolio.jrebel.android.gradle;

import java.util.List;

public class FailedBuildResult implements BuildResult {

  private final Throwable failure;
  private final String output;
  private final List<String> failedTasks;

  public FailedBuildResult(Throwable failure, String output, List<String> failedTasks) {
    this.failure = failure;
    this.output = output;
    this.failedTasks = failedTasks;
  }

  public Throwable getFailure() {
    return failure;
  }

  @Override
  public boolean wasSuccess() {
    return false;
  }

  public String getOutput() {
    return output;
  }

  public List<String> getFailedTasks() {
    return failedTasks;
  }
}
