/*
 * Wraps CompatModule.jackCompat as a Dagger Factory, so the graph gets a JackCompat by pulling the
 * plugin version from a Provider and passing it to the module.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.JackCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CompatModule_JackCompatFactory implements Factory<JackCompat> {
  private final CompatModule module;
  private final Provider<Semver> androidPluginVersionProvider;

  public CompatModule_JackCompatFactory(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  @Override
  public JackCompat get() {
    // Re-runs the module's three-way version check each time it is called. A null return throws
    // NullPointerException with the quoted text.
    return Preconditions.checkNotNull(
        module.jackCompat(androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JackCompat> create(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    return new CompatModule_JackCompatFactory(module, androidPluginVersionProvider);
  }

  /**
   * Proxies {@link CompatModule#jackCompat(Semver)}.
   */
  public static JackCompat proxyJackCompat(CompatModule instance, Semver androidPluginVersion) {
    // Skips the null check that get() applies and returns whatever the module gives.
    return instance.jackCompat(androidPluginVersion);
  }
}
