/*
 * Sets the serviceEndpoint field of a JRebelDesugarTransform from a provider, so the transform can
 * report failures.
 */
package com.zt.jra.gradle.desugar;

import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.zt.shaded.dagger.MembersInjector;

import javax.inject.Provider;

public final class JRebelDesugarTransform_MembersInjector implements MembersInjector<JRebelDesugarTransform> {
	private final Provider<GradleToServiceEndpoint> serviceEndpointProvider;

	public JRebelDesugarTransform_MembersInjector(Provider<GradleToServiceEndpoint> serviceEndpointProvider) {
		this.serviceEndpointProvider = serviceEndpointProvider;
	}

	public static MembersInjector<JRebelDesugarTransform> create(Provider<GradleToServiceEndpoint> serviceEndpointProvider) {
		return new JRebelDesugarTransform_MembersInjector(serviceEndpointProvider);
	}

	@Override
	public void injectMembers(JRebelDesugarTransform instance) {
		// Asks the provider for a value on every call, so each injected instance gets whatever the
		// provider returns at that moment.
		injectServiceEndpoint(instance, serviceEndpointProvider.get());
	}

	/**
	 * Writes the package-private field directly; the static form lets callers inject a value they
	 * already hold.
	 */
	public static void injectServiceEndpoint(JRebelDesugarTransform instance,
			GradleToServiceEndpoint serviceEndpoint) {
		instance.serviceEndpoint = serviceEndpoint;
	}
}
