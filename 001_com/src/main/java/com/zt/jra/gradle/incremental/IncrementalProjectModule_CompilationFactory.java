/*
 * Produces a Compilation by resolving the error handler, project, JRebel version, javac arguments
 * and Android plugin version from their providers and passing them to
 * IncrementalProjectModule.compilation. The component wraps this factory in DoubleCheck, so get()
 * normally runs once per component. The static create method is the entry point the component
 * uses, and proxyCompilation calls the module method directly with ready values.
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.IncrementalJavacArgs;
import com.zt.jra.gradle.ErrorHandler;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.Factory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class IncrementalProjectModule_CompilationFactory implements Factory<Compilation> {
  private final IncrementalProjectModule module;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<Project> projectProvider;

  private final Provider<String> jrebelVersionProvider;

  private final Provider<IncrementalJavacArgs> argsProvider;

  private final Provider<Semver> androidPluginVersionProvider;

  public IncrementalProjectModule_CompilationFactory(
      IncrementalProjectModule module,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<Project> projectProvider,
      Provider<String> jrebelVersionProvider,
      Provider<IncrementalJavacArgs> argsProvider,
      Provider<Semver> androidPluginVersionProvider) {
    this.module = module;
    this.errorHandlerProvider = errorHandlerProvider;
    this.projectProvider = projectProvider;
    this.jrebelVersionProvider = jrebelVersionProvider;
    this.argsProvider = argsProvider;
    this.androidPluginVersionProvider = androidPluginVersionProvider;
  }

  /**
   * Each call resolves all five providers again, in parameter order, so any unscoped provider
   * among them is asked again; a null result from the module becomes a NullPointerException with
   * the message below.
   */
  @Override
  public Compilation get() {
    return Preconditions.checkNotNull(
        module.compilation(
            errorHandlerProvider.get(),
            projectProvider.get(),
            jrebelVersionProvider.get(),
            argsProvider.get(),
            androidPluginVersionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Compilation> create(
      IncrementalProjectModule module,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<Project> projectProvider,
      Provider<String> jrebelVersionProvider,
      Provider<IncrementalJavacArgs> argsProvider,
      Provider<Semver> androidPluginVersionProvider) {
    return new IncrementalProjectModule_CompilationFactory(
        module,
        errorHandlerProvider,
        projectProvider,
        jrebelVersionProvider,
        argsProvider,
        androidPluginVersionProvider);
  }

  /** Proxies {@link IncrementalProjectModule#compilation(ErrorHandler, Project, String, IncrementalJavacArgs, Semver)}. */
  public static Compilation proxyCompilation(
      IncrementalProjectModule instance,
      ErrorHandler errorHandler, Project project, String jrebelVersion, IncrementalJavacArgs args,
      Semver androidPluginVersion) {
    // Skips both the providers and the null check, so a null from the module is returned as is.
    return instance.compilation(errorHandler, project, jrebelVersion, args, androidPluginVersion);
  }
}
