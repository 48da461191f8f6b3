/*
 * Dagger factory that keeps one Provider per LayoutFactory constructor argument and builds a new
 * LayoutFactory from their current values on each get call. create is a static shortcut for the
 * constructor. No provider is asked for a value until get is called.
 */
package com.zt.jra.gradle.layout;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.talnolio.jrebel.android.gradle.AndroidPluginArgs;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.JRebelTimingsListener;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;

import javax.inject.Provider;

import org.gradle.api.Project;

/**
 * Providers are stored in the same order as the LayoutFactory constructor parameters, and get
 * passes them on in that order.
 */
public final class LayoutFactory_Factory implements Factory<LayoutFactory> {
  private final Provider<GradleArgs> argsProvider;

  private final Provider<Project> projectProvider;

  private final Provider<AndroidPluginArgs> androidPluginArgsProvider;

  private final Provider<AppPlugin> pluginProvider;

  private final Provider<AppExtension> extensionProvider;

  private final Provider<JRebelTimingsListener> jRebelTimingsListenerProvider;

  /**
   * This and the next field are both Provider<String>, told apart only by position; swapping them
   * still compiles but exchanges the JRebel and Android plugin versions.
   */
  private final Provider<String> jrebelVersionProvider;

  private final Provider<String> androidPluginVersionProvider;

  /**
   * Parsed plugin version; LayoutFactory passes it to getDexerType.
   */
  private final Provider<Semver> semverAndroidPluginVersionProvider;

  private final Provider<BuildToolsCompat> buildToolsCompatProvider;

  private final Provider<VariantCompat> variantCompatProvider;

  private final Provider<TransformCompat> transformCompatProvider;

  private final Provider<OutputCompat> outputCompatProvider;

  private final Provider<AaptCompat> aaptCompatProvider;

  private final Provider<ResourcesCompat> resourcesCompatProvider;

  /**
   * Only stores the providers; calling get on them is left to this factory's get.
   */
  public LayoutFactory_Factory(
      Provider<GradleArgs> argsProvider,
      Provider<Project> projectProvider,
      Provider<AndroidPluginArgs> androidPluginArgsProvider,
      Provider<AppPlugin> pluginProvider,
      Provider<AppExtension> extensionProvider,
      Provider<JRebelTimingsListener> jRebelTimingsListenerProvider,
      Provider<String> jrebelVersionProvider,
      Provider<String> androidPluginVersionProvider,
      Provider<Semver> semverAndroidPluginVersionProvider,
      Provider<BuildToolsCompat> buildToolsCompatProvider,
      Provider<VariantCompat> variantCompatProvider,
      Provider<TransformCompat> transformCompatProvider,
      Provider<OutputCompat> outputCompatProvider,
      Provider<AaptCompat> aaptCompatProvider,
      Provider<ResourcesCompat> resourcesCompatProvider) {
    this.argsProvider = argsProvider;
    this.projectProvider = projectProvider;
    this.androidPluginArgsProvider = androidPluginArgsProvider;
    this.pluginProvider = pluginProvider;
    this.extensionProvider = extensionProvider;
    this.jRebelTimingsListenerProvider = jRebelTimingsListenerProvider;
    this.jrebelVersionProvider = jrebelVersionProvider;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
    this.semverAndroidPluginVersionProvider = semverAndroidPluginVersionProvider;
    this.buildToolsCompatProvider = buildToolsCompatProvider;
    this.variantCompatProvider = variantCompatProvider;
    this.transformCompatProvider = transformCompatProvider;
    this.outputCompatProvider = outputCompatProvider;
    this.aaptCompatProvider = aaptCompatProvider;
    this.resourcesCompatProvider = resourcesCompatProvider;
  }

  @Override
  public LayoutFactory get() {
    // Each provider is called once per get, in parameter order. The factory keeps no instance of
    // its own, so every call constructs a new LayoutFactory.
    return new LayoutFactory(
        argsProvider.get(),
        projectProvider.get(),
        androidPluginArgsProvider.get(),
        pluginProvider.get(),
        extensionProvider.get(),
        jRebelTimingsListenerProvider.get(),
        jrebelVersionProvider.get(),
        androidPluginVersionProvider.get(),
        semverAndroidPluginVersionProvider.get(),
        buildToolsCompatProvider.get(),
        variantCompatProvider.get(),
        transformCompatProvider.get(),
        outputCompatProvider.get(),
        aaptCompatProvider.get(),
        resourcesCompatProvider.get());
  }

  /**
   * Behaves like the constructor; arguments must be passed in the same order, which matters most
   * for the two String providers.
   */
  public static Factory<LayoutFactory> create(
      Provider<GradleArgs> argsProvider,
      Provider<Project> projectProvider,
      Provider<AndroidPluginArgs> androidPluginArgsProvider,
      Provider<AppPlugin> pluginProvider,
      Provider<AppExtension> extensionProvider,
      Provider<JRebelTimingsListener> jRebelTimingsListenerProvider,
      Provider<String> jrebelVersionProvider,
      Provider<String> androidPluginVersionProvider,
      Provider<Semver> semverAndroidPluginVersionProvider,
      Provider<BuildToolsCompat> buildToolsCompatProvider,
      Provider<VariantCompat> variantCompatProvider,
      Provider<TransformCompat> transformCompatProvider,
      Provider<OutputCompat> outputCompatProvider,
      Provider<AaptCompat> aaptCompatProvider,
      Provider<ResourcesCompat> resourcesCompatProvider) {
    // Returns the factory under the Factory interface type, so callers only see get.
    return new LayoutFactory_Factory(
        argsProvider,
        projectProvider,
        androidPluginArgsProvider,
        pluginProvider,
        extensionProvider,
        jRebelTimingsListenerProvider,
        jrebelVersionProvider,
        androidPluginVersionProvider,
        semverAndroidPluginVersionProvider,
        buildToolsCompatProvider,
        variantCompatProvider,
        transformCompatProvider,
        outputCompatProvider,
        aaptCompatProvider,
        resourcesCompatProvider);
  }
}
