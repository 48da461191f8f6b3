/*
 * Produces GradleArgs by passing the Project from its provider to JRebelProjectModule.args.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class JRebelProjectModule_ArgsFactory implements Factory<GradleArgs> {
	private final JRebelProjectModule module;
	private final Provider<Project> projectProvider;

	public JRebelProjectModule_ArgsFactory(JRebelProjectModule module, Provider<Project> projectProvider) {
		this.module = module;
		this.projectProvider = projectProvider;
    }

	@Override
	public GradleArgs get() {
		// A null result from the module becomes a NullPointerException here; an absent property
		// only gives null to the property reader, not null GradleArgs.
		return Preconditions.checkNotNull(module.args(projectProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

    public static Factory<GradleArgs> create(JRebelProjectModule module, Provider<Project> projectProvider) {
		return new JRebelProjectModule_ArgsFactory(module, projectProvider);
    }

    /** Proxies {@link JRebelProjectModule#args(Project)}. */
    public static GradleArgs proxyArgs(JRebelProjectModule instance, Project project) {
		// Static route to the module method that skips the non-null check done in get().
		return instance.args(project);
    }
}
