/*
 * Wraps CompatModule.databindingCompat as a Dagger Factory: get() reads the plugin version from
 * the Provider and asks the module for the matching DataBindingCompat.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.DataBindingCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CompatModule_DatabindingCompatFactory implements Factory<DataBindingCompat> {
  private final CompatModule module;
  private final Provider<Semver> androidPluginVersionProvider;

  public CompatModule_DatabindingCompatFactory(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  @Override
  public DataBindingCompat get() {
    // Nothing is cached here, so each call repeats the single 3.0.0-alpha2 comparison. A null
    // result becomes a NullPointerException with the message given.
    return Preconditions.checkNotNull(
        module.databindingCompat(androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataBindingCompat> create(CompatModule module, Provider<Semver> androidPluginVersionProvider) {
    return new CompatModule_DatabindingCompatFactory(module, androidPluginVersionProvider);
  }

  /**
   * Proxies {@link CompatModule#databindingCompat(Semver)}.
   */
  public static DataBindingCompat proxyDatabindingCompat(CompatModule instance, Semver androidPluginVersion) {
    // Calls the module method directly and does not check the result for null.
    return instance.databindingCompat(androidPluginVersion);
  }
}
