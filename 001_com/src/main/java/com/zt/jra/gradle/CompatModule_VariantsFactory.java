/*
 * Wraps CompatModule.variants as a Dagger Factory: get() reads the version from a Provider and
 * returns the VariantCompat chosen from the module's four ranges.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CompatModule_VariantsFactory implements Factory<VariantCompat> {
  private final CompatModule module;
  private final Provider<Semver> androidPluginVersionProvider;

  public CompatModule_VariantsFactory(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  @Override
  public VariantCompat get() {
    // Nothing is stored here, so each call repeats the module's range checks. A null result
    // becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.variants(androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VariantCompat> create(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    return new CompatModule_VariantsFactory(module, androidPluginVersionProvider);
  }

  /**
   * Proxies {@link CompatModule#variants(Semver)}.
   */
  public static VariantCompat proxyVariants(CompatModule instance, Semver androidPluginVersion) {
    // Calls the module directly, without the null check that get() applies.
    return instance.variants(androidPluginVersion);
  }
}
