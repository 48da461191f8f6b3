/*
 * Builds AndroidPluginArgs by asking JRebelProjectModule.androidPluginArgs to read the
 * "android."-prefixed properties of the provided Project.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.gradle.AndroidPluginArgs;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class JRebelProjectModule_AndroidPluginArgsFactory implements Factory<AndroidPluginArgs> {
	private final JRebelProjectModule module;
	private final Provider<Project> projectProvider;

	public JRebelProjectModule_AndroidPluginArgsFactory(JRebelProjectModule module, Provider<Project> projectProvider) {
		this.module = module;
		this.projectProvider = projectProvider;
	}

	@Override
	public AndroidPluginArgs get() {
		// The Project is fetched from its provider on each call, so every get() reads the
		// properties again unless the caller caches the result.
		return Preconditions.checkNotNull(module.androidPluginArgs(projectProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<AndroidPluginArgs> create(JRebelProjectModule module, Provider<Project> projectProvider) {
		return new JRebelProjectModule_AndroidPluginArgsFactory(module, projectProvider);
	}

	/** Proxies {@link JRebelProjectModule#androidPluginArgs(Project)}. */
	public static AndroidPluginArgs proxyAndroidPluginArgs(JRebelProjectModule instance, Project project) {
		// Passes the given project straight through and returns the result without a null check.
		return instance.androidPluginArgs(project);
	}
}
