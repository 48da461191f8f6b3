/*
 * Builds and holds the object graph for one Gradle project's incremental Java compilation. The
 * builder takes the plugin component and the Project. initialize then chains providers so that the
 * Project feeds GradleArgs, which feed the service endpoint, error handler, JRebel version and
 * javac arguments. All of these, plus the Android plugin version, feed a single Compilation. Most
 * providers are wrapped in DoubleCheck, so each value is computed on its first get() and then
 * reused for the life of this component. compilation() pairs that shared Compilation with the
 * Project and the plugin component's aarCompat().
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.gradle.IncrementalJavacArgs;
import com.zt.jra.gradle.ErrorHandler;
import com.zt.jra.gradle.JRebelPluginComponent;
import com.zt.jra.gradle.JRebelProjectModule;
import com.zt.jra.gradle.JRebelProjectModule_ArgsFactory;
import com.zt.jra.gradle.JRebelProjectModule_ErrorHandlerFactory;
import com.zt.jra.gradle.JRebelProjectModule_JrebelVersionFactory;
import com.zt.jra.gradle.JRebelProjectModule_ServiceEndpointFactory;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.DoubleCheck;
import com.zt.shaded.dagger.internal.InstanceFactory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class DaggerIncrementalProjectComponent implements IncrementalProjectComponent {
  private Provider<Project> projectProvider;

  private Provider<GradleArgs> argsProvider;

  private Provider<GradleToServiceEndpoint> serviceEndpointProvider;

  private Provider<ErrorHandler> errorHandlerProvider;

  private Provider<String> jrebelVersionProvider;

  private Provider<IncrementalJavacArgs> javacArgsProvider;

  private Provider<Semver> semanticAndroidPluginVersionProvider;

  private Provider<Compilation> compilationProvider;

  /**
   * Kept as plain references because compilation() passes them straight through rather than
   * through a provider.
   */
  private Project project;

  private JRebelPluginComponent jRebelPluginComponent;

  private DaggerIncrementalProjectComponent(Builder builder) {
    initialize(builder);
  }

  public static IncrementalProjectComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Providers are created in dependency order because each factory captures the provider fields
    // it is given when it is created, so moving a line above one of its inputs would hand it a
    // null provider.
    this.projectProvider = InstanceFactory.create(builder.project);
    this.argsProvider =
        DoubleCheck.provider(
            JRebelProjectModule_ArgsFactory.create(builder.jRebelProjectModule, projectProvider));
    this.serviceEndpointProvider =
        DoubleCheck.provider(
            JRebelProjectModule_ServiceEndpointFactory.create(
                builder.jRebelProjectModule, argsProvider));
    this.errorHandlerProvider =
        DoubleCheck.provider(
            JRebelProjectModule_ErrorHandlerFactory.create(
                builder.jRebelProjectModule, serviceEndpointProvider));
    this.jrebelVersionProvider =
        DoubleCheck.provider(
            JRebelProjectModule_JrebelVersionFactory.create(
                builder.jRebelProjectModule, argsProvider));
    this.javacArgsProvider =
        DoubleCheck.provider(
            IncrementalProjectModule_JavacArgsFactory.create(
                builder.incrementalProjectModule, argsProvider));
    // Not wrapped in DoubleCheck, so it asks the plugin component on every get(); its only
    // consumer is the double-checked compilation provider, so it is read at most once per
    // component.
    this.semanticAndroidPluginVersionProvider =
        new SemanticAndroidPluginVersionProvider(builder.jRebelPluginComponent);
    this.compilationProvider =
        DoubleCheck.provider(
            IncrementalProjectModule_CompilationFactory.create(
                builder.incrementalProjectModule,
                errorHandlerProvider,
                projectProvider,
                jrebelVersionProvider,
                javacArgsProvider,
                semanticAndroidPluginVersionProvider));
    this.project = builder.project;
    this.jRebelPluginComponent = builder.jRebelPluginComponent;
  }

  /**
   * Returns a new AndroidCompilation on each call, but the Compilation inside it is the same
   * instance every time; a null aarCompat() fails with a NullPointerException carrying the message
   * below.
   */
  @Override
  public AndroidCompilation compilation() {
    return new AndroidCompilation(
        compilationProvider.get(),
        project,
        Preconditions.checkNotNull(
            jRebelPluginComponent.aarCompat(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private static final class Builder implements IncrementalProjectComponent.Builder {
    private JRebelProjectModule jRebelProjectModule;

    private IncrementalProjectModule incrementalProjectModule;

    private JRebelPluginComponent jRebelPluginComponent;

    private Project project;

    /**
     * The builder has no setter for either module, so both are always created fresh here; the
     * plugin component and the project have no defaults, and a missing one aborts with an
     * IllegalStateException naming its type.
     */
    @Override
    public IncrementalProjectComponent build() {
      if (jRebelProjectModule == null) {
        this.jRebelProjectModule = new JRebelProjectModule();
      }
      if (incrementalProjectModule == null) {
        this.incrementalProjectModule = new IncrementalProjectModule();
      }
      if (jRebelPluginComponent == null) {
        throw new IllegalStateException(
            JRebelPluginComponent.class.getCanonicalName() + " must be set");
      }
      if (project == null) {
        throw new IllegalStateException(Project.class.getCanonicalName() + " must be set");
      }
      return new DaggerIncrementalProjectComponent(this);
    }

    /**
     * A null argument is rejected here by checkNotNull instead of being caught later in build().
     */
    @Override
    public Builder pluginComponent(JRebelPluginComponent pluginComponent) {
      this.jRebelPluginComponent = Preconditions.checkNotNull(pluginComponent);
      return this;
    }

    @Override
    public Builder project(Project project) {
      this.project = Preconditions.checkNotNull(project);
      return this;
    }
  }

  private static class SemanticAndroidPluginVersionProvider implements Provider<Semver> {
    private final JRebelPluginComponent jRebelPluginComponent;

    SemanticAndroidPluginVersionProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public Semver get() {
      return Preconditions.checkNotNull(
          jRebelPluginComponent.semanticAndroidPluginVersion(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
