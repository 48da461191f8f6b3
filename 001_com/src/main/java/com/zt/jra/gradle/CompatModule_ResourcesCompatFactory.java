/*
 * Wraps CompatModule.resourcesCompat as a Dagger Factory. It passes the version from a Provider
 * into the module's nine-branch chain and returns the chosen ResourcesCompat.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CompatModule_ResourcesCompatFactory implements Factory<ResourcesCompat> {
  private final CompatModule module;
  private final Provider<Semver> androidPluginVersionProvider;

  public CompatModule_ResourcesCompatFactory(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  @Override
  public ResourcesCompat get() {
    // Evaluates the chain anew on each call because no result is kept here. A null return becomes
    // a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.resourcesCompat(androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResourcesCompat> create(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    return new CompatModule_ResourcesCompatFactory(module, androidPluginVersionProvider);
  }

  /**
   * Proxies {@link CompatModule#resourcesCompat(Semver)}.
   */
  public static ResourcesCompat proxyResourcesCompat(CompatModule instance, Semver androidPluginVersion) {
    // Calls the module method directly, without get()'s null check.
    return instance.resourcesCompat(androidPluginVersion);
  }
}
