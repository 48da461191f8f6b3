/*
 * Gathers facts about the Gradle build and one Android application variant and packs them into two
 * layouts, each built through its builder. createEvaluationLayout describes the environment: root
 * project, cache and data directories, Gradle, Android plugin and JRebel versions, SDK and build
 * tools paths, boot classpath, build files, cleaned-marker files and the dexer choice.
 * createProjectLayout describes one variant: APK, resource package, assets, classpath, annotation
 * processors, incremental-compile status, SDK levels, manifests, signing data and split state.
 * Version-dependent lookups go through the injected compat objects. Several values are read back
 * from JavaCompile and ProcessAndroidResources tasks across the whole project tree, and tasks that
 * did no work are skipped or counted as incremental, so those values only reflect real compilation
 * when the layout is built after the tasks ran.
 */
package com.zt.jra.gradle.layout;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.model.ApiVersion;
import com.android.builder.model.SourceProvider;
import com.talnolio.jrebel.android.gradle.AndroidPluginArgs;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.util.layout.BuildLayout;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.talnolio.jrebel.android.util.layout.DexerType;
import com.talnolio.jrebel.android.util.layout.EvaluationLayout;
import com.talnolio.jrebel.android.util.layout.Java8Support;
import com.zt.jra.gradle.JRebelTimingsListener;
import com.zt.jra.gradle.Splits;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.jra.gradle.dagger.AndroidPluginVersion;
import com.zt.jra.gradle.dagger.BuildScope;
import com.zt.jra.gradle.dagger.JRebelVersion;
import com.zt.jrebel.android.java.incremental.CompilerResult;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.gradle.api.Project;
import org.gradle.api.internal.AbstractTask;
import org.gradle.api.plugins.ExtraPropertiesExtension;
import org.gradle.api.tasks.compile.JavaCompile;

/**
 * Collects information about current project and
 * setups a BuildLayout
 */
@BuildScope
public class LayoutFactory {

    /**
     * Shared by the static helpers, which log at debug level why a javac task counts as
     * incremental or not.
     */
    static final Logger log = LoggerFactory.getLogger(LayoutFactory.class);

    /**
     * Marker extension for {@link ProcessAndroidResources} task so we can recognize already processed tasks.
     */
    public static final String PROCESSRESOURCES_EXT_RESOURCE_PACKAGE = "jrebel.processedResourcePackage";
    /**
     * Marker extension for {@link ProcessAndroidResources} task so we can recognize already processed tasks.
     */
    public static final String PROCESSRESOURCES_EXT_AAPT_GENERATION = "jrebel.aaptGeneration";

    /**
     * Supplies the isolated cache, data and build directories and is passed to the compat objects
     * and Splits.selectOutput.
     */
    private final GradleArgs args;
    private final Project project;
    private final AndroidPluginArgs androidPluginArgs;
    private final AppPlugin plugin;
    private final AppExtension extension;
    private final JRebelTimingsListener jRebelTimingsListener;
    // from @JRebelVersion
    private final String jrebelVersion;
    private final String androidPluginVersion;
    /**
     * Parsed form of androidPluginVersion; handed to getDexerType together with the D8 flag.
     */
    private final Semver semverAndroidPluginVersion;
    // versioned components
    private final BuildToolsCompat buildToolsCompat;
    /**
     * Used for merged assets, the variant's outputs and output selection.
     */
    private final VariantCompat variantCompat;
    private final TransformCompat transformCompat;
    private final OutputCompat outputCompat;
    private final AaptCompat aaptCompat;
    private final ResourcesCompat resourcesCompat;

    /**
     * Only stores the injected collaborators; nothing is read from the project until one of the
     * create methods is called.
     */
    @Inject public LayoutFactory(
            GradleArgs args,
            Project project,
            AndroidPluginArgs androidPluginArgs,
            AppPlugin plugin,
            AppExtension extension,
            JRebelTimingsListener jRebelTimingsListener,
            @JRebelVersion String jrebelVersion,
            @AndroidPluginVersion String androidPluginVersion,
            @AndroidPluginVersion Semver semverAndroidPluginVersion,
            BuildToolsCompat buildToolsCompat,
            VariantCompat variantCompat,
            TransformCompat transformCompat,
            OutputCompat outputCompat,
            AaptCompat aaptCompat,
            ResourcesCompat resourcesCompat) {
        this.args = args;
        this.project = project;
        this.androidPluginArgs = androidPluginArgs;
        this.plugin = plugin;
        this.extension = extension;
        this.jRebelTimingsListener = jRebelTimingsListener;
        this.jrebelVersion = jrebelVersion;
        this.androidPluginVersion = androidPluginVersion;
        this.semverAndroidPluginVersion = semverAndroidPluginVersion;
        this.buildToolsCompat = buildToolsCompat;
        this.variantCompat = variantCompat;
        this.transformCompat = transformCompat;
        this.outputCompat = outputCompat;
        this.aaptCompat = aaptCompat;
        this.resourcesCompat = resourcesCompat;
    }

    public EvaluationLayout createEvaluationLayout() {
        EvaluationLayout.Builder evaluationLayout = EvaluationLayout.builder();
        // The root project's directory is used even when this plugin is applied to a subproject.
        evaluationLayout.setProjectRoot(project.getRootProject().getProjectDir().toPath());
        evaluationLayout.setIsolatedGradleCacheDir(args.isolatedCacheDir());
        evaluationLayout.setRebelDataDir(args.jrebelDataDir());
        evaluationLayout.setBuildSystemVersion(project.getGradle().getGradleVersion());
        evaluationLayout.setAndroidPluginVersion(androidPluginVersion);
        evaluationLayout.setRebelPluginVersion(jrebelVersion);
        evaluationLayout.setSdkDir(extension.getSdkDirectory().toPath());
        // Build tools location and zipalign shared-object setting depend on the Android plugin
        // version, so they come from buildToolsCompat.
        evaluationLayout.setBuildToolsDir(buildToolsCompat.getLocation(plugin).toPath());
        evaluationLayout.setZipalignSharedObjects(buildToolsCompat.getZipalignSharedObjects(plugin));
        evaluationLayout.setBootClassPath(getBootClasspath(extension));
        evaluationLayout.setGradleFiles(getGradleFiles(project));
        evaluationLayout.setBuildDirectory(project.getBuildDir().toPath());
        // Marker files are listed only when an isolated build directory is configured, because
        // getProjectCleanedMarkerFiles reads an extra property from every project and the Gradle
        // extra-properties get throws when a property is missing.
        if (args.isolatedBuildDir() != null) {
            evaluationLayout.setProjectCleanedMarkerFiles(getProjectCleanedMarkerFiles(project));
        } else {
            evaluationLayout.setProjectCleanedMarkerFiles(Collections.emptyList());
        }
        evaluationLayout.setCompileSdkVersion(extension.getCompileSdkVersion());
        // A null D8 flag counts as enabled, so only an explicit false gives the PLUGIN dexer.
        evaluationLayout.setDexerType(getDexerType(semverAndroidPluginVersion, androidPluginArgs.enableD8()));
        return evaluationLayout.build();
    }

    /**
     * Collect project metadata
     */
    public BuildLayout createProjectLayout(ApplicationVariant variant, boolean preheated, boolean jackEnabled, Java8Support java8Support) {
        // preheated, jackEnabled and java8Support are copied as given; everything else is looked
        // up from the variant, the project tree and the compat objects.
        BuildLayout.Builder jsonLayout = BuildLayout.builder();
        jsonLayout.setApplicationId(variant.getApplicationId());
        jsonLayout.setApplicationVariant(variant.getName());
        // The APK and the resource package come from the same output picked by
        // Splits.selectOutput, so they belong to the same split.
        jsonLayout.setApk(getApk(args, variant));

        jsonLayout.setResourcePackage(getResourcePackage(args, variant));
        jsonLayout.setAssetsFolder(variantCompat.getMergeAssetsOutput(variant).toPath());
        // Classpath and reloadable resource paths are read through transformCompat because where
        // they live depends on the plugin version.
        List<ClasspathEntry> classpath = transformCompat.getClasspath(project, variant);
        List<Path> reloadableResourcePath = transformCompat.getReloadableResourcePath(project, variant);
        jsonLayout.setJava8Support(java8Support);
        jsonLayout.setClassPath(classpath);
        jsonLayout.setClasspathResourcesPath(reloadableResourcePath);
        jsonLayout.setAnnotationProcessors(getAnnotationProcessors(project));
        jsonLayout.setUnknownAnnotationProcessors(getUnknownAnnotationProcessors(project));
        // Reads the same CompilerResult extensions as getDisabledIncReason: the flag is false
        // exactly when some javac task that did work reports a disable reason.
        jsonLayout.setJrebelCompile(isJrebelCompile(project));
        // Left unset on the builder when no task reports a reason.
        getDisabledIncReason(project).ifPresent(jsonLayout::setDisabledIncReason);
        jsonLayout.setPreheated(preheated);
        // Null when the merged flavor declares no min SDK; the builder value is then not set
        // rather than set to a default.
        Integer minSdkVersion = getMinSdkVersion(variant);
        if (minSdkVersion != null) {
            jsonLayout.setMinSdkVersion(minSdkVersion);
        }
        Integer targetSdkVersion = getTargetSdkVersion(variant);
        if (targetSdkVersion != null) {
            jsonLayout.setTargetSdkVersion(targetSdkVersion);
        }
        jsonLayout.setJackEnabled(jackEnabled);
        jsonLayout.setGradleTimings(jRebelTimingsListener.getTimings());
        // One manifest path per source set of the variant, in the order the variant lists them.
        jsonLayout.setManifestFiles(variant.getSourceSets().stream()
                .map(SourceProvider::getManifestFile)
                .map(File::toPath)
                .collect(Collectors.toList()));
        // Store file, type, passwords and key alias are copied only when the variant is
        // signing-ready; otherwise all five stay unset.
        if (variant.isSigningReady()) {
            jsonLayout.setStoreFile(variant.getSigningConfig().getStoreFile().toPath());
            jsonLayout.setStoreType(variant.getSigningConfig().getStoreType());
            jsonLayout.setStorePassword(variant.getSigningConfig().getStorePassword());
            jsonLayout.setKeyAlias(variant.getSigningConfig().getKeyAlias());
            jsonLayout.setKeyPassword(variant.getSigningConfig().getKeyPassword());
        }
        // Two or more outputs mean splits are on; a single output gives false.
        jsonLayout.setSplitsEnabled(variantCompat.outputs(variant).size() > 1);
        jsonLayout.setAaptGeneration(getAaptGeneration(args, variant));
        return jsonLayout.build();
    }

    /**
     * Path of the APK for the output chosen by Splits.selectOutput, resolved by outputCompat.
     */
    private Path getApk(GradleArgs args, ApplicationVariant variant) {
        return outputCompat.getOutputApk(args, Splits.selectOutput(args, variant, variantCompat));
    }

    /**
     * Concatenates processor names reported by every javac task in the project tree that did work;
     * tasks without a CompilerResult extension are skipped, and a processor used by two modules
     * appears twice.
     */
    private static List<String> getAnnotationProcessors(Project project) {
        return getAllJavacTasks(project).stream()
                .filter(AbstractTask::getDidWork)
                .map(javac -> (CompilerResult) javac.getExtensions().findByType(CompilerResult.class))
                .filter(Objects::nonNull)
                .flatMap(result -> result.processors().stream())
                .collect(Collectors.toList());
    }

    /**
     * Same walk as getAnnotationProcessors, collecting the processors reported as unknown instead.
     */
    private static List<String> getUnknownAnnotationProcessors(Project project) {
        return getAllJavacTasks(project).stream()
                .filter(AbstractTask::getDidWork)
                .map(javac -> (CompilerResult) javac.getExtensions().findByType(CompilerResult.class))
                .filter(Objects::nonNull)
                .flatMap(result -> result.unknownProcessors().stream())
                .collect(Collectors.toList());
    }

    /**
     * A File stored on the process-resources task under the marker key wins and marks the task as
     * already handled; otherwise aaptCompat derives the package. The stored value must be a File
     * or the cast fails.
     */
    private Path getResourcePackage(GradleArgs args, ApplicationVariant variant) {
        ProcessAndroidResources processResources = Splits.selectOutput(args, variant, variantCompat).getProcessResources();
        ExtraPropertiesExtension ext = processResources.getExtensions().getExtraProperties();
        if (ext.has(PROCESSRESOURCES_EXT_RESOURCE_PACKAGE)) {
            return ((File) ext.get(PROCESSRESOURCES_EXT_RESOURCE_PACKAGE)).toPath();
        } else {
            return aaptCompat.getResourcePackage(args, processResources, variant).toPath();
        }
    }

    /**
     * A value stored under the marker key wins and is turned into text with toString; otherwise
     * resourcesCompat asks the task itself.
     */
    private String getAaptGeneration(GradleArgs args, ApplicationVariant variant) {
        ProcessAndroidResources processResources = Splits.selectOutput(args, variant, variantCompat).getProcessResources();
        ExtraPropertiesExtension ext = processResources.getExtensions().getExtraProperties();
        if (ext.has(PROCESSRESOURCES_EXT_AAPT_GENERATION)) {
            return ext.get(PROCESSRESOURCES_EXT_AAPT_GENERATION).toString();
        } else {
            return resourcesCompat.getAaptGeneration(processResources);
        }
    }

    /**
     * True unless some javac task reports a disable reason; with no javac tasks at all the result
     * is true. The loop keeps going after a false, which does not change the result.
     */
    private static boolean isJrebelCompile(Project project) {
        boolean wasIncremental = true;
        for (JavaCompile javaCompile : getAllJavacTasks(project)) {
            if (!wasIncremental(javaCompile)) {
                wasIncremental = false;
            }
        }
        return wasIncremental;
    }

    /**
     * Up-to-date tasks and tasks without a CompilerResult extension both count as incremental;
     * only a present disable reason gives false.
     */
    private static boolean wasIncremental(JavaCompile javac) {
        if (!javac.getDidWork()) {
            log.debug("javac task {} was up to date", javac);
            return true;
        }
        CompilerResult result = (CompilerResult) javac.getExtensions().findByType(CompilerResult.class);
        if (result != null) {
            result.disableReason().ifPresent(r -> {
                log.debug("Incremental compilation for {} is disabled because it uses {}", javac, r);
            });
            return !result.disableReason().isPresent();
        }
        return true;
    }

    /**
     * Walks every project from the root, not just this one, so each module's JavaCompile tasks are
     * included, in getAllprojects order.
     */
    private static List<JavaCompile> getAllJavacTasks(Project project) {
        List<JavaCompile> ret = new ArrayList<>();
        for (Project p : project.getRootProject().getAllprojects()) {
            ret.addAll(p.getTasks().withType(JavaCompile.class));
        }
        return ret;
    }

    /**
     * Returns the first reason found in getAllprojects order among javac tasks that did work;
     * empty when none reports one. If two modules both disable it, only the earlier one's reason
     * is kept.
     */
    private static Optional<String> getDisabledIncReason(Project project) {
        for (JavaCompile javaCompile : getAllJavacTasks(project)) {
            if (!javaCompile.getDidWork()) continue;
            CompilerResult compilationResult = javaCompile.getExtensions().findByType(CompilerResult.class);
            if (compilationResult != null) {
                Optional<String> disableReason = compilationResult.disableReason();
                if (disableReason.isPresent()) {
                    return disableReason;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Converts the extension's boot classpath files to paths, keeping their order.
     */
    private static List<Path> getBootClasspath(AppExtension android) {
        List<Path> ret = new ArrayList<>();
        for (File file : android.getBootClasspath()) {
            ret.add(file.toPath());
        }
        return ret;
    }

    /**
     * Null when the merged flavor declares no min SDK; otherwise its API level.
     */
    private static Integer getMinSdkVersion(ApplicationVariant variant) {
        ApiVersion minSdk = variant.getMergedFlavor().getMinSdkVersion();
        if (minSdk == null) {
            return null;
        } else {
            return minSdk.getApiLevel();
        }
    }

    /**
     * Null when the merged flavor declares no target SDK; otherwise its API level.
     */
    private static Integer getTargetSdkVersion(ApplicationVariant variant) {
        ApiVersion targetSdk = variant.getMergedFlavor().getTargetSdkVersion();
        if (targetSdk == null) {
            return null;
        } else {
            return targetSdk.getApiLevel();
        }
    }

    /**
     * One build file per project in the tree; projects whose build file is null are left out.
     */
    private static List<Path> getGradleFiles(Project project) {
        List<Path> ret = new ArrayList<>();
        for (Project p : project.getRootProject().getAllprojects()) {
            File buildFile = p.getBuildFile();
            if (buildFile != null) {
                ret.add(buildFile.toPath());
            }
        }
        return ret;
    }

    /**
     * Each project must carry a Path under JREBEL_ORIGINAL_BUILD_DIR; for a build directory
     * /work/app/build the marker is /work/app/build/jrebel/project-cleaned.marker.
     */
    private static List<Path> getProjectCleanedMarkerFiles(Project project) {
        return project.getRootProject().getAllprojects().stream().map(p ->
                (Path) p.getExtensions().getExtraProperties().get("JREBEL_ORIGINAL_BUILD_DIR"))
                .map(buildDir -> buildDir.resolve("jrebel").resolve("project-cleaned.marker"))
                .collect(Collectors.toList());
    }

    /**
     * Only the D8 flag decides the result: false gives PLUGIN, while true or null give D8.
     */
    static DexerType getDexerType(Semver androidPluginVersion, Boolean enableD8) {
        if (Objects.nonNull(enableD8) && !enableD8) {
            return DexerType.PLUGIN;
        } else {
            return DexerType.D8;
        }
    }
}
