/*
 * Produces the IncrementalJavacArgs by taking GradleArgs from its provider and asking the module
 * for the javac section. get() rejects a null result with a NullPointerException, while
 * proxyJavacArgs calls the module directly without that check.
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.IncrementalJavacArgs;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IncrementalProjectModule_JavacArgsFactory
    implements Factory<IncrementalJavacArgs> {
  private final IncrementalProjectModule module;

  private final Provider<GradleArgs> argsProvider;

  public IncrementalProjectModule_JavacArgsFactory(
      IncrementalProjectModule module, Provider<GradleArgs> argsProvider) {
    this.module = module;
    this.argsProvider = argsProvider;
  }

  /**
   * Resolves GradleArgs on every call; in the component the provider given here is double-checked,
   * so the same GradleArgs comes back each time.
   */
  @Override
  public IncrementalJavacArgs get() {
    return Preconditions.checkNotNull(
        module.javacArgs(argsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IncrementalJavacArgs> create(
      IncrementalProjectModule module, Provider<GradleArgs> argsProvider) {
    return new IncrementalProjectModule_JavacArgsFactory(module, argsProvider);
  }

  /** Proxies {@link IncrementalProjectModule#javacArgs(GradleArgs)}. */
  public static IncrementalJavacArgs proxyJavacArgs(IncrementalProjectModule instance, GradleArgs args) {
    return instance.javacArgs(args);
  }
}
