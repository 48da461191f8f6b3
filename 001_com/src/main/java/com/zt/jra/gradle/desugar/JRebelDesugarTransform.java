/*
 * Runs the desugar tool as an Android Gradle Transform over the class inputs of one
 * DesugarTransformType pass. The scope getters tell the plugin which inputs to hand over, trimming
 * local-dependency scopes on plugin 3.0.0-alpha1 and later. transform turns the referenced inputs
 * into a classpath, merges the build tools' boot classpath with the JVM's, pairs each input with
 * its output location and passes all of it to Main.main in one call. The injected serviceEndpoint
 * must be set before transform runs, since failures are reported through it.
 */
package com.zt.jra.gradle.desugar;

import com.android.build.api.transform.Context;
import com.android.build.api.transform.DirectoryInput;
import com.android.build.api.transform.Format;
import com.android.build.api.transform.JarInput;
import com.android.build.api.transform.QualifiedContent.ContentType;
import com.android.build.api.transform.QualifiedContent.DefaultContentType;
import com.android.build.api.transform.QualifiedContent.Scope;
import com.android.build.api.transform.Transform;
import com.android.build.api.transform.TransformException;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.android.build.gradle.AppPlugin;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.zt.jra.desugar.Main;
import com.zt.jra.desugar.Options;
import com.zt.jra.desugar.Options.InputOutputPair;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jrebel.android.error.ThrowableInfo;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.org.apache.commons.lang3.StringUtils;
import com.zt.shaded.org.apache.commons.lang3.time.StopWatch;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

public class JRebelDesugarTransform extends Transform {
	static final Logger log = LoggerFactory.getLogger(JRebelDesugarTransform.class);

	@Inject
	GradleToServiceEndpoint serviceEndpoint;

	private final DesugarTransformType type;
	private final Function<String, Integer> minSdkByVariantName;
	private final AppPlugin plugin;
	private final BuildToolsCompat buildTools;
	private final Semver androidPluginVersion;
	private final boolean verbose;

	public JRebelDesugarTransform(DesugarTransformType type, Function<String, Integer> minSdkByVariantName,
								  AppPlugin plugin, BuildToolsCompat buildTools,
								  Semver androidPluginVersion, boolean verbose) {
		this.type = type;
		this.minSdkByVariantName = minSdkByVariantName;
		this.plugin = plugin;
		this.buildTools = buildTools;
		this.androidPluginVersion = androidPluginVersion;
		this.verbose = verbose;
	}

	@Override
	public String getName() {
		// Builds the name from the enum constant, for example MODULES becomes "modules" and then
		// "jrebelDesugarModules".
		return "jrebelDesugar" + StringUtils.capitalize(type.name().toLowerCase(Locale.US));
	}

	@Override
	public Set<ContentType> getOutputTypes() {
		return Collections.singleton(DefaultContentType.CLASSES);
	}

	@Override
	public Set<? super Scope> getReferencedScopes() {
		Set<Scope> typeScopes = type.getReferencedScopes();

		// The isEmpty check matters: LIBS holds Collections.emptySet(), which is not an EnumSet,
		// and EnumSet.copyOf throws on an empty non-EnumSet collection. Copying also leaves the
		// enum's shared set unchanged; on plugin 3.x CODE then references SUB_PROJECTS and
		// EXTERNAL_LIBRARIES.
		if (!typeScopes.isEmpty() && androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
			EnumSet<Scope> scopes = EnumSet.copyOf(typeScopes);
			scopes.removeAll(Arrays.asList(Scope.PROJECT_LOCAL_DEPS, Scope.SUB_PROJECTS_LOCAL_DEPS));
			return scopes;
		}

		return typeScopes;
	}

	@Override
	public Set<ContentType> getInputTypes() {
		return Collections.singleton(DefaultContentType.CLASSES);
	}

	@Override
	public Set<? super Scope> getScopes() {
		// Each type's scopes come from EnumSet.of with at least one value, so this copy cannot
		// fail; on 3.x MODULES is reduced to SUB_PROJECTS alone.
		if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
			EnumSet<Scope> scopes = EnumSet.copyOf(type.getScopes());
			scopes.removeAll(Arrays.asList(Scope.PROJECT_LOCAL_DEPS, Scope.SUB_PROJECTS_LOCAL_DEPS));
			return scopes;
		}

		return type.getScopes();
	}

	@Override
	public boolean isIncremental() {
		// Non-incremental, so each run deletes all earlier outputs and desugars every input again.
		return false;
	}

	@Override
	public void transform(Context context,
						  Collection<TransformInput> inputs,
						  Collection<TransformInput> referencedInputs,
						  TransformOutputProvider outputProvider,
						  boolean isIncremental) throws IOException, TransformException, InterruptedException {
		outputProvider.deleteAll();
		List<Path> classPath = new ArrayList<>();

		// Referenced inputs only feed the classpath used to resolve types; this code writes no
		// output for them.
		for (TransformInput referencedInput : referencedInputs) {
			for (JarInput jarInput : referencedInput.getJarInputs()) {
				classPath.add(jarInput.getFile().toPath());
			}
			for (DirectoryInput dirInput : referencedInput.getDirectoryInputs()) {
				classPath.add(dirInput.getFile().toPath());
			}
		}

		List<Path> bootclasspath = new ArrayList<>(buildTools.getBootClasspath(plugin));

		// When the property is unset, defaultString gives an empty string, the split yields no
		// entries and nothing is added; entries naming missing paths are dropped.
		Arrays.stream(StringUtils.split(StringUtils.defaultString(System.getProperty("sun.boot.class.path")), File.pathSeparatorChar))
				.map(Paths::get)
				.filter(Files::exists)
				.forEachOrdered(bootclasspath::add);

		log.debug("Desugar boot cp: {}", bootclasspath);

		List<InputOutputPair> desugarInputs = new ArrayList<>();

		for (TransformInput input : inputs) {
			for (JarInput jarInput : input.getJarInputs()) {
				File in = jarInput.getFile();
				File out = outputProvider.getContentLocation(jarInput.getName(),
						jarInput.getContentTypes(), jarInput.getScopes(), Format.JAR);
				// For a jar only the parent folder is created, since the jar file itself is the
				// output; a directory output is created whole below.
				Files.createDirectories(out.toPath().getParent());
				desugarInputs.add(InputOutputPair.create(in.toPath(), out.toPath()));
			}
			for (DirectoryInput dirInput : input.getDirectoryInputs()) {
				File in = dirInput.getFile();
				File out = outputProvider.getContentLocation(dirInput.getName(),
						dirInput.getContentTypes(), dirInput.getScopes(), Format.DIRECTORY);
				Files.createDirectories(out.toPath());
				desugarInputs.add(InputOutputPair.create(in.toPath(), out.toPath()));
			}
		}

		// Resolved before the empty check, so a failing variant lookup throws even when there is
		// nothing to desugar.
		int minSdkVersion = minSdkByVariantName.apply(getVariantName(context));

		// Returning here leaves the output empty, since deleteAll has already run.
		if (desugarInputs.isEmpty()) {
			log.debug("Desugar of {} skipped", type);
			return;
		}

		try {
			Options opts = Options.builder()
					.inputOutputPairs(desugarInputs)
					.classpath(classPath)
					.bootclasspath(bootclasspath)
					.minSdkVersion(minSdkVersion)
					.desugarTryWithResourcesIfNeeded(false)
					.desugarTryWithResourcesOmitRuntimeClasses(false)
					.verbose(verbose)
					.build();
			log.debug("Desugar of {} started with opts: {}", type, opts);

			StopWatch stopWatch = new StopWatch();
			stopWatch.start();

			// One call desugars every input/output pair together, with try-with-resources
			// desugaring switched off.
			Main.main(opts);

			long time = stopWatch.getTime();
			log.debug("Desugar of {} done in {}ms", type, time);
		} catch (Throwable e) {
			log.error("Desugar failed", e);
			serviceEndpoint.gradleFatalFailure(ThrowableInfo.toInfo(e));
			throw new TransformException(e);
		}
	}

	public String getVariantName(Context context) {
		try {
			// Looks the method up on the context's runtime class; any lookup or invocation failure
			// is wrapped in a RuntimeException, and a non-String result fails the cast.
			return (String) context.getClass().getMethod("getVariantName").invoke(context);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
