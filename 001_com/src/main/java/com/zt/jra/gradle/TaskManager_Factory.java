/*
 * Builds TaskManager objects from twenty-one dependency providers. The constructor, or the static
 * create method, stores one Provider per dependency. Each get() call resolves every provider once,
 * in a fixed order, and passes the values to newTaskManager. newTaskManager is the only place here
 * that calls the TaskManager constructor. Every get() call builds a new TaskManager, and whether
 * dependencies are shared between two of them depends only on what each Provider returns.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.talnolio.jrebel.android.gradle.AndroidPluginArgs;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.zt.jra.gradle.aapt2.Aapt2Invoker;
import com.zt.jra.gradle.clock.BuildTimeRewinder;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.DataBindingCompat;
import com.zt.jra.gradle.compat.JackCompat;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.jra.gradle.layout.LayoutFactory;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class TaskManager_Factory implements Factory<TaskManager> {
  /**
   * No provider is checked for null when it is stored, so a null provider fails with
   * NullPointerException only when get() runs, not when the factory is built.
   */
  private final Provider<Project> projectProvider;

  private final Provider<AppPlugin> pluginProvider;

  /**
   * This is the only String dependency, so it is the one argument whose type does not show what it
   * means; a value given in the wrong place would still compile.
   */
  private final Provider<String> jrebelVersionProvider;

  /**
   * The version arrives as a Semver object rather than a raw string, so TaskManager receives an
   * already parsed version.
   */
  private final Provider<Semver> agpVersionProvider;

  private final Provider<GradleArgs> argsProvider;

  private final Provider<GradleToServiceEndpoint> serviceEndpointProvider;

  private final Provider<LayoutFactory> layoutFactoryProvider;

  private final Provider<JRebelProjectComponent> projectComponentProvider;

  private final Provider<AndroidPluginArgs> agpArgsProvider;

  private final Provider<Aapt2Invoker> aapt2InvokerProvider;

  private final Provider<OutputCompat> outputCompatProvider;

  private final Provider<BuildTimeRewinder> buildTimeRewinderProvider;

  /**
   * The field is named transforms to match the TaskManager parameter, but it holds a single
   * TransformFactory provider, not a collection.
   */
  private final Provider<TransformFactory> transformsProvider;

  private final Provider<VariantCompat> variantCompatProvider;

  private final Provider<TransformCompat> transformCompatProvider;

  private final Provider<JackCompat> jackCompatProvider;

  private final Provider<DataBindingCompat> dataBindingCompatProvider;

  private final Provider<ResourcesCompat> resourcesCompatProvider;

  private final Provider<BuildToolsCompat> buildToolsCompatProvider;

  private final Provider<AaptCompat> aaptCompatProvider;

  private final Provider<SigningCompat> signingCompatProvider;

  /**
   * Each parameter has a distinct Provider type, so passing two arguments in the wrong order to
   * this constructor or to create fails to compile instead of silently swapping dependencies. The
   * exception is the String provider, whose type appears only once anyway.
   */
  public TaskManager_Factory(
      Provider<Project> projectProvider,
      Provider<AppPlugin> pluginProvider,
      Provider<String> jrebelVersionProvider,
      Provider<Semver> agpVersionProvider,
      Provider<GradleArgs> argsProvider,
      Provider<GradleToServiceEndpoint> serviceEndpointProvider,
      Provider<LayoutFactory> layoutFactoryProvider,
      Provider<JRebelProjectComponent> projectComponentProvider,
      Provider<AndroidPluginArgs> agpArgsProvider,
      Provider<Aapt2Invoker> aapt2InvokerProvider,
      Provider<OutputCompat> outputCompatProvider,
      Provider<BuildTimeRewinder> buildTimeRewinderProvider,
      Provider<TransformFactory> transformsProvider,
      Provider<VariantCompat> variantCompatProvider,
      Provider<TransformCompat> transformCompatProvider,
      Provider<JackCompat> jackCompatProvider,
      Provider<DataBindingCompat> dataBindingCompatProvider,
      Provider<ResourcesCompat> resourcesCompatProvider,
      Provider<BuildToolsCompat> buildToolsCompatProvider,
      Provider<AaptCompat> aaptCompatProvider,
      Provider<SigningCompat> signingCompatProvider) {
    this.projectProvider = projectProvider;
    this.pluginProvider = pluginProvider;
    this.jrebelVersionProvider = jrebelVersionProvider;
    this.agpVersionProvider = agpVersionProvider;
    this.argsProvider = argsProvider;
    this.serviceEndpointProvider = serviceEndpointProvider;
    this.layoutFactoryProvider = layoutFactoryProvider;
    this.projectComponentProvider = projectComponentProvider;
    this.agpArgsProvider = agpArgsProvider;
    this.aapt2InvokerProvider = aapt2InvokerProvider;
    this.outputCompatProvider = outputCompatProvider;
    this.buildTimeRewinderProvider = buildTimeRewinderProvider;
    this.transformsProvider = transformsProvider;
    this.variantCompatProvider = variantCompatProvider;
    this.transformCompatProvider = transformCompatProvider;
    this.jackCompatProvider = jackCompatProvider;
    this.dataBindingCompatProvider = dataBindingCompatProvider;
    this.resourcesCompatProvider = resourcesCompatProvider;
    this.buildToolsCompatProvider = buildToolsCompatProvider;
    this.aaptCompatProvider = aaptCompatProvider;
    this.signingCompatProvider = signingCompatProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are called in declaration order, from
   * project to signingCompat. If one throws, the exception propagates and no TaskManager is built,
   * but every provider before it has already been called.
   */
  @Override
  public TaskManager get() {
    return newTaskManager(projectProvider.get(), pluginProvider.get(), jrebelVersionProvider.get(), agpVersionProvider.get(), argsProvider.get(), serviceEndpointProvider.get(), layoutFactoryProvider.get(), projectComponentProvider.get(), agpArgsProvider.get(), aapt2InvokerProvider.get(), outputCompatProvider.get(), buildTimeRewinderProvider.get(), transformsProvider.get(), variantCompatProvider.get(), transformCompatProvider.get(), jackCompatProvider.get(), dataBindingCompatProvider.get(), resourcesCompatProvider.get(), buildToolsCompatProvider.get(), aaptCompatProvider.get(), signingCompatProvider.get());
  }

  /**
   * Does the same as the constructor but returns the Factory interface type, so callers depend
   * only on get() and not on this concrete class.
   */
  public static Factory<TaskManager> create(
      Provider<Project> projectProvider,
      Provider<AppPlugin> pluginProvider,
      Provider<String> jrebelVersionProvider,
      Provider<Semver> agpVersionProvider,
      Provider<GradleArgs> argsProvider,
      Provider<GradleToServiceEndpoint> serviceEndpointProvider,
      Provider<LayoutFactory> layoutFactoryProvider,
      Provider<JRebelProjectComponent> projectComponentProvider,
      Provider<AndroidPluginArgs> agpArgsProvider,
      Provider<Aapt2Invoker> aapt2InvokerProvider,
      Provider<OutputCompat> outputCompatProvider,
      Provider<BuildTimeRewinder> buildTimeRewinderProvider,
      Provider<TransformFactory> transformsProvider,
      Provider<VariantCompat> variantCompatProvider,
      Provider<TransformCompat> transformCompatProvider,
      Provider<JackCompat> jackCompatProvider,
      Provider<DataBindingCompat> dataBindingCompatProvider,
      Provider<ResourcesCompat> resourcesCompatProvider,
      Provider<BuildToolsCompat> buildToolsCompatProvider,
      Provider<AaptCompat> aaptCompatProvider,
      Provider<SigningCompat> signingCompatProvider) {
    return new TaskManager_Factory(projectProvider, pluginProvider, jrebelVersionProvider, agpVersionProvider, argsProvider, serviceEndpointProvider, layoutFactoryProvider, projectComponentProvider, agpArgsProvider, aapt2InvokerProvider, outputCompatProvider, buildTimeRewinderProvider, transformsProvider, variantCompatProvider, transformCompatProvider, jackCompatProvider, dataBindingCompatProvider, resourcesCompatProvider, buildToolsCompatProvider, aaptCompatProvider, signingCompatProvider);
  }

  /**
   * Lets callers that already hold resolved values build a TaskManager without wrapping them in
   * providers. Because get() also goes through here, any change to the TaskManager constructor
   * needs updating in this one place, plus the matching parameter lists above.
   */
  public static TaskManager newTaskManager(
      Project project,
      AppPlugin plugin,
      String jrebelVersion,
      Semver agpVersion,
      GradleArgs args,
      GradleToServiceEndpoint serviceEndpoint,
      LayoutFactory layoutFactory,
      JRebelProjectComponent projectComponent,
      AndroidPluginArgs agpArgs,
      Aapt2Invoker aapt2Invoker,
      OutputCompat outputCompat,
      BuildTimeRewinder buildTimeRewinder,
      TransformFactory transforms,
      VariantCompat variantCompat,
      TransformCompat transformCompat,
      JackCompat jackCompat,
      DataBindingCompat dataBindingCompat,
      ResourcesCompat resourcesCompat,
      BuildToolsCompat buildToolsCompat,
      AaptCompat aaptCompat,
      SigningCompat signingCompat) {
    return new TaskManager(project, plugin, jrebelVersion, agpVersion, args, serviceEndpoint, layoutFactory, projectComponent, agpArgs, aapt2Invoker, outputCompat, buildTimeRewinder, transforms, variantCompat, transformCompat, jackCompat, dataBindingCompat, resourcesCompat, buildToolsCompat, aaptCompat, signingCompat);
  }
}
