/*
 * Successful BuildResult carrying the resulting ProjectLayout instead of text output; wasSuccess()
 * always returns true.
 */
package com.talnolio.jrebel.android.gradle;

import com.talnolio.jrebel.android.util.layout.ProjectLayout;

public class TasksSuccessBuildResult implements BuildResult {

  private final ProjectLayout projectLayout;

  public TasksSuccessBuildResult(ProjectLayout projectLayout) {
    this.projectLayout = projectLayout;
  }

  @Override
  public boolean wasSuccess() {
    return true;
  }

  public ProjectLayout getProjectLayout() {
    return projectLayout;
  }
}
