/*
 * Wires a small dependency graph for the plugin: a version string comes from JRebelPluginModule,
 * is turned into a Semver, and that one Semver is passed to every CompatModule factory to choose
 * each compat object. Each provider is wrapped by DoubleCheck, so each value is built lazily on
 * the first get and then reused for the life of this component. The public accessors only forward
 * to these providers, and instances come from Builder or create().
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.AarCompat;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.DataBindingCompat;
import com.zt.jra.gradle.compat.JackCompat;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.internal.DoubleCheck;
import com.zt.shaded.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerJRebelPluginComponent implements JRebelPluginComponent {
  /**
   * Raw version string; it is the only input to the Semver provider below.
   */
  private Provider<String> androidPluginVersionProvider;

  /**
   * Parsed version shared by all ten compat providers, so the string is parsed at most once per
   * component.
   */
  private Provider<Semver> anroidPluginVersionProvider;

  private Provider<AaptCompat> aaptCompatProvider;

  private Provider<AarCompat> aarCompatProvider;

  private Provider<BuildToolsCompat> buildtoolsCompatProvider;

  private Provider<DataBindingCompat> databindingCompatProvider;

  private Provider<JackCompat> jackCompatProvider;

  private Provider<OutputCompat> outputCompatProvider;

  private Provider<ResourcesCompat> resourcesCompatProvider;

  private Provider<SigningCompat> signingCompatProvider;

  private Provider<TransformCompat> transformCompatProvider;

  private Provider<VariantCompat> variantsProvider;

  /**
   * Private, so only Builder.build reaches it, after both modules have been given defaults.
   */
  private DaggerJRebelPluginComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), using a fresh JRebelPluginModule and CompatModule.
   */
  public static JRebelPluginComponent create() {
    return new Builder().build();
  }

  /**
   * Order matters: each provider must be assigned before the factory that takes it is created, or
   * the factory would capture a null; the string provider comes first, then the Semver provider,
   * then the compat providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.androidPluginVersionProvider = DoubleCheck.provider(JRebelPluginModule_AndroidPluginVersionFactory.create(builder.jRebelPluginModule));

    this.anroidPluginVersionProvider = DoubleCheck.provider(JRebelPluginModule_AnroidPluginVersionFactory.create(builder.jRebelPluginModule, androidPluginVersionProvider));

    this.aaptCompatProvider = DoubleCheck.provider(CompatModule_AaptCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.aarCompatProvider = DoubleCheck.provider(CompatModule_AarCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.buildtoolsCompatProvider = DoubleCheck.provider(CompatModule_BuildtoolsCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.databindingCompatProvider = DoubleCheck.provider(CompatModule_DatabindingCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.jackCompatProvider = DoubleCheck.provider(CompatModule_JackCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.outputCompatProvider = DoubleCheck.provider(CompatModule_OutputCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.resourcesCompatProvider = DoubleCheck.provider(CompatModule_ResourcesCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.signingCompatProvider = DoubleCheck.provider(CompatModule_SigningCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.transformCompatProvider = DoubleCheck.provider(CompatModule_TransformCompatFactory.create(builder.compatModule, anroidPluginVersionProvider));

    this.variantsProvider = DoubleCheck.provider(CompatModule_VariantsFactory.create(builder.compatModule, anroidPluginVersionProvider));
  }

  @Override
  public String androidPluginVersion() {
    // The first call runs the module factory; later calls return the cached string.
    return androidPluginVersionProvider.get();
  }

  @Override
  public Semver semanticAndroidPluginVersion() {
    // If the string has not been resolved yet, this call resolves it first, then caches the
    // Semver.
    return anroidPluginVersionProvider.get();
  }

  @Override
  public AaptCompat aaptCompat() {
    // For example, calling this first resolves the version string, then the Semver, then the
    // AaptCompat, and caches all three; a later outputCompat() call reuses the cached Semver.
    return aaptCompatProvider.get();
  }

  @Override
  public AarCompat aarCompat() {
    return aarCompatProvider.get();
  }

  @Override
  public BuildToolsCompat buildToolsCompat() {
    return buildtoolsCompatProvider.get();
  }

  @Override
  public DataBindingCompat dataBindingCompat() {
    return databindingCompatProvider.get();
  }

  @Override
  public JackCompat jackCompat() {
    return jackCompatProvider.get();
  }

  @Override
  public OutputCompat outputCompat() {
    return outputCompatProvider.get();
  }

  @Override
  public ResourcesCompat resourcesCompat() {
    return resourcesCompatProvider.get();
  }

  @Override
  public SigningCompat signingCompat() {
    return signingCompatProvider.get();
  }

  @Override
  public TransformCompat transformCompat() {
    return transformCompatProvider.get();
  }

  @Override
  public VariantCompat variantCompat() {
    // The accessor name differs from the field name, but it uses the same Semver as the others.
    return variantsProvider.get();
  }

  /**
   * Both modules are optional; any not set is created with its no-argument constructor in build.
   */
  public static final class Builder {
    private JRebelPluginModule jRebelPluginModule;

    private CompatModule compatModule;

    private Builder() {
    }

    /**
     * Each build call yields a new component with its own caches, so values are not shared across
     * components.
     */
    public JRebelPluginComponent build() {
      if (jRebelPluginModule == null) {
        this.jRebelPluginModule = new JRebelPluginModule();
      }
      if (compatModule == null) {
        this.compatModule = new CompatModule();
      }
      return new DaggerJRebelPluginComponent(this);
    }

    public Builder jRebelPluginModule(JRebelPluginModule jRebelPluginModule) {
      // A null module is rejected here instead of being replaced by the default in build.
      this.jRebelPluginModule = Preconditions.checkNotNull(jRebelPluginModule);
      return this;
    }

    public Builder compatModule(CompatModule compatModule) {
      this.compatModule = Preconditions.checkNotNull(compatModule);
      return this;
    }
  }
}
