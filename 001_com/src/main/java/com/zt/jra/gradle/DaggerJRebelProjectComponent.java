/*
 * Builds and wires the dependencies for one Gradle project. The Builder collects the plugin
 * component, project, Android plugin and extension, and initialize then creates a provider for
 * every dependency in an order where each provider exists before any factory that takes it.
 * Project-wide services such as the args, the service endpoint, the layout factory and the task
 * manager are wrapped in Dagger's DoubleCheck, so each is built on its first get and reused after
 * that. Compat objects and Android plugin versions are fetched from the shared plugin component on
 * every request. The accessor methods and inject overloads read from these providers, so nothing
 * is built until a caller asks for it.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.talnolio.jrebel.android.gradle.AndroidPluginArgs;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.zt.jra.gradle.aapt2.Aapt2Invoker;
import com.zt.jra.gradle.aapt2.JrAaptCompileTask;
import com.zt.jra.gradle.aapt2.JrAaptCompileTask_MembersInjector;
import com.zt.jra.gradle.clock.BuildTimeRewinder;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.DataBindingCompat;
import com.zt.jra.gradle.compat.JackCompat;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.jra.gradle.desugar.JRebelDesugarTransform;
import com.zt.jra.gradle.desugar.JRebelDesugarTransform_MembersInjector;
import com.zt.jra.gradle.layout.LayoutFactory;
import com.zt.jra.gradle.layout.LayoutFactory_Factory;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.DoubleCheck;
import com.zt.shaded.dagger.internal.InstanceFactory;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gradle.api.Project;
import org.gradle.util.Clock;

/**
 * Holds providers rather than built objects, so creating the component runs no module or factory
 * code; that work happens on the first get of each provider.
 */
public final class DaggerJRebelProjectComponent implements JRebelProjectComponent {
  private Provider<Project> projectProvider;

  private Provider<AppPlugin> pluginProvider;

  private Provider<GradleArgs> argsProvider;

  private Provider<String> jrebelVersionProvider;

  private Provider<Semver> semanticAndroidPluginVersionProvider;

  private Provider<GradleToServiceEndpoint> serviceEndpointProvider;

  private Provider<AndroidPluginArgs> androidPluginArgsProvider;

  private Provider<AppExtension> extensionProvider;

  private Provider<Clock> buildTimeClockProvider;

  private Provider<JRebelTimingsListener> jRebelTimingsListenerProvider;

  private Provider<String> androidPluginVersionProvider;

  private Provider<BuildToolsCompat> buildToolsCompatProvider;

  private Provider<VariantCompat> variantCompatProvider;

  private Provider<TransformCompat> transformCompatProvider;

  private Provider<OutputCompat> outputCompatProvider;

  private Provider<AaptCompat> aaptCompatProvider;

  private Provider<ResourcesCompat> resourcesCompatProvider;

  private Provider<LayoutFactory> layoutFactoryProvider;

  /**
   * Wraps this component so that TaskManager can receive the component itself as one of its
   * dependencies.
   */
  private Provider<JRebelProjectComponent> jRebelProjectComponentProvider;

  private Provider<Aapt2Invoker> aapt2InvokerProvider;

  private Provider<ErrorHandler> errorHandlerProvider;

  private Provider<BuildTimeRewinder> clockRewinderProvider;

  private Provider<TransformFactory> transformFactoryProvider;

  private Provider<JackCompat> jackCompatProvider;

  private Provider<DataBindingCompat> dataBindingCompatProvider;

  private Provider<SigningCompat> signingCompatProvider;

  private Provider<TaskManager> taskManagerProvider;

  /**
   * These three plain references are read by the accessor and inject methods that build objects
   * directly instead of going through a provider.
   */
  private JRebelPluginComponent jRebelPluginComponent;

  private Project project;

  private AppPlugin plugin;

  /**
   * Reached only from Builder.build, after the plugin component, project, plugin and extension
   * have all been checked as set.
   */
  private DaggerJRebelProjectComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh builder; pluginComponent, project, plugin and extension must all be set before
   * build is called.
   */
  public static JRebelProjectComponent.Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters because each factory captures the current value of the
   * provider fields it is given; a provider assigned after its user would be passed in as null.
   */
  private void initialize(final Builder builder) {
    // InstanceFactory providers return the exact object given to the builder on every get.
    this.projectProvider = InstanceFactory.create(builder.project);
    this.pluginProvider = InstanceFactory.create(builder.plugin);
    // DoubleCheck runs the module method on the first get and returns that same GradleArgs
    // afterwards, so every consumer shares one args object per component.
    this.argsProvider = DoubleCheck.provider(JRebelProjectModule_ArgsFactory.create(builder.jRebelProjectModule, projectProvider));
    this.jrebelVersionProvider = DoubleCheck.provider(JRebelProjectModule_JrebelVersionFactory.create(builder.jRebelProjectModule, argsProvider));
    // Not memoized: every get asks the plugin component again, and a null answer fails with a
    // NullPointerException.
    this.semanticAndroidPluginVersionProvider = new SemanticAndroidPluginVersionProvider(builder.jRebelPluginComponent);
    this.serviceEndpointProvider = DoubleCheck.provider(JRebelProjectModule_ServiceEndpointFactory.create(builder.jRebelProjectModule, argsProvider));
    this.androidPluginArgsProvider = DoubleCheck.provider(JRebelProjectModule_AndroidPluginArgsFactory.create(builder.jRebelProjectModule, projectProvider));
    this.extensionProvider = InstanceFactory.create(builder.extension);
    // The single build clock is shared by the timings listener and the clock rewinder, so both
    // work against the same instance.
    this.buildTimeClockProvider = DoubleCheck.provider(JRebelProjectModule_BuildTimeClockFactory.create(builder.jRebelProjectModule, projectProvider));
    this.jRebelTimingsListenerProvider = DoubleCheck.provider(JRebelTimingsListener_Factory.create(buildTimeClockProvider));
    this.androidPluginVersionProvider = new AndroidPluginVersionProvider(builder.jRebelPluginComponent);
    this.buildToolsCompatProvider = new BuildToolsCompatProvider(builder.jRebelPluginComponent);
    this.variantCompatProvider = new VariantCompatProvider(builder.jRebelPluginComponent);
    this.transformCompatProvider = new TransformCompatProvider(builder.jRebelPluginComponent);
    this.outputCompatProvider = new OutputCompatProvider(builder.jRebelPluginComponent);
    this.aaptCompatProvider = new AaptCompatProvider(builder.jRebelPluginComponent);
    this.resourcesCompatProvider = new ResourcesCompatProvider(builder.jRebelPluginComponent);
    // Built once, on its first get, by resolving these fifteen providers; the memoized ones are
    // shared with the task manager, while the plugin-component ones are asked afresh.
    this.layoutFactoryProvider = DoubleCheck.provider(LayoutFactory_Factory.create(argsProvider, projectProvider, androidPluginArgsProvider, pluginProvider, extensionProvider, jRebelTimingsListenerProvider, jrebelVersionProvider, androidPluginVersionProvider, semanticAndroidPluginVersionProvider, buildToolsCompatProvider, variantCompatProvider, transformCompatProvider, outputCompatProvider, aaptCompatProvider, resourcesCompatProvider));
    // The component hands itself out before initialize has finished, but TaskManager only receives
    // it when taskManagerProvider is first asked, which happens after construction.
    this.jRebelProjectComponentProvider = InstanceFactory.create(this);
    this.aapt2InvokerProvider = DoubleCheck.provider(JRebelProjectModule_Aapt2InvokerFactory.create(builder.jRebelProjectModule, argsProvider));
    // The error handler needs the service endpoint, and the clock rewinder needs the error
    // handler, so these provider assignments keep this order.
    this.errorHandlerProvider = DoubleCheck.provider(JRebelProjectModule_ErrorHandlerFactory.create(builder.jRebelProjectModule, serviceEndpointProvider));
    this.clockRewinderProvider = DoubleCheck.provider(JRebelProjectModule_ClockRewinderFactory.create(builder.jRebelProjectModule, projectProvider, buildTimeClockProvider, errorHandlerProvider));
    // Not wrapped in DoubleCheck, so each get on this provider creates a new TransformFactory.
    this.transformFactoryProvider = TransformFactory_Factory.create(argsProvider, buildToolsCompatProvider, projectProvider, pluginProvider, semanticAndroidPluginVersionProvider);
    this.jackCompatProvider = new JackCompatProvider(builder.jRebelPluginComponent);
    this.dataBindingCompatProvider = new DataBindingCompatProvider(builder.jRebelPluginComponent);
    this.signingCompatProvider = new SigningCompatProvider(builder.jRebelPluginComponent);
    // Memoized, and its first get resolves almost every other provider, including
    // layoutFactoryProvider and this component.
    this.taskManagerProvider = DoubleCheck.provider(TaskManager_Factory.create(projectProvider, pluginProvider, jrebelVersionProvider, semanticAndroidPluginVersionProvider, argsProvider, serviceEndpointProvider, layoutFactoryProvider, jRebelProjectComponentProvider, androidPluginArgsProvider, aapt2InvokerProvider, outputCompatProvider, clockRewinderProvider, transformFactoryProvider, variantCompatProvider, transformCompatProvider, jackCompatProvider, dataBindingCompatProvider, resourcesCompatProvider, buildToolsCompatProvider, aaptCompatProvider, signingCompatProvider));
    // Assigned last; the accessor and inject methods read these fields only after construction has
    // returned.
    this.jRebelPluginComponent = builder.jRebelPluginComponent;
    this.project = builder.project;
    this.plugin = builder.plugin;
  }

  @Override
  public Project project() {
    // Returns the builder's project directly, with no provider involved.
    return project;
  }

  @Override
  public TaskManager taskManager() {
    // Every call returns the same TaskManager after the first.
    return taskManagerProvider.get();
  }

  @Override
  public JRebelTimingsListener timingsListener() {
    return jRebelTimingsListenerProvider.get();
  }

  @Override
  public GeneratedSourcesSyncer generatedSourcesSyncer() {
    // Builds a new syncer on every call, with nothing cached; injectJRebelTask calls this too, so
    // each injected task gets its own.
    return new GeneratedSourcesSyncer(project);
  }

  @Override
  public GradleArgs args() {
    return argsProvider.get();
  }

  @Override
  public DexCounterPluginDisabler dexCounterDisabler() {
    // Builds a new disabler on each call, reading variantCompat straight from the plugin
    // component; a null from it raises a NullPointerException with this message.
    return new DexCounterPluginDisabler(Preconditions.checkNotNull(jRebelPluginComponent.variantCompat(), "Cannot return null from a non-@Nullable component method"), project);
  }

  @Override
  public TransformFactory transforms() {
    // Builds a new TransformFactory by hand from the same inputs that transformFactoryProvider
    // uses, taking args from the memoized provider and the rest from the plugin component at call
    // time.
    return new TransformFactory(argsProvider.get(), Preconditions.checkNotNull(jRebelPluginComponent.buildToolsCompat(), "Cannot return null from a non-@Nullable component method"), project, plugin, Preconditions.checkNotNull(jRebelPluginComponent.semanticAndroidPluginVersion(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Each inject overload fills the given object's injectable members; the object must already
   * exist, since these methods never create it.
   */
  @Override
  public void inject(JRebelTask task) {
    injectJRebelTask(task);
  }

  @Override
  public void inject(JrAaptCompileTask task) {
    injectJrAaptCompileTask(task);
  }

  @Override
  public void inject(JRebelDesugarTransform transform) {
    injectJRebelDesugarTransform(transform);
  }

  @CanIgnoreReturnValue
  private JRebelTask injectJRebelTask(JRebelTask instance) {
    JRebelTask_MembersInjector.injectServiceEndpoint(instance, serviceEndpointProvider.get());
    JRebelTask_MembersInjector.injectArgs(instance, argsProvider.get());
    JRebelTask_MembersInjector.injectJRebelTimingsListener(instance, jRebelTimingsListenerProvider.get());
    JRebelTask_MembersInjector.injectGeneratedSourcesSyncer(instance, generatedSourcesSyncer());
    JRebelTask_MembersInjector.injectAndroidPlugin(instance, plugin);
    JRebelTask_MembersInjector.injectLayoutFactory(instance, layoutFactoryProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private JrAaptCompileTask injectJrAaptCompileTask(JrAaptCompileTask instance) {
    JrAaptCompileTask_MembersInjector.injectAapt2Invoker(instance, aapt2InvokerProvider.get());
    // AaptCompat comes from the plugin component when the task is injected, and a null fails with
    // a NullPointerException.
    JrAaptCompileTask_MembersInjector.injectAaptCompat(instance, Preconditions.checkNotNull(jRebelPluginComponent.aaptCompat(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private JRebelDesugarTransform injectJRebelDesugarTransform(JRebelDesugarTransform instance) {
    // Only the service endpoint is injected, and it is the same memoized endpoint that JRebelTask
    // receives.
    JRebelDesugarTransform_MembersInjector.injectServiceEndpoint(instance, serviceEndpointProvider.get());
    return instance;
  }

  /**
   * Collects the inputs for one component; its setters return the builder so that calls can be
   * chained.
   */
  private static final class Builder implements JRebelProjectComponent.Builder {
    private JRebelProjectModule jRebelProjectModule;

    private JRebelPluginComponent jRebelPluginComponent;

    private Project project;

    private AppPlugin plugin;

    private AppExtension extension;

    @Override
    public JRebelProjectComponent build() {
      // The module is optional: when it is null, a default JRebelProjectModule is created here.
      if (jRebelProjectModule == null) {
        this.jRebelProjectModule = new JRebelProjectModule();
      }
      // The other four inputs are required; a missing one makes build throw IllegalStateException
      // naming the type, for example "org.gradle.api.Project must be set".
      if (jRebelPluginComponent == null) {
        throw new IllegalStateException(JRebelPluginComponent.class.getCanonicalName() + " must be set");
      }
      if (project == null) {
        throw new IllegalStateException(Project.class.getCanonicalName() + " must be set");
      }
      if (plugin == null) {
        throw new IllegalStateException(AppPlugin.class.getCanonicalName() + " must be set");
      }
      if (extension == null) {
        throw new IllegalStateException(AppExtension.class.getCanonicalName() + " must be set");
      }
      return new DaggerJRebelProjectComponent(this);
    }

    @Override
    public Builder pluginComponent(JRebelPluginComponent pluginComponent) {
      // Each setter rejects null right away through checkNotNull, so the null checks in build
      // catch only inputs that were never set.
      this.jRebelPluginComponent = Preconditions.checkNotNull(pluginComponent);
      return this;
    }

    @Override
    public Builder project(Project project) {
      this.project = Preconditions.checkNotNull(project);
      return this;
    }

    @Override
    public Builder plugin(AppPlugin plugin) {
      this.plugin = Preconditions.checkNotNull(plugin);
      return this;
    }

    @Override
    public Builder extension(AppExtension extension) {
      this.extension = Preconditions.checkNotNull(extension);
      return this;
    }
  }

  /**
   * Adapts a plugin-component method to Provider, asking the plugin component on every get and
   * caching nothing; layoutFactoryProvider, transformFactoryProvider and taskManagerProvider use
   * this one, while transforms() calls the plugin component directly.
   */
  private static class SemanticAndroidPluginVersionProvider implements Provider<Semver> {
    private final JRebelPluginComponent jRebelPluginComponent;

    SemanticAndroidPluginVersionProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public Semver get() {
      // A null version fails with a NullPointerException carrying this message, instead of flowing
      // into the factories.
      Semver result = Preconditions.checkNotNull(jRebelPluginComponent.semanticAndroidPluginVersion(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Used only by layoutFactoryProvider.
   */
  private static class AndroidPluginVersionProvider implements Provider<String> {
    private final JRebelPluginComponent jRebelPluginComponent;

    AndroidPluginVersionProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public String get() {
      String result = Preconditions.checkNotNull(jRebelPluginComponent.androidPluginVersion(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Passed to the layout factory, the transform factory and the task manager.
   */
  private static class BuildToolsCompatProvider implements Provider<BuildToolsCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    BuildToolsCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public BuildToolsCompat get() {
      BuildToolsCompat result = Preconditions.checkNotNull(jRebelPluginComponent.buildToolsCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Passed to the layout factory and the task manager; dexCounterDisabler bypasses it and reads
   * the plugin component directly.
   */
  private static class VariantCompatProvider implements Provider<VariantCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    VariantCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public VariantCompat get() {
      VariantCompat result = Preconditions.checkNotNull(jRebelPluginComponent.variantCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Passed to the layout factory and the task manager.
   */
  private static class TransformCompatProvider implements Provider<TransformCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    TransformCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public TransformCompat get() {
      TransformCompat result = Preconditions.checkNotNull(jRebelPluginComponent.transformCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Passed to the layout factory and the task manager.
   */
  private static class OutputCompatProvider implements Provider<OutputCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    OutputCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public OutputCompat get() {
      OutputCompat result = Preconditions.checkNotNull(jRebelPluginComponent.outputCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Passed to the layout factory and the task manager; injectJrAaptCompileTask reads the plugin
   * component directly instead.
   */
  private static class AaptCompatProvider implements Provider<AaptCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    AaptCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public AaptCompat get() {
      AaptCompat result = Preconditions.checkNotNull(jRebelPluginComponent.aaptCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Passed to the layout factory and the task manager.
   */
  private static class ResourcesCompatProvider implements Provider<ResourcesCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    ResourcesCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public ResourcesCompat get() {
      ResourcesCompat result = Preconditions.checkNotNull(jRebelPluginComponent.resourcesCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Used only by taskManagerProvider.
   */
  private static class JackCompatProvider implements Provider<JackCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    JackCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public JackCompat get() {
      JackCompat result = Preconditions.checkNotNull(jRebelPluginComponent.jackCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Used only by taskManagerProvider.
   */
  private static class DataBindingCompatProvider implements Provider<DataBindingCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    DataBindingCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public DataBindingCompat get() {
      DataBindingCompat result = Preconditions.checkNotNull(jRebelPluginComponent.dataBindingCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }

  /**
   * Used only by taskManagerProvider.
   */
  private static class SigningCompatProvider implements Provider<SigningCompat> {
    private final JRebelPluginComponent jRebelPluginComponent;

    SigningCompatProvider(JRebelPluginComponent jRebelPluginComponent) {
      this.jRebelPluginComponent = jRebelPluginComponent;
    }

    @Override
    public SigningCompat get() {
      SigningCompat result = Preconditions.checkNotNull(jRebelPluginComponent.signingCompat(), "Cannot return null from a non-@Nullable component method");
      return result;
    }
  }
}
