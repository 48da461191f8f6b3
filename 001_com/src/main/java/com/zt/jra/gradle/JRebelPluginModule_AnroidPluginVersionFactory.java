/*
 * Dagger factory for the parsed Semver version: it takes the raw version string from its provider,
 * hands it to the module's anroidPluginVersion method, and rejects a null result with a
 * NullPointerException.
 */
package com.zt.jra.gradle;

import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JRebelPluginModule_AnroidPluginVersionFactory implements Factory<Semver> {
  private final JRebelPluginModule module;

  /**
   * Source of the raw version string that each get() passes to the module method.
   */
  private final Provider<String> versionStringProvider;

  public JRebelPluginModule_AnroidPluginVersionFactory(JRebelPluginModule module,
      Provider<String> versionStringProvider) {
    this.module = module;
    this.versionStringProvider = versionStringProvider;
  }

  @Override
  public Semver get() {
    return Preconditions.checkNotNull(module.anroidPluginVersion(versionStringProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Semver> create(JRebelPluginModule module,
      Provider<String> versionStringProvider) {
    return new JRebelPluginModule_AnroidPluginVersionFactory(module, versionStringProvider);
  }

  /**
   * Proxies {@link JRebelPluginModule#anroidPluginVersion(String)}.
   */
  public static Semver proxyAnroidPluginVersion(JRebelPluginModule instance,
      String versionString) {
    // Skips the null check that get() applies.
    return instance.anroidPluginVersion(versionString);
  }
}
