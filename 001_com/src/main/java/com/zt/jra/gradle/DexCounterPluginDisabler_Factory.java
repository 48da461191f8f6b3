/*
 * Dagger factory for DexCounterPluginDisabler. It holds providers for a VariantCompat and a Gradle
 * Project and builds the disabler from them on demand.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.shaded.dagger.internal.Factory;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class DexCounterPluginDisabler_Factory implements Factory<DexCounterPluginDisabler> {
  private final Provider<VariantCompat> variantCompatProvider;

  private final Provider<Project> projectProvider;

  public DexCounterPluginDisabler_Factory(Provider<VariantCompat> variantCompatProvider,
      Provider<Project> projectProvider) {
    this.variantCompatProvider = variantCompatProvider;
    this.projectProvider = projectProvider;
  }

  @Override
  public DexCounterPluginDisabler get() {
    // Each call pulls current values from both providers and builds a new disabler; any scoping
    // belongs to the component that wraps this factory.
    return new DexCounterPluginDisabler(variantCompatProvider.get(), projectProvider.get());
  }

  public static Factory<DexCounterPluginDisabler> create(
      Provider<VariantCompat> variantCompatProvider,
      Provider<Project> projectProvider) {
    return new DexCounterPluginDisabler_Factory(variantCompatProvider, projectProvider);
  }
}
