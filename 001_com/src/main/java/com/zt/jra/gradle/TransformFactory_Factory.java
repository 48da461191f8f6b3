/*
 * Dagger factory that holds one provider per constructor argument of TransformFactory and asks
 * each of them for a value only when get() runs.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;

import javax.inject.Provider;

import org.gradle.api.Project;

/**
 * Dagger factory for TransformFactory; builds a new one on every get().
 */
public final class TransformFactory_Factory implements Factory<TransformFactory> {
  /**
   * Providers rather than values are kept, so nothing is resolved when the factory itself is
   * built.
   */
  private final Provider<GradleArgs> argsProvider;

  private final Provider<BuildToolsCompat> buildToolsCompatProvider;

  private final Provider<Project> projectProvider;

  private final Provider<AppPlugin> pluginProvider;

  private final Provider<Semver> agpVersionProvider;

  public TransformFactory_Factory(
      Provider<GradleArgs> argsProvider,
      Provider<BuildToolsCompat> buildToolsCompatProvider,
      Provider<Project> projectProvider,
      Provider<AppPlugin> pluginProvider,
      Provider<Semver> agpVersionProvider) {
    this.argsProvider = argsProvider;
    this.buildToolsCompatProvider = buildToolsCompatProvider;
    this.projectProvider = projectProvider;
    this.pluginProvider = pluginProvider;
    this.agpVersionProvider = agpVersionProvider;
  }

  @Override
  public TransformFactory get() {
    // Every provider is asked again on each call, so whether two TransformFactory instances share
    // an argument depends on how that provider is scoped.
    return new TransformFactory(argsProvider.get(), buildToolsCompatProvider.get(), projectProvider.get(), pluginProvider.get(), agpVersionProvider.get());
  }

  public static Factory<TransformFactory> create(
      Provider<GradleArgs> argsProvider,
      Provider<BuildToolsCompat> buildToolsCompatProvider,
      Provider<Project> projectProvider,
      Provider<AppPlugin> pluginProvider,
      Provider<Semver> agpVersionProvider) {
    // Same as the constructor, with the providers passed in the same order.
    return new TransformFactory_Factory(argsProvider, buildToolsCompatProvider, projectProvider, pluginProvider, agpVersionProvider);
  }
}
