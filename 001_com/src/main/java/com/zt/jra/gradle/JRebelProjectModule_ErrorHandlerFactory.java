/*
 * Builds the ErrorHandler that forwards failures to the local service, taking the endpoint from
 * its provider.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JRebelProjectModule_ErrorHandlerFactory implements Factory<ErrorHandler> {
  private final JRebelProjectModule module;
  /**
   * Fetched only inside get(), so the endpoint is resolved when the handler is created and not
   * when this factory is constructed.
   */
  private final Provider<GradleToServiceEndpoint> endpointProvider;

  public JRebelProjectModule_ErrorHandlerFactory(
      JRebelProjectModule module, Provider<GradleToServiceEndpoint> endpointProvider) {
    this.module = module;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public ErrorHandler get() {
    // The module returns a lambda, so the null check passes whenever errorHandler completes
    // normally.
    return Preconditions.checkNotNull(module.errorHandler(endpointProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorHandler> create(JRebelProjectModule module, Provider<GradleToServiceEndpoint> endpointProvider) {
    return new JRebelProjectModule_ErrorHandlerFactory(module, endpointProvider);
  }

  /** Proxies {@link JRebelProjectModule#errorHandler(GradleToServiceEndpoint)}. */
  public static ErrorHandler proxyErrorHandler(JRebelProjectModule instance, GradleToServiceEndpoint endpoint) {
    // Same call as get() but with no null check.
    return instance.errorHandler(endpoint);
  }
}
