/*
 * Fills the two @Inject fields of a JrAaptCompileTask, the aapt2 invoker and the compat helper,
 * with values taken from the two providers given at creation.
 */
package com.zt.jra.gradle.aapt2;

import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.shaded.dagger.MembersInjector;

import javax.inject.Provider;

public final class JrAaptCompileTask_MembersInjector implements MembersInjector<JrAaptCompileTask> {
  private final Provider<Aapt2Invoker> aapt2InvokerProvider;

  private final Provider<AaptCompat> aaptCompatProvider;

  public JrAaptCompileTask_MembersInjector(
      Provider<Aapt2Invoker> aapt2InvokerProvider, Provider<AaptCompat> aaptCompatProvider) {
    this.aapt2InvokerProvider = aapt2InvokerProvider;
    this.aaptCompatProvider = aaptCompatProvider;
  }

  public static MembersInjector<JrAaptCompileTask> create(
      Provider<Aapt2Invoker> aapt2InvokerProvider, Provider<AaptCompat> aaptCompatProvider) {
    return new JrAaptCompileTask_MembersInjector(aapt2InvokerProvider, aaptCompatProvider);
  }

  /**
   * Calls each provider on every injection, so the instances set depend on what the providers
   * return each time.
   */
  @Override
  public void injectMembers(JrAaptCompileTask instance) {
    injectAapt2Invoker(instance, aapt2InvokerProvider.get());
    injectAaptCompat(instance, aaptCompatProvider.get());
  }

  /**
   * Static, so a task can be given a value directly without creating an injector or going through
   * a provider.
   */
  public static void injectAapt2Invoker(JrAaptCompileTask instance, Aapt2Invoker aapt2Invoker) {
    instance.aapt2Invoker = aapt2Invoker;
  }

  public static void injectAaptCompat(JrAaptCompileTask instance, AaptCompat aaptCompat) {
    instance.aaptCompat = aaptCompat;
  }
}
