/*
 * Applies incremental Java compilation to a project. It builds a per-project component from the
 * shared plugin component, obtains one AndroidCompilation, and hands every Android application and
 * library variant to androidIncrementalize. If the Java plugin is applied, now or later, every
 * JavaCompile task is handed to javaIncrementalize.
 */
package com.zt.jra.gradle.incremental;

import com.zt.jra.gradle.GradleLogging;
import com.zt.jra.gradle.JRebelAndroidPlugin;
import com.zt.jra.gradle.JRebelPluginComponent;
import com.zt.jra.gradle.compat.VariantCompat;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.JavaPlugin;
import org.gradle.api.tasks.compile.JavaCompile;

public class IncrementalJavacPlugin implements Plugin<Project> {

  static {
    GradleLogging.getInstance(); // init before usages
  }

  @Override
  public void apply(Project project) {
    // Read from a static field, so the main plugin must have set it before this apply runs; the
    // builder rejects a null value.
    final JRebelPluginComponent pluginComponent = JRebelAndroidPlugin.pluginComponent;
    final IncrementalProjectComponent projectComponent =
        DaggerIncrementalProjectComponent.builder()
            .pluginComponent(pluginComponent)
            .project(project)
            .build();

    AndroidCompilation compilation = projectComponent.compilation();

    final VariantCompat variantCompat = pluginComponent.variantCompat();

    variantCompat.allAppVariants(project, compilation::androidIncrementalize);
    variantCompat.allLibVariants(project, compilation::androidIncrementalize);

    project
        .getPlugins()
        .withType(JavaPlugin.class)
        .all(
            javaPlugin -> {
              project
                  .getTasks()
                  .withType(JavaCompile.class)
                  .all(
                      compilation::javaIncrementalize);
            });
  }
}
