/*
 * Runs the final JRebel step of a build. It records that the preceding tasks are done, syncs
 * generated sources, builds a layout of the build outputs for the configured variant and can copy
 * its APK to a stable place. It then sends the layout to the local service. The injected fields
 * must be set, and appVariant and jackEnabled assigned, before the task action runs.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.api.ApplicationVariant;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.util.layout.BuildLayout;
import com.talnolio.jrebel.android.util.layout.EvaluationAndBuildLayoutWrapper;
import com.talnolio.jrebel.android.util.layout.EvaluationLayout;
import com.talnolio.jrebel.android.util.layout.Java8Support;
import com.zt.jra.gradle.layout.LayoutFactory;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

public class JRebelTask extends DefaultTask {

	private static final Logger log = LoggerFactory.getLogger(JRebelTask.class);

	@Inject
	GradleToServiceEndpoint serviceEndpoint;

	@Inject
	GradleArgs args;

	@Inject
	JRebelTimingsListener jRebelTimingsListener;

	@Inject
	GeneratedSourcesSyncer generatedSourcesSyncer;

	@Inject
	AppPlugin androidPlugin;

	@Inject
	LayoutFactory layoutFactory;

	/**
	 * Set from outside before the task runs; it names the copied-APK folder and is passed to the
	 * layout factory.
	 */
	public ApplicationVariant appVariant;
	public boolean preheatEnabled;
	/**
	 * Must be non-null when the task runs, since it is tested against appVariant while the build
	 * layout is created.
	 */
	public Predicate<ApplicationVariant> jackEnabled;
	public boolean copyApks = false;
	/**
	 * Defaults to UNKNOWN unless the configuring code replaces the supplier; it is read once per
	 * run.
	 */
	public Supplier<Java8Support> java8Support = () -> Java8Support.UNKNOWN;

	@TaskAction
	public void executeJRebelAction() throws IOException {
		// Called first, so the timing of the preceding tasks ends before this task does its own
		// work.
		jRebelTimingsListener.tasksFinished();

		generatedSourcesSyncer.syncForAll(getProject());

		BuildLayout buildLayout = generateBuildLayout(java8Support.get());

		// The layout is replaced, not changed, so the layout sent later points at the copied APK.
		if(copyApks) {
			buildLayout = copyApks(buildLayout);
		}

		EvaluationLayout evaluationLayout = null;

		// In split mode no evaluation layout is built, and null is sent in its place.
		if (!args.sendSplitLayout()) {
			evaluationLayout = generateEvaluationLayout();
		}

		notifyTasksFinished(args.sendSplitLayout(), evaluationLayout, buildLayout);
	}

	private EvaluationLayout generateEvaluationLayout() {
		return layoutFactory.createEvaluationLayout();
	}

	private BuildLayout generateBuildLayout(Java8Support java8Support) {
		return layoutFactory.createProjectLayout(appVariant, preheatEnabled, jackEnabled.test(appVariant), java8Support);
	}

	private BuildLayout copyApks(BuildLayout layout) throws IOException {
		// For variant "debug" and apk app-debug.apk, the copy goes to
		// <buildDir>/jrebel/outputs/debug/app-debug.apk.
		Path variantOutputsPath = getProject().getBuildDir().toPath().resolve("jrebel/outputs").resolve(appVariant.getName());
		// Creates the folder, including missing parents, and does nothing if it already exists.
		Files.createDirectories(variantOutputsPath);

		Path apk = layout.getApk();
		Path newApk = variantOutputsPath.resolve(apk.getFileName());

		if (Files.exists(apk)) {
			log.debug("Storing apk {} -> {}", apk, newApk);
			// Overwrites any copy left by an earlier run.
			Files.copy(apk, newApk, StandardCopyOption.REPLACE_EXISTING);
		} else {
			log.debug("Apk {} doesn't exist, deleting stored APK if exists: {}", apk, newApk);
			// Removes the earlier copy so the layout cannot point at an APK from a previous build.
			Files.deleteIfExists(newApk);
		}

		// The returned layout always names the copied path, even when the source APK was missing
		// and the copy was deleted.
		return layout.toBuilder().setApk(newApk).build();
	}

	private void notifyTasksFinished(boolean isSplitLayouts, EvaluationLayout evaluationLayout, BuildLayout buildLayout) {
		log.debug("Sending project layout to service");
		EvaluationAndBuildLayoutWrapper wrapper = EvaluationAndBuildLayoutWrapper.builder()
				.isSplitLayout(isSplitLayouts)
				.evaluationLayout(evaluationLayout)
				.buildLayout(buildLayout)
				.build();

		// Blocks until the service replies; a read can take up to the client's two-minute timeout.
		serviceEndpoint.gradleTasksFinished(wrapper);
	}

}
