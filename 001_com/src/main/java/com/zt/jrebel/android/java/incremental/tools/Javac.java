/*
 * Turns a JavacInvoke into a javac argument list and runs the JDK's in-process compiler with it,
 * throwing BuildFailure when compilation does not succeed. compile derives the arguments and a
 * sorted source list, optionally logs the inputs, and then calls execute. execute creates a file
 * manager for the chosen encoding and runs one compilation task. The compiler instance is looked
 * up once and shared by all calls.
 */
package com.zt.jrebel.android.java.incremental.tools;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Runs the system Java compiler.
 */
public class Javac {

    public static final Logger log = LoggerFactory.getLogger(Javac.class);

    private static final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();

    public static void compile(final JavacInvoke invoke) {
        // Arguments are added in this order: the given options, then -d, then an optional -cp,
        // then any -proc flag. Sources are passed to the task separately, not as arguments.
        final List<String> javacArgs = new ArrayList<>();
        for (final Object option : invoke.javacOptions()) {
            // filter -Werror flag from javac options for processor-only java compilation
            if (invoke.invokeType() == InvokeType.PROCESS_ONLY && option.toString().equals("-Werror")) {
                continue;
            }
            javacArgs.add(option.toString());
        }
        javacArgs.add("-d");
        javacArgs.add(invoke.compiledClassesOutputDir().getAbsolutePath());

        // Joins entries with the platform separator after turning backslashes into slashes. For /a
        // and /b on Unix this builds "/a:/b:", and the substring below drops the last character to
        // give "/a:/b".
        String path = "";
        for (final File cp : invoke.classPath()) {
            path += cp.getAbsolutePath().replace('\\', '/') + File.pathSeparatorChar;
        }
        // With an empty classpath no -cp is added, so javac uses its default class path.
        if (!invoke.classPath().isEmpty()) {
            javacArgs.add("-cp");
            javacArgs.add(path.substring(0, path.length() - 1));
        }

        // PROCESS_AND_COMPILE adds neither flag, so javac both runs processors and compiles.
        if (invoke.invokeType() == InvokeType.COMPILE_ONLY) {
            javacArgs.add("-proc:none");
        } else if (invoke.invokeType() == InvokeType.PROCESS_ONLY) {
            javacArgs.add("-proc:only");
        }

        final List<String> sortedSources = new ArrayList<>(invoke.sourceFilePaths());

        // keep the source order consistent between runs
        Collections.sort(sortedSources);

        final List<File> sourceFiles = new ArrayList<>();
        for (final String sourcePath : sortedSources) {
            sourceFiles.add(new File(sourcePath));
        }

        log.debug("Compiling {} classes: {}", sourceFiles.size(), sourceFiles);

        // Logs the options as they came in: before -Werror is dropped and before -d and -cp are
        // added.
        if (invoke.traceLog()) {
            logCompilerInput(invoke.classPath(), invoke.compiledClassesOutputDir(), invoke.javacOptions());
        }
        execute(javacArgs, invoke.encoding().orElse(null), sourceFiles);
    }

    private static void logCompilerInput(final Collection<File> classpath, final File classesOutput, final Collection<String> javacOptions) {
        final StringBuilder builder = new StringBuilder();
        builder.append("\nInput for (new) incremental compiler:");
        builder.append("\n\nCP:");
        for (final File cp : classpath) {
            builder.append("\n\t").append(cp.getAbsolutePath());
        }
        builder.append("\n\noutput folder: ").append(classesOutput.toString());
        builder.append("\n\njavac options:");
        for (final Object option : javacOptions) {
            builder.append("\n\t").append(option);
        }
        builder.append("\n");
        log.debug(builder.toString());
    }

    /**
     * A null encoding makes the file manager use the platform default charset. With null writer
     * and listener, javac prints its diagnostics to System.err. A false result from the task, or a
     * RuntimeException it throws, becomes a BuildFailure.
     */
    private static void execute(final List<String> options, final Charset encoding, final Iterable<File> sources) {
        final StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, encoding);
        final Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(sources);
        try {
            if (!compiler.getTask(null, null, null, options, null, compilationUnits).call()) {
                throw new BuildFailure();
            }
        } catch (final RuntimeException rte) {
            log.debug("Compilation failed", rte);
            throw new BuildFailure(rte);
        }
    }

}
