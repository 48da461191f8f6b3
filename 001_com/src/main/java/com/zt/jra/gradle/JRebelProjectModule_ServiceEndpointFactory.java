/*
 * Produces the REST client for the local service by handing the GradleArgs from its provider to
 * JRebelProjectModule.serviceEndpoint.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JRebelProjectModule_ServiceEndpointFactory implements Factory<GradleToServiceEndpoint> {
  private final JRebelProjectModule module;
  private final Provider<GradleArgs> argsProvider;

  public JRebelProjectModule_ServiceEndpointFactory(
      JRebelProjectModule module, Provider<GradleArgs> argsProvider) {
    this.module = module;
    this.argsProvider = argsProvider;
  }

  @Override
  public GradleToServiceEndpoint get() {
    // Each call builds a fresh OkHttpClient and RestAdapter in the module, so reuse depends on
    // whoever caches the result.
    return Preconditions.checkNotNull(module.serviceEndpoint(argsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GradleToServiceEndpoint> create(JRebelProjectModule module, Provider<GradleArgs> argsProvider) {
    return new JRebelProjectModule_ServiceEndpointFactory(module, argsProvider);
  }

  /** Proxies {@link JRebelProjectModule#serviceEndpoint(GradleArgs)}. */
  public static GradleToServiceEndpoint proxyServiceEndpoint(JRebelProjectModule instance, GradleArgs args) {
    // Builds the client straight from the given args, with no null check.
    return instance.serviceEndpoint(args);
  }
}
