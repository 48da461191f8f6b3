/*
 * Describes one javac call and provides a factory for each build phase. Every factory starts from
 * the CompilerInput defaults set in builder and overrides only what that phase needs. The
 * processing-only factories narrow the processor path to the activated processors. Incremental
 * factories put the given output directories ahead of the normal class path, and the incremental
 * compile writes to the secondary output directory. Javac.compile consumes the result, and
 * AutoValue_JavacInvoke is the concrete type that builder creates.
 */
package com.zt.jrebel.android.java.incremental.tools;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.CompilerInput;
import com.zt.jrebel.android.java.incremental.ProcessorPathItem;
import com.zt.shaded.org.jetbrains.annotations.NotNull;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public abstract class JavacInvoke {

    abstract Collection<File> classPath();

    abstract File compiledClassesOutputDir();

    abstract Collection<String> javacOptions();

    abstract Collection<String> sourceFilePaths();

    abstract Optional<Charset> encoding();

    abstract InvokeType invokeType();

    abstract boolean traceLog();


    /**
     * Uses the input's class path, options and output directory unchanged, and both processes and
     * compiles.
     */
    public static JavacInvoke forNonIncrementalCompile(final CompilerInput input, final Collection<String> sources) {
        return builder(input)
                .sourceFilePaths(sources)
                .invokeType(InvokeType.PROCESS_AND_COMPILE)
                .build();
    }

    public static JavacInvoke forInitialCompile(final CompilerInput input, final Collection<String> sources) {
        return builder(input)
                .compiledClassesOutputDir(input.getClassesOutput())
                .sourceFilePaths(sources)
                .invokeType(InvokeType.PROCESS_AND_COMPILE)
                .build();
    }

    /**
     * Runs annotation processing only, with the classes output directory ahead of the normal class
     * path entries.
     */
    public static JavacInvoke forIncrementalProcess(final CompilerInput input, List<AnnotationProcessorType> activatedProcessors, final Collection<String> sources) {
        return builder(input)
                .javacOptions(filterProcessorPath(input, activatedProcessors))
                .classPath(prependLoopbackToClasspath(input.usesKotlin(), input.getClassPath(), input.getClassesOutput()))
                .sourceFilePaths(sources)
                .invokeType(InvokeType.PROCESS_ONLY)
                .build();
    }

    /**
     * Like forIncrementalProcess, but the secondary output directory comes first and the classes
     * output second, so javac finds a class in the secondary directory before any copy of it in
     * the classes output.
     */
    public static JavacInvoke forIncrementalReProcess(final CompilerInput input, List<AnnotationProcessorType> activatedProcessors, final Collection<String> sources) {
        return builder(input)
                .javacOptions(filterProcessorPath(input, activatedProcessors))
                .classPath(prependLoopbackToClasspath(input.usesKotlin(), input.getClassPath(), input.getSecondaryOutputDir(), input.getClassesOutput()))
                .sourceFilePaths(sources)
                .invokeType(InvokeType.PROCESS_ONLY)
                .build();
    }

    /**
     * Compiles without processing into the secondary output directory, with that directory and
     * then the classes output ahead of the rest of the class path.
     */
    public static JavacInvoke forIncrementalCompile(final CompilerInput input, final Collection<String> sources) {
        return builder(input)
                .compiledClassesOutputDir(input.getSecondaryOutputDir())
                .classPath(
                        prependLoopbackToClasspath(input.usesKotlin(), input.getClassPath(), input.getSecondaryOutputDir(), input.getClassesOutput())
                )
                .sourceFilePaths(sources)
                .invokeType(InvokeType.COMPILE_ONLY)
                .build();
    }

    /**
     * Rebuilds the processor path, keeping a path item only when every processor class it declares
     * belongs to an activated processor. An item that declares none is kept, because containsAll
     * of an empty set is true. For example, with only X activated, an item for X is kept and an
     * item for X and Y is dropped. The joined path then replaces the value after each
     * -processorpath in the options, or is appended together with that flag when none is found.
     */
    @NotNull
    private static List<String> filterProcessorPath(final CompilerInput input, List<AnnotationProcessorType> activatedProcessors) {
        final Set<String> allowedProcs = new HashSet<>();
        for (final AnnotationProcessorType processor : activatedProcessors) {
            allowedProcs.addAll(Arrays.asList(processor.getProcessorClasses()));
        }
        final StringBuilder filteredProcPath = new StringBuilder();
        for (final ProcessorPathItem item : input.processorPath()) {
            if (allowedProcs.containsAll(item.processors())) {
                filteredProcPath.append(item.path().getAbsolutePath());
                filteredProcPath.append(File.pathSeparator);
            }
        }
        if (filteredProcPath.length() > 0) {
            // Removes the trailing separator; an empty result stays empty and is still passed as
            // the processor path.
            filteredProcPath.delete(filteredProcPath.length() - File.pathSeparator.length(), filteredProcPath.length());
        }
        // add custom procpath
        final List<String> filteredOpts = new ArrayList<>();
        boolean found = false;
        final Iterator<String> iter = input.getJavacOptions().iterator();
        while (iter.hasNext()) {
            String opt = iter.next();
            // A -processorpath with no value after it is copied as it is and does not count as
            // found, so a new flag-and-path pair is appended at the end.
            if (opt.equals("-processorpath") && iter.hasNext()) {
                filteredOpts.add(opt);
                iter.next();
                filteredOpts.add(filteredProcPath.toString());
                found = true;
            } else {
                filteredOpts.add(opt);
            }
        }
        if (!found) {
            filteredOpts.add("-processorpath");
            filteredOpts.add(filteredProcPath.toString());
        }
        return filteredOpts;
    }

    /**
     * Returns a new list. When kotlin is true, an existing entry whose parent directory is named
     * kotlin-classes goes first (the last such entry, if several match). Then come the prepend
     * directories in order, then the remaining entries in their original order. For example,
     * [lib.jar, kotlin-classes/debug] with prepend classes gives [kotlin-classes/debug, classes,
     * lib.jar].
     */
    private static Collection<File> prependLoopbackToClasspath(final boolean kotlin, final Collection<File> classpath, final File... prepend) {
        final List<File> cp = new ArrayList<>();
        File kotlinCp = null;
        for (final File file : classpath) {
            if (kotlin && file.getParentFile().getName().equals("kotlin-classes") && file.exists()) {
                kotlinCp = file;
            } else {
                cp.add(file);
            }
        }
        final List<File> reorderedClasspath = new ArrayList<>();
        if (kotlinCp != null) {
            reorderedClasspath.add(kotlinCp);
        }
        reorderedClasspath.addAll(Arrays.asList(prepend));
        reorderedClasspath.addAll(cp);
        return reorderedClasspath;
    }

    /**
     * Defaults shared by all factories: the input's class path, classes output, options, optional
     * encoding and trace flag. sourceFilePaths and invokeType are left to the callers, and build
     * fails without them.
     */
    private static JavacInvoke.Builder builder(final CompilerInput input) {
        return new AutoValue_JavacInvoke.Builder()
                .classPath(input.getClassPath())
                .compiledClassesOutputDir(input.getClassesOutput())
                .javacOptions(input.getJavacOptions())
                .encoding(Optional.ofNullable(input.getSourceEncoding()))
                .traceLog(input.isTraceLogging());
    }

    /**
     * Contract implemented by AutoValue_JavacInvoke.Builder; each setter returns the builder so
     * calls can be chained.
     */
    public abstract static class Builder {
        public abstract Builder classPath(Collection<File> value);

        public abstract Builder compiledClassesOutputDir(File value);

        public abstract Builder javacOptions(Collection<String> value);

        public abstract Builder sourceFilePaths(Collection<String> value);

        public abstract Builder encoding(Optional<Charset> value);

        public abstract Builder invokeType(InvokeType value);

        public abstract Builder traceLog(boolean value);


        public abstract JavacInvoke build();
    }

}
