/*
 * Applies JRebel to an Android app project: it checks the Gradle and Android Gradle Plugin
 * versions, picks the app plugin id that matches the AGP version, and waits for that plugin. When
 * the plugin appears, a per-project Dagger component is built on the static plugin component. Only
 * the project whose path matches the parsed module path gets tasks, listeners and dexcount
 * disabling.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Entry point for JRebel for Android Gradle plugin.
 */
public class JRebelAndroidPlugin implements Plugin<Project> {

  private static final String LEGACY_ANDROID_APP_PLUGIN = "com.android.application";
  /*
   * Application plugin id used by Android Gradle Plugin 3.2.0-alpha17
   */
  private static final String ANDROID_APP_PLUGIN = "com.android.tools.internal.application";
  private static final String DEX_COUNT_PLUGIN = "com.getkeepsafe.dexcount";
  /**
   * Shared by every project that applies this plugin from the same class loader, and read directly
   * by JRebelAndroidLibraryPlugin.
   */
  public static final JRebelPluginComponent pluginComponent;

  static {
    // init logging
    GradleLogging.getInstance();
    pluginComponent = DaggerJRebelPluginComponent.create();
  }

  @Override
  public void apply(final Project project) {
    final Logger log = LoggerFactory.getLogger(JRebelAndroidPlugin.class);
    log.debug("JRebelAndroidPlugin applied to {}, AGP version: {} Gradle version: {}", project.getPath(), pluginComponent.androidPluginVersion(), project.getGradle().getGradleVersion());
    log.debug("Total heap size {}", FileUtils.byteCountToDisplaySize(Runtime.getRuntime().maxMemory()));
    // Both checks throw IllegalStateException before any listener or task is registered, so an
    // unsupported setup fails during apply.
    performGradleVersionCheck(project);
    performAgpVersionCheck(pluginComponent.androidPluginVersion(), pluginComponent.semanticAndroidPluginVersion());
    String agpId = getAgpId(pluginComponent.semanticAndroidPluginVersion());
    project.getPlugins().withId(agpId, plugin -> {
      if (plugin instanceof AppPlugin) {
        final JRebelProjectComponent projectComponent = DaggerJRebelProjectComponent.builder()
          .pluginComponent(pluginComponent)
          .plugin((AppPlugin) plugin)
          .project(project)
          .extension(project.getExtensions().findByType(AppExtension.class))
          .build();
        // Other projects carrying the app plugin still get a component built, but no tasks or
        // listeners.
        if (!project.getPath().equals(projectComponent.args().modulePath())) {
          return; // skip this project
        }
        projectComponent.taskManager().createJRebelTasks();
        final JRebelTimingsListener timingsListener = projectComponent.timingsListener();
        project.getGradle().addListener(timingsListener);
        // The generated-sources syncer is registered only when an isolated build directory is
        // configured.
        if (projectComponent.args().isolatedBuildDir() != null) {
          project.getGradle().addListener(projectComponent.generatedSourcesSyncer());
        }
        // Runs when this project finishes evaluating, marking the end of configuration for the
        // timings listener.
        project.afterEvaluate((Project p) -> timingsListener.onConfigDone());

        // Fires immediately if the dexcount plugin is already applied, or later when it is
        // applied.
        project.getPlugins().withId(DEX_COUNT_PLUGIN, dexCountPlugin -> projectComponent.dexCounterDisabler().disable());
      } else {
        // Any plugin under the chosen id that is not an AppPlugin aborts configuration.
        throw new RuntimeException("Android plugin has unexpected type: " + plugin.getClass().getName());
      }
    });
  }

  /*
   * Before Android Gradle Plugin 3.2.0-alpha17 ANDROID_APP_PLUGIN was called LEGACY_ANDROID_APP_PLUGIN
   */
  private String getAgpId(Semver androidPluginVersion) {
    // Only the 3.2.0-alpha17 range uses the internal id: for example, 3.2.0-alpha17 gives
    // ANDROID_APP_PLUGIN, while 3.1.0 and 3.2.0, which ranks above alpha18, both give the legacy
    // id.
    if (androidPluginVersion.satisfies(">= 3.2.0-alpha18")) {
      return LEGACY_ANDROID_APP_PLUGIN;
    } else if (androidPluginVersion.satisfies(">= 3.2.0-alpha17")) {
      return ANDROID_APP_PLUGIN;
    } else {
      return LEGACY_ANDROID_APP_PLUGIN;
    }
  }

  private void performAgpVersionCheck(String agpVersion, Semver semanticAgpVersion) {
    // Only the major number counts: 1.5.0 fails, while 2.0.0 and later pass.
    if (semanticAgpVersion.getMajor() < 2) {
      throw new IllegalStateException("JRebel for Android does not support Android Gradle Plugin " + agpVersion + ". Please upgrade to 2.0.0 or later.");
    }
  }

  private static void performGradleVersionCheck(Project project) {
    String gradleVersionRaw = project.getGradle().getGradleVersion();
    // The lenient COCOAPODS mode lets two-part versions such as 4.10 parse.
    Semver gradleVersion = new Semver(gradleVersionRaw, Semver.SemverType.COCOAPODS);
    // For example, 2.3 fails, 2.4 and 3.0 pass, and 1.12 fails on its major number.
    if (gradleVersion.getMajor() < 2 || (gradleVersion.getMajor() == 2 && gradleVersion.getMinor() < 4)) {
      final String message = "JRebel for Android does not support Gradle version " + gradleVersionRaw + ". Please upgrade to Gradle 2.4 or later.";
      final String gradleProps = project.getRootProject().getRootDir().toPath()
        .resolve("gradle").resolve("wrapper").resolve("gradle-wrapper.properties").toAbsolutePath().toString();
      // this will make error appear in Android Studio
      System.err.println("AGPBI: {\"kind\":\"error\",\"text\":\"" + message + "\",\"sources\":[{\"file\":\""
        + gradleProps + "\",\"position\":{\"startLine\":5,\"startColumn\":66,\"startOffset\":-1,\"endColumn\":" + (67 + gradleVersionRaw.length()) + ",\"endOffset\":-1}}],\"original\":\"\"}");
      throw new IllegalStateException(message);
    }
  }
}
