/*
 * Singleton Dagger component built from JRebelPluginModule and CompatModule, exposing the detected
 * Android Gradle Plugin version and the compat helpers.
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
import com.zt.jra.gradle.dagger.AndroidPluginVersion;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.Component;

import javax.inject.Singleton;

// plugin component maintains state shared across all the subprojects
@Singleton
@Component(modules = {JRebelPluginModule.class, CompatModule.class})
public interface JRebelPluginComponent {
  // The raw version text and its parsed Semver share the @AndroidPluginVersion qualifier; Dagger
  // tells them apart by return type.
  @AndroidPluginVersion
  String androidPluginVersion();

  @AndroidPluginVersion
  Semver semanticAndroidPluginVersion();

  // A dependent component such as JRebelProjectComponent can only use bindings listed as methods
  // here, so any compat type it needs must be exposed.
  AaptCompat aaptCompat();

  AarCompat aarCompat();

  BuildToolsCompat buildToolsCompat();

  DataBindingCompat dataBindingCompat();

  JackCompat jackCompat();

  OutputCompat outputCompat();

  ResourcesCompat resourcesCompat();

  SigningCompat signingCompat();

  TransformCompat transformCompat();

  VariantCompat variantCompat();
}
