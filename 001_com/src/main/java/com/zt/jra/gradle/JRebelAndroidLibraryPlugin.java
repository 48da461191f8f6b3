/*
 * Once the com.android.library plugin is present, turns off minification, resource shrinking and
 * test coverage on every build type that the shared VariantCompat reports for that library. The
 * change is deferred to a Gradle afterProject hook so it lands after the build script has set
 * those flags.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.LibraryExtension;
import com.android.build.gradle.internal.dsl.BuildType;

import groovy.lang.Closure;

import org.gradle.api.Action;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class JRebelAndroidLibraryPlugin implements Plugin<Project> {
  @Override
  public void apply(final Project project) {
    project.getPlugins().withId("com.android.library", new Action<Plugin>() {
      @Override
      public void execute(Plugin ignored) {
        final LibraryExtension android = project.getExtensions().getByType(LibraryExtension.class);
        // Groovy dispatches the closure call to doCall; the method ignores its project argument
        // and always edits this library's extension.
        final Closure<Object> closure = new Closure<Object>(this, this) {
          public void doCall(final Project ignoredProject) {
            for (BuildType buildType : JRebelAndroidPlugin.pluginComponent.variantCompat().buildTypes(android)) {
              buildType.setMinifyEnabled(false);
              buildType.setShrinkResources(false);
              if (buildType.isTestCoverageEnabled()) {
                buildType.setTestCoverageEnabled(false);
              }
            }
          }
        };
        // run after the project has been evaluated
        project.getGradle().afterProject(closure);
      }
    });
  }
}
