/*
 * Creates the BuildTimeRewinder from three inputs, each fetched from its provider at the moment
 * get() is called: the project, the optional build clock and the error handler.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.clock.BuildTimeRewinder;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gradle.api.Project;
import org.gradle.util.Clock;

public final class JRebelProjectModule_ClockRewinderFactory implements Factory<BuildTimeRewinder> {
	private final JRebelProjectModule module;
	private final Provider<Project> projectProvider;
	/**
	 * Its get() may return null, because buildTimeClock returns null when the running Gradle lacks
	 * the clock method.
	 */
	private final Provider<Clock> buildClockProvider;
	private final Provider<ErrorHandler> errorHandlerProvider;

	public JRebelProjectModule_ClockRewinderFactory(
			JRebelProjectModule module,
			Provider<Project> projectProvider,
			Provider<Clock> buildClockProvider,
			Provider<ErrorHandler> errorHandlerProvider) {
		this.module = module;
		this.projectProvider = projectProvider;
		this.buildClockProvider = buildClockProvider;
		this.errorHandlerProvider = errorHandlerProvider;
    }

	@Override
	public BuildTimeRewinder get() {
		// Java evaluates the arguments left to right, so the providers are asked for project, then
		// clock, then error handler; only the rewinder itself must be non-null.
		return Preconditions.checkNotNull(module.clockRewinder(projectProvider.get(), buildClockProvider.get(), errorHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

    /**
     * Returns a new factory each call; the providers are only stored here and are not called until
     * get().
     */
    public static Factory<BuildTimeRewinder> create(
            JRebelProjectModule module,
            Provider<Project> projectProvider,
            Provider<Clock> buildClockProvider,
            Provider<ErrorHandler> errorHandlerProvider) {
		return new JRebelProjectModule_ClockRewinderFactory(module, projectProvider, buildClockProvider, errorHandlerProvider);
    }

    /** Proxies {@link JRebelProjectModule#clockRewinder(Project,Clock,ErrorHandler)}. */
    public static BuildTimeRewinder proxyClockRewinder(
            JRebelProjectModule instance, Project project, Clock buildClock, ErrorHandler errorHandler) {
		// Calls the module directly, so a null clock passes through unchanged and the result is
		// not checked.
		return instance.clockRewinder(project, buildClock, errorHandler);
    }
}
