/*
 * Fills the six injected fields of a JRebelTask that already exists, taking each value from its
 * own provider. The constructor and create only store the providers, and injectMembers calls each
 * of them once per task it injects. The static setters write the task's package-private fields,
 * which is why this class sits in the same package.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.zt.jra.gradle.layout.LayoutFactory;
import com.zt.shaded.dagger.MembersInjector;

import javax.inject.Provider;

public final class JRebelTask_MembersInjector implements MembersInjector<JRebelTask> {
  /**
   * Supplies the REST client that the task uses to report its layout.
   */
  private final Provider<GradleToServiceEndpoint> serviceEndpointProvider;

  /**
   * Supplies the GradleArgs the task reads to choose split or combined layouts.
   */
  private final Provider<GradleArgs> argsProvider;

  /**
   * Supplies the listener that the task notifies first when it runs.
   */
  private final Provider<JRebelTimingsListener> jRebelTimingsListenerProvider;

  /**
   * Supplies the syncer that the task runs before it builds the layout.
   */
  private final Provider<GeneratedSourcesSyncer> generatedSourcesSyncerProvider;

  private final Provider<AppPlugin> androidPluginProvider;

  /**
   * Supplies the factory that builds the evaluation and build layouts.
   */
  private final Provider<LayoutFactory> layoutFactoryProvider;

  public JRebelTask_MembersInjector(
      Provider<GradleToServiceEndpoint> serviceEndpointProvider,
      Provider<GradleArgs> argsProvider,
      Provider<JRebelTimingsListener> jRebelTimingsListenerProvider,
      Provider<GeneratedSourcesSyncer> generatedSourcesSyncerProvider,
      Provider<AppPlugin> androidPluginProvider,
      Provider<LayoutFactory> layoutFactoryProvider) {
    this.serviceEndpointProvider = serviceEndpointProvider;
    this.argsProvider = argsProvider;
    this.jRebelTimingsListenerProvider = jRebelTimingsListenerProvider;
    this.generatedSourcesSyncerProvider = generatedSourcesSyncerProvider;
    this.androidPluginProvider = androidPluginProvider;
    this.layoutFactoryProvider = layoutFactoryProvider;
  }

  /**
   * Equivalent to the constructor; it returns the injector under the MembersInjector interface.
   */
  public static MembersInjector<JRebelTask> create(
      Provider<GradleToServiceEndpoint> serviceEndpointProvider,
      Provider<GradleArgs> argsProvider,
      Provider<JRebelTimingsListener> jRebelTimingsListenerProvider,
      Provider<GeneratedSourcesSyncer> generatedSourcesSyncerProvider,
      Provider<AppPlugin> androidPluginProvider,
      Provider<LayoutFactory> layoutFactoryProvider) {
    return new JRebelTask_MembersInjector(serviceEndpointProvider, argsProvider, jRebelTimingsListenerProvider, generatedSourcesSyncerProvider, androidPluginProvider, layoutFactoryProvider);
  }

  @Override
  public void injectMembers(JRebelTask instance) {
    // Assignments run in the order the fields are declared, and each provider is asked once per
    // call, so a new value may be fetched for each task injected.
    injectServiceEndpoint(instance, serviceEndpointProvider.get());
    injectArgs(instance, argsProvider.get());
    injectJRebelTimingsListener(instance, jRebelTimingsListenerProvider.get());
    injectGeneratedSourcesSyncer(instance, generatedSourcesSyncerProvider.get());
    injectAndroidPlugin(instance, androidPluginProvider.get());
    injectLayoutFactory(instance, layoutFactoryProvider.get());
  }

  /**
   * Assigns directly with no null check, so a null from the provider leaves the field null.
   */
  public static void injectServiceEndpoint(JRebelTask instance, GradleToServiceEndpoint serviceEndpoint) {
    instance.serviceEndpoint = serviceEndpoint;
  }

  public static void injectArgs(JRebelTask instance, GradleArgs args) {
    instance.args = args;
  }

  public static void injectJRebelTimingsListener(JRebelTask instance, JRebelTimingsListener jRebelTimingsListener) {
    instance.jRebelTimingsListener = jRebelTimingsListener;
  }

  public static void injectGeneratedSourcesSyncer(JRebelTask instance, GeneratedSourcesSyncer generatedSourcesSyncer) {
    instance.generatedSourcesSyncer = generatedSourcesSyncer;
  }

  public static void injectAndroidPlugin(JRebelTask instance, AppPlugin androidPlugin) {
    instance.androidPlugin = androidPlugin;
  }

  public static void injectLayoutFactory(JRebelTask instance, LayoutFactory layoutFactory) {
    // Can be called on its own to set or replace just this field on a task.
    instance.layoutFactory = layoutFactory;
  }
}
