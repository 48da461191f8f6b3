/*
 * Process-wide holder for the current ProjectLayout. The AtomicReference makes a set visible to
 * gets on other threads. getProjectLayout returns null until a layout has been set.
 */
package com.talnolio.jrebel.android.util.layout;

import java.util.concurrent.atomic.AtomicReference;

public class ProjectLayoutHolder {

  private static final AtomicReference<ProjectLayout> projectLayoutRef = new AtomicReference<>();

  public static ProjectLayout getProjectLayout() {
    return projectLayoutRef.get();
  }

  public static void setProjectLayout(ProjectLayout projectLayout) {
    projectLayoutRef.set(projectLayout);
  }
}
