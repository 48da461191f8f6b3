/*
 * Wraps CompatModule.transformCompat as a Dagger Factory, so the graph gets a TransformCompat by
 * feeding the Provider's version into the module.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CompatModule_TransformCompatFactory implements Factory<TransformCompat> {
  private final CompatModule module;
  private final Provider<Semver> androidPluginVersionProvider;

  public CompatModule_TransformCompatFactory(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  @Override
  public TransformCompat get() {
    // Each call builds a fresh TransformCompat through the module, because nothing is cached here.
    // A null return throws NullPointerException with the quoted text.
    return Preconditions.checkNotNull(
        module.transformCompat(androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TransformCompat> create(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    return new CompatModule_TransformCompatFactory(module, androidPluginVersionProvider);
  }

  /**
   * Proxies {@link CompatModule#transformCompat(Semver)}.
   */
  public static TransformCompat proxyTransformCompat(CompatModule instance, Semver androidPluginVersion) {
    // Direct module call that bypasses the null check in get().
    return instance.transformCompat(androidPluginVersion);
  }
}
