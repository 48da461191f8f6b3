/*
 * Bundles everything one incremental compilation needs: the CompilerSpec, source files,
 * classpaths, annotation processor path and arguments, javac options, behaviour flags and the two
 * file-locking providers. The constructor derives three scratch directories and the combined
 * classpath. Every other accessor either returns a constructor argument as given or delegates to
 * the spec, so the spec's derived files and this object's scratch directories share the same
 * .jrebel base.
 */
package com.zt.jrebel.android.java.incremental;

import com.talnolio.jrebel.android.io.util.FileLockingProvider;
import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * An input that consists of all source files and compile classpath.
 *
 */
@SuppressWarnings({"SameParameterValue", "unused"})
public final class CompilerInput {
    private final CompilerSpec spec;
    private final File classesRestoreDir;
    private final File secondaryOutputDir;
    private final File wipedFilesDir;
    private final Set<File> sourceFiles;
    private final List<File> classPath;
    private final List<String> javacOptions;
    private final Set<File> reloadableClassPath;
    private final Set<ProcessorPathItem> processorPath;
    private final Map<String, String> processorArguments;
    private final Charset sourceEncoding;
    private final boolean traceLogging;
    private final boolean forceSerialization;
    private final boolean disableBackgroundParsing;
    private final boolean usesKotlin;

    private final FileLockingProvider protoLockingProvider;
    private final FileLockingProvider initialProvider;
    public static final Logger log = LoggerFactory.getLogger(CompilerInput.class);

    public CompilerInput(
            CompilerSpec spec,
            FileLockingProvider protoLockingProvider,
            FileLockingProvider initialProvider,
            Set<File> sourceFiles,
            Set<File> reloadableClassPath,
            Set<ProcessorPathItem> processorPath,
            List<String> javacOptions,
            Map<String, String> processorArguments,
            boolean traceLogging,
            boolean forceSerialization,
            boolean disableBackgroundParsing,
            boolean usesKotlin) {
        this.spec = spec;
        // The scratch base is a folder named after the output folder inside a .jrebel folder
        // beside it: output /b/classes gives /b/.jrebel/classes. CompilerSpec uses the same base
        // for its marker and proto files.
        Path tmp = spec.outputFolder().toPath().getParent().resolve(".jrebel").resolve(spec.outputFolder().toPath().getFileName());
        // A fresh random id per instance keeps the restore, secondary-output and wiped-files
        // directories of separate CompilerInput objects from colliding.
        String uniqueId = UUID.randomUUID().toString();
        this.classesRestoreDir = tmp.resolve("_jr_" + uniqueId).toFile();
        this.secondaryOutputDir = tmp.resolve("_jr_secondary_" + uniqueId).toFile();
        this.wipedFilesDir = tmp.resolve("_jr_wiped_" + uniqueId).toFile();
        // These collections are stored and later returned as the caller's own references.
        this.sourceFiles = sourceFiles;
        this.reloadableClassPath = reloadableClassPath;
        this.processorPath = processorPath;

        // Reloadable entries come first, then the spec's non-reloadable ones. Both come from sets,
        // so the order within each group follows their iteration order.
        List<File> cp = new ArrayList<>();
        cp.addAll(reloadableClassPath);
        cp.addAll(spec.nonReloadableClasspath());
        this.classPath = cp;
        // With no encoding in the spec this stays null. An unknown or malformed name makes
        // Charset.forName throw, which fails construction.
        this.sourceEncoding = spec.sourceEncoding() == null ? null : Charset.forName(spec.sourceEncoding());
        this.protoLockingProvider = protoLockingProvider;
        this.initialProvider = initialProvider;
        this.javacOptions = javacOptions;
        this.processorArguments = processorArguments;
        this.traceLogging = traceLogging;
        this.forceSerialization = forceSerialization;
        this.disableBackgroundParsing = disableBackgroundParsing;
        this.usesKotlin = usesKotlin;
    }

    String getJrebelVersion() {
        return spec.jrebelVersion();
    }

    Set<File> getSourceFiles() {
        return sourceFiles;
    }

    public Set<File> getBootClasspath() {
        return spec.bootClasspath();
    }

    // Returns the combined list built in the constructor, not the spec's non-reloadable set alone.
    public List<File> getClassPath() {
        return classPath;
    }

    public File getClassesOutput() {
        return spec.outputFolder();
    }

    File getProcOutput() {
        return spec.procOutput();
    }

    File getRealProcOutput() {
        return spec.realProcOutput();
    }

    File getTmpProc() {
        return spec.procTmp();
    }

    File getRestoreProc() {
        return spec.restoreTmp();
    }

    public List<String> getJavacOptions() {
        return javacOptions;
    }

    File getClassesRestoreDir() {
        return classesRestoreDir;
    }

    public File getSecondaryOutputDir() {
        return secondaryOutputDir;
    }

    File getWipedFilesDir() {
        return wipedFilesDir;
    }

    // Only the reloadable part of getClassPath, as it was passed in.
    Set<File> getReloadableClassPath() {
        return reloadableClassPath;
    }

    // Returns every configured processor type. CompilerSpec.getUnsupportedProcessorTypes narrows
    // this to the types outside the allowed support levels.
    Set<AnnotationProcessorType> getAnnotationProcessors() {
        return spec.processors();
    }

    public boolean isTraceLogging() {
        return traceLogging;
    }

    public boolean usesKotlin() {
        return usesKotlin;
    }

    File getCompileMarkerFile() {
        return spec.compileMarkerFile();
    }

    File getProtoMetaFile() {
        return spec.protoMetaFile();
    }

    File getProtoFile() {
        return spec.protoFile();
    }

    FileLockingProvider getProtoLockProvider() {
        return protoLockingProvider;
    }

    FileLockingProvider getInitialCompilationLockProvider() {
        return initialProvider;
    }

    public Charset getSourceEncoding() {
        return sourceEncoding;
    }

    boolean ignoreRClassAPI() {
        return spec.ignoreRclassApi();
    }

    Map<String, String> getProcessorArguments() {
        return processorArguments;
    }

    CompilerSpec getSpec() {
        return spec;
    }
    public boolean forceSerialization() {
        return forceSerialization;
    }

    public boolean disableBackgroundParsing() {
        return disableBackgroundParsing;
    }

    public Set<ProcessorPathItem> processorPath() {
        return processorPath;
    }
}
