/*
 * Yields the version string that carries the JRebelVersion qualifier, computed from the GradleArgs
 * supplied by its provider.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JRebelProjectModule_JrebelVersionFactory implements Factory<String> {
  private final JRebelProjectModule module;
  private final Provider<GradleArgs> argsProvider;

  public JRebelProjectModule_JrebelVersionFactory(
      JRebelProjectModule module, Provider<GradleArgs> argsProvider) {
    this.module = module;
    this.argsProvider = argsProvider;
  }

  @Override
  public String get() {
    // The override from GradleArgs, or the concatenated manifest versions, is returned once it
    // passes the non-null check; a concatenated string is never null.
    return Preconditions.checkNotNull(module.jrebelVersion(argsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The factory type is Factory<String>; the qualifier is what tells this string apart from other
   * strings in the graph.
   */
  public static Factory<String> create(JRebelProjectModule module, Provider<GradleArgs> argsProvider) {
    return new JRebelProjectModule_JrebelVersionFactory(module, argsProvider);
  }

  /** Proxies {@link JRebelProjectModule#jrebelVersion(GradleArgs)}. */
  public static String proxyJrebelVersion(JRebelProjectModule instance, GradleArgs args) {
    // Direct call to the module, without the non-null check.
    return instance.jrebelVersion(args);
  }
}
