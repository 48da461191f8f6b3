/*
 * Picks, for each of ten compatibility interfaces, the implementation that fits the plugin version
 * supplied under the @AndroidPluginVersion qualifier. Every provider method takes that one Semver
 * and walks an if/else chain of semver4j range checks. The chain runs from the highest lower bound
 * down to the lowest and returns the class of the first bound that is met, or the final else
 * branch when none is. The module has no fields, so each choice depends only on the version passed
 * in. The @Singleton scope on each provider lets a component share one instance per interface.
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
import com.zt.shaded.dagger.Module;
import com.zt.shaded.dagger.Provides;

import javax.inject.Singleton;

@Module
@Singleton
public class CompatModule {

  /**
   * Each check is only a lower bound, so the branches must stay in descending order; putting the
   * 3.0.0-alpha1 test first would capture 3.4.x too. Example: 3.3.2 fails ">= 3.4.0-alpha01",
   * passes ">= 3.3.0", and gets VariantCompat33. A null version makes the first satisfies call
   * throw NullPointerException.
   */
  @Provides
  @Singleton
  VariantCompat variants(@AndroidPluginVersion Semver androidPluginVersion) {
    if (androidPluginVersion.satisfies(">= 3.4.0-alpha01")) {
      return new VariantCompat34();
    } else if (androidPluginVersion.satisfies(">= 3.3.0")) {
      return new VariantCompat33();
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      return new VariantCompat30();
    } else {
      return new VariantCompat20();
    }
  }

  @Provides
  @Singleton
  TransformCompat transformCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // Two ranges share TransformCompat20 and differ only in the string argument: 3.1.0 gets
    // "resources", while 2.3.0 fails both checks and gets "main".
    if (androidPluginVersion.satisfies(">= 3.2.0-alpha16")) {
      return new TransformCompat32a16("resources");
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      return new TransformCompat20("resources");
    } else {
      return new TransformCompat20("main");
    }
  }

  @Provides
  @Singleton
  BuildToolsCompat buildtoolsCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // The ranges alternate. Versions from 3.2.1 below 3.3.0-alpha1 get BuildToolsCompat321, those
    // from 3.3.0-alpha1 below 3.3.0-beta03 get BuildToolsCompat20, and later ones get
    // BuildToolsCompat321 again. Example: 3.3.0-alpha1 fails the first check, passes the second
    // and returns BuildToolsCompat20.
    if (androidPluginVersion.satisfies(">= 3.3.0-beta03")) {
      return new BuildToolsCompat321();
    } else if (androidPluginVersion.satisfies(">= 3.3.0-alpha1")) {
      return new BuildToolsCompat20();
    } else if (androidPluginVersion.satisfies(">= 3.2.1")) {
      return new BuildToolsCompat321();
    } else {
      return new BuildToolsCompat20();
    }
  }

  @Provides
  @Singleton
  SigningCompat signingCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // Example: 2.3.0 fails ">= 3.3.0" and ">= 3.0.0-alpha1", then passes ">= 2.2.0-alpha1" and
    // gets SigningCompat22.
    if (androidPluginVersion.satisfies(">= 3.3.0")) {
      return new SigningCompat33();
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      return new SigningCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      return new SigningCompat22();
    } else {
      return new SigningCompat20();
    }
  }

  @Provides
  @Singleton
  JackCompat jackCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      return new JackCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      return new JackCompat22();
    } else {
      return new JackCompat20();
    }
  }

  @Provides
  @Singleton
  ResourcesCompat resourcesCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // Several bounds split one release by its pre-release tag. Pre-releases sort below their
    // release, so a final 3.1.0 passes ">= 3.1.0-alpha02" and gets ResourcesCompat31a02. Meanwhile
    // 3.0.0-alpha1 fails every 3.x test and falls to ResourcesCompat23.
    if (androidPluginVersion.satisfies(">= 3.3.0-alpha01")) {
      return new ResourcesCompat33a01();
    } else if (androidPluginVersion.satisfies(">= 3.2.0-alpha01")) {
      return new ResourcesCompat32a01();
    } else if (androidPluginVersion.satisfies(">= 3.1.0-alpha02")) {
      return new ResourcesCompat31a02();
    } else if (androidPluginVersion.satisfies(">= 3.1.0-alpha01")) {
      return new ResourcesCompat31a01();
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha6")) {
      return new ResourcesCompat30a6();
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha2")) {
      return new ResourcesCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.3.0-alpha1")) {
      return new ResourcesCompat23();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      return new ResourcesCompat22();
    } else {
      return new ResourcesCompat20();
    }
  }

  @Provides
  @Singleton
  DataBindingCompat databindingCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // Only two outcomes; 3.0.0-alpha1 still falls below the bound and gets DataBindingCompat20.
    if (androidPluginVersion.satisfies(">= 3.0.0-alpha2")) {
      return new DataBindingCompat30();
    } else {
      return new DataBindingCompat20();
    }
  }

  @Provides
  @Singleton
  AaptCompat aaptCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // Unlike resourcesCompat, the 3.0 range starts at alpha1, and there are extra bounds at
    // 3.1.0-alpha08 and 2.4.0-alpha1. Example: 3.1.0 fails ">= 3.2.0-alpha01", passes ">=
    // 3.1.0-alpha08" and gets AaptCompat31a08.
    if (androidPluginVersion.satisfies(">= 3.2.0-alpha01")) {
      return new AaptCompat32a01();
    } else if (androidPluginVersion.satisfies(">= 3.1.0-alpha08")) {
      return new AaptCompat31a08();
    } else if (androidPluginVersion.satisfies(">= 3.1.0-alpha02")) {
      return new AaptCompat31a02();
    } else if (androidPluginVersion.satisfies(">= 3.1.0-alpha01")) {
      return new AaptCompat31a01();
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha6")) {
      return new AaptCompat30a6();
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      return new AaptCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.4.0-alpha1")) {
      return new AaptCompat24();
    } else {
      return new AaptCompat20();
    }
  }

  @Provides
  @Singleton
  OutputCompat outputCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // Example: 3.1.0-alpha02 sorts below 3.1.0-alpha08, passes ">= 3.0.0-alpha1" and gets
    // OutputCompat30.
    if (androidPluginVersion.satisfies(">= 3.1.0-alpha08")) {
      return new OutputCompat31a08();
    } else if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      return new OutputCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      return new OutputCompat22();
    } else {
      return new OutputCompat20();
    }
  }

  @Provides
  @Singleton
  AarCompat aarCompat(@AndroidPluginVersion Semver androidPluginVersion) {
    // Example: 2.2.3 fails the first two checks, passes ">= 2.2.0-alpha1" and gets AarCompat22.
    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      return new AarCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.3.0-alpha1")) {
      return new AarCompat23();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      return new AarCompat22();
    } else {
      return new AarCompat20();
    }
  }
}
