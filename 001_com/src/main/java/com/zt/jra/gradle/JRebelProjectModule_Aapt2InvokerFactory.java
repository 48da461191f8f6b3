/*
 * Builds the Aapt2Invoker by passing the GradleArgs from its provider to
 * JRebelProjectModule.aapt2Invoker.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.aapt2.Aapt2Invoker;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JRebelProjectModule_Aapt2InvokerFactory implements Factory<Aapt2Invoker> {
	private final JRebelProjectModule module;
	private final Provider<GradleArgs> argsProvider;

	public JRebelProjectModule_Aapt2InvokerFactory(JRebelProjectModule module, Provider<GradleArgs> argsProvider) {
		this.module = module;
		this.argsProvider = argsProvider;
	}

	@Override
	public Aapt2Invoker get() {
		// Calls the module on each get() with no caching of its own, and throws
		// NullPointerException with this message if the module returns null.
		return Preconditions.checkNotNull(module.aapt2Invoker(argsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<Aapt2Invoker> create(JRebelProjectModule module, Provider<GradleArgs> argsProvider) {
		return new JRebelProjectModule_Aapt2InvokerFactory(module, argsProvider);
	}

	/** Proxies {@link JRebelProjectModule#aapt2Invoker(GradleArgs)}. */
	public static Aapt2Invoker proxyAapt2Invoker(JRebelProjectModule instance, GradleArgs args) {
		// Unlike get(), this static call applies no null check to the result.
		return instance.aapt2Invoker(args);
	}
}
