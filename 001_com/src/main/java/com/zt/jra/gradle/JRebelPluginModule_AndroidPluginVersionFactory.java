/*
 * Dagger factory binding the raw version string. get() calls androidPluginVersion on the held
 * module and turns a null result into a NullPointerException with a fixed message, while the
 * static proxy calls the same method without that check.
 */
package com.zt.jra.gradle;

import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

public final class JRebelPluginModule_AndroidPluginVersionFactory implements Factory<String> {
  private final JRebelPluginModule module;

  public JRebelPluginModule_AndroidPluginVersionFactory(JRebelPluginModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(module.androidPluginVersion(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(JRebelPluginModule module) {
    return new JRebelPluginModule_AndroidPluginVersionFactory(module);
  }

  /**
   * Proxies {@link JRebelPluginModule#androidPluginVersion()}.
   */
  public static String proxyAndroidPluginVersion(JRebelPluginModule instance) {
    return instance.androidPluginVersion();
  }
}
