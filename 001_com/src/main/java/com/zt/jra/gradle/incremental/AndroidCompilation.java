/*
 * Prepares a variant's javac task for incremental compilation and hands it to Compilation. For
 * Android variants it builds lookups over reloadable jars and aars, picks which of them to combine
 * by Gradle version, and finds an optional safeguard task by name; plain JavaCompile tasks are
 * passed straight through.
 */
package com.zt.jra.gradle.incremental;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.LibraryVariant;
import com.zt.jra.gradle.Variants;
import com.zt.jra.gradle.compat.AarCompat;
import com.zt.jra.gradle.libs.LibExpandUtil;
import com.zt.shaded.com.vdurmont.semver4j.Semver;

import java.io.File;
import java.util.function.Predicate;

import javax.inject.Inject;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.compile.JavaCompile;

public class AndroidCompilation {
	private final Project project;
	private final AarCompat aarCompat;
	private final Compilation compilation;

	@Inject
	public AndroidCompilation(Compilation compilation,
							  Project project, AarCompat aarCompat) {
		this.project = project;
		this.aarCompat = aarCompat;
		this.compilation = compilation;
	}

	/**
	 * Application variants pass true and library variants false, as the flag that tells
	 * Compilation to ignore the R classes API.
	 */
	void androidIncrementalize(ApplicationVariant appVariant) {
		androidIncrementalize(appVariant, true);
	}

	void androidIncrementalize(LibraryVariant libraryVariant) {
		androidIncrementalize(libraryVariant, false);
	}

	void javaIncrementalize(JavaCompile javac) {
		compilation.javaIncrementalize(javac);
	}

	private void androidIncrementalize(BaseVariant variant, boolean ignoreRclassesApi) {
		JavaCompile javac = variant.getJavaCompile();

		// The suppliers are not called here; each lookup decides when to gather its jars or aars.
		ReloadableJarLookup jarLookup = new ReloadableJarLookup(
				() -> JarExpandUtil.obtainReloadableJars(javac, project));

		ReloadableAarLookup aarLookup = new ReloadableAarLookup(
				() -> LibExpandUtil.obtainReloadableAars(variant, project, aarCompat));

		ReloadableJarLookup directJarLookup = new ReloadableJarLookup(
				() -> aarCompat.getDirectReloadableJars(Variants.data(variant), project));

		String safeguardName = Variants.taskName("incremental", variant, "JavaCompilationSafeguard");

		// findByName returns null when no such task exists, and Compilation then skips the
		// safeguard wiring.
		Task safeguard = project.getTasks().findByName(safeguardName);

		project.getGradle().getGradleVersion();
		Semver gradleVersion = new Semver(project.getGradle().getGradleVersion(), Semver.SemverType.COCOAPODS);

		Predicate<File> androidReloabadleJarLookup;

		// Gradle 4.9 and later, for example 4.10 or 5.0, use only the direct jar and aar lookups;
		// older versions such as 4.8 also try the lookup built from javac first.
		if ((gradleVersion.getMajor() == 4 && gradleVersion.getMinor() >= 9) || gradleVersion.getMajor() > 4) {
			androidReloabadleJarLookup = directJarLookup.or(aarLookup);
		} else {
			androidReloabadleJarLookup = jarLookup.or(directJarLookup).or(aarLookup);
		}

		compilation.incrementalize(safeguard, javac, androidReloabadleJarLookup, ignoreRclassesApi);
	}
}
