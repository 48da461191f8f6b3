/*
 * Provides the build request's Clock through JRebelProjectModule.buildTimeClock; the result may be
 * null.
 */
package com.zt.jra.gradle;

import com.zt.shaded.dagger.internal.Factory;

import javax.annotation.Nullable;
import javax.inject.Provider;

import org.gradle.api.Project;
import org.gradle.util.Clock;

public final class JRebelProjectModule_BuildTimeClockFactory implements Factory<Clock> {
	private final JRebelProjectModule module;
	private final Provider<Project> projectProvider;

	public JRebelProjectModule_BuildTimeClockFactory(JRebelProjectModule module, Provider<Project> projectProvider) {
		this.module = module;
		this.projectProvider = projectProvider;
    }

	@Override
	@Nullable
	public Clock get() {
		// No non-null check here, because the module method is @Nullable and returns null when the
		// clock cannot be obtained.
		return module.buildTimeClock(projectProvider.get());
    }

    public static Factory<Clock> create(JRebelProjectModule module, Provider<Project> projectProvider) {
		return new JRebelProjectModule_BuildTimeClockFactory(module, projectProvider);
    }

    /** Proxies {@link JRebelProjectModule#buildTimeClock(Project)}. */
    @Nullable
    public static Clock proxyBuildTimeClock(JRebelProjectModule instance, Project project) {
		// Returns whatever the module gives, including null.
		return instance.buildTimeClock(project);
    }
}
