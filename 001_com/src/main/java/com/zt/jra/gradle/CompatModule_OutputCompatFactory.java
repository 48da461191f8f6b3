/*
 * Wraps CompatModule.outputCompat as a Dagger Factory: get() draws the plugin version from a
 * Provider and returns the OutputCompat that the module's chain selects.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CompatModule_OutputCompatFactory implements Factory<OutputCompat> {
  private final CompatModule module;
  private final Provider<Semver> androidPluginVersionProvider;

  public CompatModule_OutputCompatFactory(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  @Override
  public OutputCompat get() {
    // Stores nothing, so each call repeats the version chain. A null from the module is reported
    // as a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.outputCompat(androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OutputCompat> create(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    return new CompatModule_OutputCompatFactory(module, androidPluginVersionProvider);
  }

  /**
   * Proxies {@link CompatModule#outputCompat(Semver)}.
   */
  public static OutputCompat proxyOutputCompat(CompatModule instance, Semver androidPluginVersion) {
    // Invokes the module directly, with no null check on the result.
    return instance.outputCompat(androidPluginVersion);
  }
}
