/*
 * Dagger factory that builds an AndroidCompilation from three providers.
 */
package com.zt.jra.gradle.incremental;

import com.zt.jra.gradle.compat.AarCompat;
import com.zt.shaded.dagger.internal.Factory;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class AndroidCompilation_Factory implements Factory<AndroidCompilation> {
	private final Provider<Compilation> compilationProvider;

	private final Provider<Project> projectProvider;

	private final Provider<AarCompat> aarCompatProvider;

	public AndroidCompilation_Factory(
			Provider<Compilation> compilationProvider,
			Provider<Project> projectProvider,
			Provider<AarCompat> aarCompatProvider) {
		this.compilationProvider = compilationProvider;
		this.projectProvider = projectProvider;
		this.aarCompatProvider = aarCompatProvider;
	}

	@Override
	public AndroidCompilation get() {
		// Every get call builds a new AndroidCompilation and asks each provider for a value, so no
		// instance is cached here.
		return new AndroidCompilation(compilationProvider.get(), projectProvider.get(), aarCompatProvider.get());
	}

	/**
	 * Static entry point equal to the constructor; the returned factory holds the providers and
	 * reads them only when get is called.
	 */
	public static Factory<AndroidCompilation> create(
			Provider<Compilation> compilationProvider,
			Provider<Project> projectProvider,
			Provider<AarCompat> aarCompatProvider) {
		return new AndroidCompilation_Factory(compilationProvider, projectProvider, aarCompatProvider);
	}
}
