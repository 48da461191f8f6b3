/*
 * Dagger factory for GeneratedSourcesSyncer: each get() reads the Project from its provider and
 * constructs a new syncer around it, and the static create method is how a component obtains the
 * factory.
 */
package com.zt.jra.gradle;

import com.zt.shaded.dagger.internal.Factory;

import javax.inject.Provider;

import org.gradle.api.Project;

public final class GeneratedSourcesSyncer_Factory implements Factory<GeneratedSourcesSyncer> {
  private final Provider<Project> projectProvider;

  public GeneratedSourcesSyncer_Factory(Provider<Project> projectProvider) {
    this.projectProvider = projectProvider;
  }

  @Override
  public GeneratedSourcesSyncer get() {
    return new GeneratedSourcesSyncer(projectProvider.get());
  }

  public static Factory<GeneratedSourcesSyncer> create(Provider<Project> projectProvider) {
    return new GeneratedSourcesSyncer_Factory(projectProvider);
  }
}
