/*
 * Wraps CompatModule.aarCompat as a Dagger Factory: get() reads the version from the Provider,
 * passes it to the module and returns the AarCompat that the version chain chose.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.AarCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CompatModule_AarCompatFactory implements Factory<AarCompat> {
  private final CompatModule module;
  private final Provider<Semver> androidPluginVersionProvider;

  public CompatModule_AarCompatFactory(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  @Override
  public AarCompat get() {
    // Runs the module's selection again on every call, since nothing is stored here. A null result
    // throws NullPointerException with the quoted message.
    return Preconditions.checkNotNull(
        module.aarCompat(androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AarCompat> create(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    return new CompatModule_AarCompatFactory(module, androidPluginVersionProvider);
  }

  /**
   * Proxies {@link CompatModule#aarCompat(Semver)}.
   */
  public static AarCompat proxyAarCompat(CompatModule instance, Semver androidPluginVersion) {
    // Goes straight to the module method, without the null check in get().
    return instance.aarCompat(androidPluginVersion);
  }
}
