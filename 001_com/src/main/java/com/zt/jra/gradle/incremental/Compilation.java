/*
 * Wires incremental compilation into a build by giving each javac task a jrIncrementalize task
 * that it depends on. incrementalize configures that task with the shared compiler cache,
 * arguments, error handler and reloadable-jar lookup, and, when a safeguard task is given, makes
 * the safeguard depend on it too. The generational compiler cache is held statically, so it
 * outlives a single build while the class stays loaded, and is pruned once per build, keyed by a
 * flag on the root project's extra properties.
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.IncrementalJavacArgs;
import com.zt.jrebel.android.java.incremental.IncJavacFailedException;
import com.zt.jrebel.android.java.incremental.JavaIncrementalCompiler;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.plugins.ExtraPropertiesExtension;
import org.gradle.api.tasks.compile.JavaCompile;

public class Compilation {
	/**
	 * Extra-property key that marks the cache as pruned for the current build.
	 */
	private static final String KEY_CACHE_PRUNING_DONE = "com.zt.jra.gradle.compilation.cachePruningDone";
	private static final GenerationalMemoryCache<JavaIncrementalCompiler> compilerCache = new GenerationalMemoryCache<>();

	public static final Logger log = LoggerFactory.getLogger(Compilation.class);
	private final Project project;
	private final Consumer<IncJavacFailedException> incJavacErrorHandler;
	private final String jrebelVersion;
	private final IncrementalJavacArgs args;
	private final boolean restoreKotlinClasses;


	public Compilation(
			Consumer<IncJavacFailedException> incJavacErrorHandler,
			Project project,
			String jrebelVersion,
			IncrementalJavacArgs args,
			boolean restoreKotlinClasses) {
		this.project = project;
		this.incJavacErrorHandler = incJavacErrorHandler;
		this.jrebelVersion = jrebelVersion;
		this.args = args;
		this.restoreKotlinClasses = restoreKotlinClasses;
	}

	/**
	 * Plain Java path: no safeguard, and R classes are not ignored.
	 */
	public void javaIncrementalize(JavaCompile javac) {
		ReloadableJarLookup jarLookup = new ReloadableJarLookup(
				() -> JarExpandUtil.obtainReloadableJars(javac, project));

		incrementalize(null, javac, jarLookup, false);
	}

	public void incrementalize(@Nullable Task safeguard, JavaCompile javac,
							   Predicate<File> reloadableJarLookup, boolean ignoreRclassesApi) {
		// The root project's extra properties are shared by all projects in the build, so the flag
		// is seen build-wide.
		ExtraPropertiesExtension props = javac.getProject().getRootProject().getExtensions().getExtraProperties();

		// Pruning runs once: the first call finds no key and puts it, so later calls skip it.
		if (!props.has(KEY_CACHE_PRUNING_DONE)) {
			props.set(KEY_CACHE_PRUNING_DONE, true);
			compilerCache.incrementAndPruneGenerations();
		}

		project.getLogger().debug("Incrementalizing {}", javac.getPath());

		// maybeCreate reuses an existing task of that name, so calling again for the same javac
		// reconfigures it instead of adding another; a task named compileJava gives
		// jrIncrementalizeCompileJava.
		IncrementalizeTask incrementalizeTask = (IncrementalizeTask) project.getTasks()
				.maybeCreate("jrIncrementalize" + capitalize(javac.getName()), IncrementalizeTask.class);

		incrementalizeTask.setArgs(args);
		incrementalizeTask.setAndroidPluginVersion(restoreKotlinClasses);
		incrementalizeTask.setJRebelVersion(jrebelVersion);
		incrementalizeTask.setErrorHandler(incJavacErrorHandler);
		incrementalizeTask.setJavac(javac);
		incrementalizeTask.setReloadableJarLookup(reloadableJarLookup);
		incrementalizeTask.setIgnoreRClassesApi(ignoreRclassesApi);
		incrementalizeTask.setCompilerCache(compilerCache);

		// The safeguard depends on the incrementalize task, so that task runs before it.
		if (safeguard != null) {
			incrementalizeTask.addSafeguardTask(safeguard);
			safeguard.dependsOn(incrementalizeTask);
		}

		// Makes the incrementalize task run before javac.
		javac.dependsOn(incrementalizeTask);

		project.getLogger().debug("Done incrementalizing {}", javac.getPath());
	}

	private static String capitalize(String s) {
		// Empty names return empty, avoiding charAt(0) on a zero-length string.
		if (s.isEmpty()) {
			return "";
		} else {
			return Character.toUpperCase(s.charAt(0)) + s.substring(1);
		}
	}
}
