/*
 * Collects the absolute paths of the output files of Jar tasks that Tasks.allDeps returns for a
 * javac task and that belong to other projects.
 */
package com.zt.jra.gradle.incremental;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.api.tasks.compile.JavaCompile;

public class JarExpandUtil {
  public static Set<String> obtainReloadableJars(
      final JavaCompile javac, final Project project) {

    final Set<String> ret = new HashSet<>();
    for (Task task : Tasks.allDeps(javac)) {
      // Projects are compared by Gradle path; because the result is a set, a file produced by
      // several tasks appears once.
      if (task.getProject().getPath().equals(project.getPath())) {
        // Tasks of the same project are not treated as reloadable jar sources
        continue;
      } else if (task instanceof Jar) {
        for (File jarFile : task.getOutputs().getFiles().getFiles()) {
          ret.add(jarFile.getAbsolutePath());
        }
      }
    }
    return ret;
  }
}
