/*
 * Supplies the javac section of the Gradle arguments and the Compilation built from it, both
 * scoped to the build.
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.IncrementalJavacArgs;
import com.zt.jra.gradle.ErrorHandler;
import com.zt.jra.gradle.dagger.AndroidPluginVersion;
import com.zt.jra.gradle.dagger.BuildScope;
import com.zt.jra.gradle.dagger.JRebelVersion;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.Module;
import com.zt.shaded.dagger.Provides;

import org.gradle.api.Project;

@Module
public class IncrementalProjectModule {
  @Provides
  @BuildScope
  IncrementalJavacArgs javacArgs(GradleArgs args) {
    return args.javac();
  }

  @Provides
  @BuildScope
  Compilation compilation(
      ErrorHandler errorHandler,
      Project project,
      @JRebelVersion String jrebelVersion,
      IncrementalJavacArgs args,
      @AndroidPluginVersion Semver androidPluginVersion) {
    // Compares semantic versions, so 2.3.3 gives true while 3.0.0 or 3.1.0 give false, since a
    // pre-release sorts below its release.
    final boolean restoreKotlinClasses = androidPluginVersion.isLowerThan("3.0.0-alpha1");
    return new Compilation(
        errorHandler::reportFailure, project, jrebelVersion, args, restoreKotlinClasses);
  }
}
