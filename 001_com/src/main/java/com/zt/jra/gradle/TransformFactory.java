/*
 * Builds the plugin's desugar transforms from objects that Dagger injects for the project.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.api.ApplicationVariant;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.dagger.AndroidPluginVersion;
import com.zt.jra.gradle.desugar.DesugarTransformType;
import com.zt.jra.gradle.desugar.JRebelDesugarTransform;
import com.zt.shaded.com.vdurmont.semver4j.Semver;

import javax.inject.Inject;

import org.gradle.api.Project;

/**
 * Makes the plugin's transforms for the project.
 */
public class TransformFactory {
  private final GradleArgs args;
  private final BuildToolsCompat buildToolsCompat;
  private final Project project;
  private final AppPlugin plugin;
  private final Semver agpVersion;

  @Inject
  TransformFactory(GradleArgs args, BuildToolsCompat buildToolsCompat, Project project, AppPlugin plugin, @AndroidPluginVersion Semver agpVersion) {
    this.args = args;
    this.buildToolsCompat = buildToolsCompat;
    this.project = project;
    this.plugin = plugin;
    this.agpVersion = agpVersion;
  }

  /**
   * One desugar pass; the min SDK comes from the variant whose name the transform reports.
   */
  public JRebelDesugarTransform desugar(DesugarTransformType type) {
    // The lookup runs each time the transform asks and reads the variant list at that moment, not
    // when desugar() is called. A variant whose min SDK is 21 yields 21, and an unknown name
    // throws IllegalArgumentException.
    return new JRebelDesugarTransform(type, variantName -> {
      for (ApplicationVariant variant : project.getExtensions().getByType(AppExtension.class).getApplicationVariants()) {
        if (variant.getName().equals(variantName)) {
          return variant.getMergedFlavor().getMinSdkVersion().getApiLevel();
        }
      }
      throw new IllegalArgumentException("No variant named " + variantName);
    }, plugin, buildToolsCompat, agpVersion, args.traceLogging());
  }
}
