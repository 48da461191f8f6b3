/*
 * Finds, inside the Android plugin's transform pipeline for one variant, the plugin's class
 * transform and the resource merging transform, then reads their tasks' input streams and output
 * locations. Each public method takes the same route. getTransform picks a transform from the
 * manager's private list, getTransformTask turns it into its task by name, and the reflected
 * fields and methods then pull inputs or outputs from that task. registerTransform must have run
 * first, because the CLASSES lookup matches only a JRebelTransform32a16 and throws otherwise.
 */
package com.zt.jra.gradle;

import com.android.build.api.transform.Format;
import com.android.build.api.transform.QualifiedContent;
import com.android.build.api.transform.Transform;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.pipeline.StreamBasedTask;
import com.android.build.gradle.internal.pipeline.TransformManager;
import com.android.build.gradle.internal.pipeline.TransformStream;
import com.android.build.gradle.internal.pipeline.TransformTask;
import com.android.build.gradle.internal.transforms.MergeJavaResourcesTransform;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.shaded.org.jetbrains.annotations.NotNull;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.gradle.api.Project;

/**
 * TransformCompat for the transform pipeline API of Android plugin 3.2.0-alpha16 and later, where
 * the plugin's transform is JRebelTransform32a16 and a stream's asOutput takes an isIncremental
 * flag. It reads internal fields and methods of the
 * Android Gradle plugin through reflection, so it works only with plugin versions where those
 * private members exist under these exact names.
 */
public class TransformCompat32a16 implements TransformCompat {
    static final Logger log = LoggerFactory.getLogger(TransformCompat32a16.class);

    private static final Field TRANSFORMS;
    private static final Field OUTPUT_STREAM;
    private static final Field CONSUMED_INPUTSTREAMS;
    private static final Field REFERENCED_INPUTSTREAMS;
    private static final Method GET_TASKNAME_PREFIX;
    private static final Method AS_NONINCREMENTAL_INPUT;
    /**
     * Filled lazily by asOutput, because it is looked up on the runtime class of a stream rather
     * than on TransformStream.
     */
    private static Method AS_OUTPUT = null;

    /**
     * Name handed to getContentLocation for both resource output locations.
     */
    private final String resourcesOutputLocationName;

    static {
        // A missing member makes class initialization fail, so the class cannot be used at all,
        // rather than failing later inside a single call.
        try {
            TRANSFORMS = TransformManager.class.getDeclaredField("transforms");
            TRANSFORMS.setAccessible(true);
            OUTPUT_STREAM = StreamBasedTask.class.getDeclaredField("outputStream");
            OUTPUT_STREAM.setAccessible(true);
            CONSUMED_INPUTSTREAMS = StreamBasedTask.class.getDeclaredField("consumedInputStreams");
            CONSUMED_INPUTSTREAMS.setAccessible(true);
            REFERENCED_INPUTSTREAMS = StreamBasedTask.class.getDeclaredField("referencedInputStreams");
            REFERENCED_INPUTSTREAMS.setAccessible(true);
            GET_TASKNAME_PREFIX = TransformManager.class.getDeclaredMethod("getTaskNamePrefix", Transform.class);
            GET_TASKNAME_PREFIX.setAccessible(true);
            AS_NONINCREMENTAL_INPUT = TransformStream.class.getDeclaredMethod("asNonIncrementalInput");
            AS_NONINCREMENTAL_INPUT.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public TransformCompat32a16(final String resourcesOutputLocationName) {
        this.resourcesOutputLocationName = resourcesOutputLocationName;
    }

    @Override
    public List<ClasspathEntry> getClasspath(Project project, ApplicationVariant variant) {
        final QualifiedContent.ContentType contentType = QualifiedContent.DefaultContentType.CLASSES;

        // Only the first transform found for CLASSES is considered, which is the plugin's transform
        // itself. Its task inputs make up the compile classpath that the service sees.
        final BaseVariantData variantData = Variants.data(variant);
        final Transform classesTransform = getTransform(project, variantData, contentType);

        final TransformTask transformTask = getTransformTask(project, variantData, classesTransform);

        // Copied into a list, so the caller gets the set's first-seen order with duplicates
        // already removed.
        return new ArrayList<>(getPathEntries(transformTask, contentType));
    }

    @Override
    public List<Path> getReloadableResourcePath(Project project, ApplicationVariant variant) {
        // RESOURCES selects the resource merging transform, whose output location, not its inputs,
        // is read.
        final QualifiedContent.DefaultContentType contentType = QualifiedContent.DefaultContentType.RESOURCES;

        final BaseVariantData variantData = Variants.data(variant);
        final Transform resourcesTransform = getTransform(project, variantData, contentType);

        return getMergeResourcesOutputPath(project, variantData, resourcesTransform);
    }

    @NotNull
    private Collection<ClasspathEntry> getPathEntries(TransformTask transformTask, QualifiedContent.ContentType contentType) {
        // The LinkedHashSet keeps the first occurrence of each entry: consumed streams come before
        // referenced ones, and within each input directories come before jars.
        Set<ClasspathEntry> ret = new LinkedHashSet<>();

        for (TransformInput transformInput : getInputs(transformTask)) {
            Stream.concat(
                    getClasspathEntries(contentType, transformInput.getDirectoryInputs()),
                    getClasspathEntries(contentType, transformInput.getJarInputs())
            ).forEach(ret::add);
        }

        return ret;
    }

    @NotNull
    private List<Path> getMergeResourcesOutputPath(Project project, BaseVariantData variantData, Transform resourcesTransform) {
        TransformTask transformTask = getTransformTask(project, variantData, resourcesTransform);
        TransformStream transformStream = get(transformTask, OUTPUT_STREAM);

        // The JAR location comes first and the directory location second. Both use the same name,
        // types and scopes and differ only in format.
        return Arrays.asList(
                asOutput(transformStream, resourcesTransform, Format.JAR),
                asOutput(transformStream, resourcesTransform, Format.DIRECTORY)
        );
    }

    private Path asOutput(TransformStream transformStream, Transform transform, Format format) {
        try {
            // Looked up on the concrete stream class the first time it is needed
            if (AS_OUTPUT == null) {
                // getDeclaredMethod sees only methods declared on that exact class, not inherited
                // ones, and the result is reused for every later stream.
                AS_OUTPUT = transformStream.getClass().getDeclaredMethod("asOutput", boolean.class);
                AS_OUTPUT.setAccessible(true);
            }

            // asOutput(false) deletes the stream's content file; only locations are read here.
            TransformOutputProvider transformOutputProvider = (TransformOutputProvider) AS_OUTPUT.invoke(transformStream, true);
            return transformOutputProvider.getContentLocation(resourcesOutputLocationName, transform.getOutputTypes(), transform.getScopes(), format).toPath();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private Stream<ClasspathEntry> getClasspathEntries(QualifiedContent.ContentType contentType, Collection<? extends QualifiedContent> inputs) {
        // Inputs that do not carry the requested content type are dropped, so an input holding
        // only resources adds nothing to the classpath.
        return inputs.stream()
                .filter(input -> input.getContentTypes().contains(contentType))
                .map(input -> ClasspathEntry.create(input.getFile().toPath(), toType(input.getScopes())));
    }

    private ClasspathEntry.Type toType(Set<? super QualifiedContent.Scope> scopes) {
        // Code from the app project or its subprojects can be reloaded, and anything else cannot.
        // Scopes {EXTERNAL_LIBRARIES} give NONRELOADABLE, while {PROJECT, EXTERNAL_LIBRARIES} give
        // RELOADABLE because one match is enough.
        if (scopes.contains(QualifiedContent.Scope.PROJECT) || scopes.contains(QualifiedContent.Scope.SUB_PROJECTS)) {
            return ClasspathEntry.Type.RELOADABLE;
        } else {
            return ClasspathEntry.Type.NONRELOADABLE;
        }
    }

    @Override
    public void registerTransform(Project project, AppExtension extension) {
        // getTransform later finds this instance by its type when asked for CLASSES.
        extension.registerTransform(new JRebelTransform32a16());
        log.debug("Transform registered for project {}", project.getPath());
    }

    @Override
    public void addTransformRegisteredCallback(Project project, AppExtension extension, TransformTaskRegisteredCallback callback) {
        // Deferred until the project has been evaluated, so variants declared in the build script
        // are known. all() runs the action for existing variants and for any added later.
        project.afterEvaluate(evaluatedProject ->
                extension.getApplicationVariants().all(variant -> {
                    BaseVariantData data = Variants.data(variant);
                    TransformTask transformTask = getTransformTask(evaluatedProject, data, getTransform(evaluatedProject, data, QualifiedContent.DefaultContentType.CLASSES));
                    // The callback fires twice per variant, the classes task first and then the
                    // resources task. A variant lacking either transform makes getTransform throw.
                    callback.onTaskRegistered(transformTask, variant);

                    transformTask = getTransformTask(evaluatedProject, data, getTransform(evaluatedProject, data, QualifiedContent.DefaultContentType.RESOURCES));
                    callback.onTaskRegistered(transformTask, variant);
                })
        );
    }

    @Override
    public void disableDex(Project project, ApplicationVariant variant) {
        BaseVariantData data = Variants.data(variant);
        TransformManager manager = data.getScope().getTransformManager();
        List<Transform> transforms = get(manager, TRANSFORMS);
        for (Transform transform : transforms) {
            String className = transform.getClass().getName();
            // Only classes under the Android plugin's package count, and among them only those
            // whose name contains Dex or JarMerging. A third-party transform with Dex in its name
            // is left running.
            if (className.startsWith("com.android.build.gradle")) {
                if (className.contains("Dex") || className.contains("JarMerging")) {
                    TransformTask transformTask = getTransformTask(project, data, transform);
                    // Gradle skips a disabled task, but tasks that depend on it still run.
                    transformTask.setEnabled(false);
                }
            }
        }
    }

    private static List<TransformInput> getInputs(TransformTask task) {
        List<TransformInput> ret = new ArrayList<>();
        List<TransformStream> streams = new ArrayList<>();
        // Consumed streams come before referenced ones, which fixes the order of the classpath
        // entries.
        streams.addAll(get(task, CONSUMED_INPUTSTREAMS));
        streams.addAll(get(task, REFERENCED_INPUTSTREAMS));
        for (TransformStream stream : streams) {
            // Each stream is read as a non-incremental input, so all of its content is listed
            // rather than only what changed.
            TransformInput input = invoke(stream, AS_NONINCREMENTAL_INPUT);
            ret.add(input);
        }
        return ret;
    }

    private static Transform getTransform(Project project, BaseVariantData variantData, QualifiedContent.ContentType contentType) {
        final TransformManager transformManager = variantData.getScope().getTransformManager();
        final List<Transform> transforms = get(transformManager, TRANSFORMS);

        for (Transform transform : transforms) {
            // For CLASSES, the first JRebelTransform32a16 in the manager's list wins. For RESOURCES,
            // the first MergeJavaResourcesTransform that takes RESOURCES as input wins. A
            // transform that matches neither rule is skipped.
            if (contentType == QualifiedContent.DefaultContentType.CLASSES && transform instanceof JRebelTransform32a16) {
                log.debug(
                    "Found transform {} for contentType={} (transform inputTypes={} referencedScopes={} scopes={})",
                    transform.getName(), contentType, transform.getInputTypes(), transform.getReferencedScopes(), transform.getScopes()
                );
                return transform;
            }

            if (contentType == QualifiedContent.DefaultContentType.RESOURCES && transform instanceof MergeJavaResourcesTransform && transform.getInputTypes().contains(QualifiedContent.DefaultContentType.RESOURCES)){
                log.debug(
                    "Found transform {} for contentType={} (transform inputTypes={} referencedScopes={} scopes={})",
                    transform.getName(), contentType, transform.getInputTypes(), transform.getReferencedScopes(), transform.getScopes()
                );
                return transform;
            }
        }
        // Reached when the plugin's transform was not registered, or when the variant has no
        // resource merging transform.
        throw new IllegalStateException("No transform found for project " + project.getPath() + " / variant " + variantData.getName() + " of content type " + contentType);
    }

    private static TransformTask getTransformTask(Project project, BaseVariantData variantData, Transform transform) {
        // getTaskNamePrefix is static, hence the null receiver. The scope then adds the variant
        // part to form the full task name.
        final String taskNamePrefix = invoke(null, GET_TASKNAME_PREFIX, transform);
        final String taskName = variantData.getScope().getTaskName(taskNamePrefix);
        // getByName throws if no task has that name, and the cast fails if the task is not a
        // TransformTask.
        return (TransformTask) project.getTasks().getByName(taskName);
    }

    private static <T> T get(Object o, Field f) {
        try {
            // Unchecked cast: a wrong T shows up only as a ClassCastException where the caller
            // uses the value.
            return (T) f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T invoke(Object o, Method m, Object... args) {
        try {
            // An exception thrown by the target method arrives wrapped in
            // InvocationTargetException and is wrapped again here.
            return (T) m.invoke(o, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
