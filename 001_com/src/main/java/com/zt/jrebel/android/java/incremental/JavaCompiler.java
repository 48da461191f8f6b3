/*
 * Prepares and runs a Java compile for a set of sources. compile scans the javac options for the
 * -s directory, processor path, -processor classes and -A arguments, finds the annotation
 * processors each processor path entry declares, and folds these with the classpaths into a
 * CompilerSpec whose proto file directory also holds two lock files. If any processor type is
 * unsupported or any processor class unknown, javac runs once over all sources non-incrementally
 * and the result carries a reason text. Otherwise the input goes to a JavaIncrementalCompiler
 * cached per output directory.
 */
package com.zt.jrebel.android.java.incremental;

import com.talnolio.jrebel.android.io.util.FileLockingProvider;
import com.talnolio.jrebel.android.io.util.NativeFileLockingImpl;
import com.zt.jrebel.android.java.AnnotationProcessorSupportLevel;
import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.MemoryCache;
import com.zt.jrebel.android.java.incremental.tools.Javac;
import com.zt.jrebel.android.java.incremental.tools.JavacInvoke;
import com.zt.shaded.org.apache.commons.lang3.StringUtils;
import com.zt.shaded.org.jetbrains.annotations.NotNull;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JavaCompiler {
    static final Logger log = LoggerFactory.getLogger(JavaCompiler.class);

    /**
     * Each of these options is dropped together with the value that follows it when the options
     * hash is built.
     */
    private static final List<String> IGNORE_JAVAC_OPTS = Arrays.asList("-processorpath", "-encoding",
            "-bootclasspath", "-d");

    public static CompilerResult compile(
            String jrebelVersion,
            Set<File> sources,
            Set<File> bootClassPath,
            Set<File> nonReloadableClassPath,
            Set<File> reloadableClasspath,
            File classesOut,
            List<String> origJavacOpts,
            Set<AnnotationProcessorSupportLevel> processorSupportLevel,
            String encoding,
            boolean ignoreRclassesApi,
            boolean usesKotlin,
            boolean forceSerialization,
            boolean disableBackgroundParsing,
            boolean traceLogging,
            MemoryCache<JavaIncrementalCompiler> compilerCache
    ) {
        // A copy, so "-s" can be appended without touching the caller's list; the non-incremental
        // branches pass origJavacOpts instead.
        List<String> javacOpts = new ArrayList<>(origJavacOpts);

        // Get the processor output directory. javac defaults to the classesOut.
        File realProcOutput = classesOut;
        boolean foundProcOutputOption = false;
        // Takes the value right after the first "-s", with backslashes turned into the platform
        // separator. If "-s" is the last option, realProcOutput stays classesOut, yet the flag is
        // set, so no "-s" is appended later.
        for (String option : javacOpts) {
            if (foundProcOutputOption) {
                realProcOutput = new File(option.replace('\\', File.separatorChar));
                break;
            }
            if (option.equals("-s")) {
                foundProcOutputOption = true;
            }
        }

        // Determine the processor path. javac uses nonReloadableClassPath and reloadableClasspath if processorPath is not set
        Set<File> procCp = getProcessorPath(javacOpts);
        // Without -processorpath, processors are looked for on both classpaths together; the
        // HashSet keeps no order.
        if (procCp == null) {
            procCp = new HashSet<>();
            procCp.addAll(nonReloadableClassPath);
            procCp.addAll(reloadableClasspath);
        }

        List<String> explicitProcs = getExplicitProcessors(javacOpts);
        log.debug("Explicit procs: {}", explicitProcs);

        // Detect the annotation processors available on each processor path entry
        Set<ProcessorPathItem> procPathWithProcessors = detectAnnotationProcessors(procCp, explicitProcs);

        List<String> procClasses = procPathWithProcessors.stream().
                flatMap(p -> p.processors().stream()).
                collect(Collectors.toList());

        List<String> unknownProcClasses = new ArrayList<>();
        Set<AnnotationProcessorType> procs = AnnotationProcessorType.fromProcClasses(procClasses, unknownProcClasses);

        Map<String, String> procArgs = extractProcessorArguments(javacOpts);
        log.debug("Processor args: {}", procArgs);
        log.debug("Unknown processors: {}", unknownProcClasses);

        // Both "hashes" are plain concatenated strings that go into the spec, so any change in
        // relevant arguments or options yields a different spec.
        String procArgsHash =  getProcArgsHash(procs, procArgs);
        String javacOptionsHash = getNonProcOptionsHash(javacOpts);

        CompilerSpec spec = CompilerSpec.create(
                jrebelVersion,
                bootClassPath,
                nonReloadableClassPath,
                classesOut,
                realProcOutput,
                procs,
                ignoreRclassesApi,
                processorSupportLevel,
                procArgsHash,
                javacOptionsHash,
                encoding
        );

        // Both lock files sit in the directory of the spec's proto file.
        FileLockingProvider protoLockingProvider = new NativeFileLockingImpl(new File(spec.protoFile().getParentFile(), "jrebel.lock").toPath());
        FileLockingProvider initialLockingProvider = new NativeFileLockingImpl(new File(spec.protoFile().getParentFile(), "jrebel-initial.lock").toPath());

        // Do not compile incrementally if there are unsupported or unknown annotation processors
        Set<AnnotationProcessorType> unsupportedProcessorTypes = spec.getUnsupportedProcessorTypes();
        // Unsupported types take precedence over unknown classes; only the unknown branch also
        // reports the unknown class names.
        if (!unsupportedProcessorTypes.isEmpty()) {
            StringBuilder reason = new StringBuilder();
            for (AnnotationProcessorType type : unsupportedProcessorTypes) {
                // Each type name is lower-cased then capitalized, so a constant FOO_BAR prints as
                // "Foo_bar".
                reason.append(StringUtils.capitalize(type.toString().toLowerCase()));
                reason.append(", ");
            }
            // Remove last ", "
            reason.delete(reason.length() - 2, reason.length());
            reason.append(unsupportedProcessorTypes.size() > 1 ? " are " : " is ");
            reason.append("unsupported.");

            CompilerInput input = new CompilerInput(spec, protoLockingProvider, initialLockingProvider, sources, reloadableClasspath,
                    procPathWithProcessors, origJavacOpts, procArgs, traceLogging, forceSerialization, disableBackgroundParsing, usesKotlin);

            compileNonIncrementally(input);
            CompilerResult.Builder result = CompilerResult.builder();
            result.disableReason(reason.toString());
            result.processors(procClasses);
            return result.build();
        } else if (!unknownProcClasses.isEmpty()) {
            StringBuilder reason = new StringBuilder();
            reason.append("Unknown annotation processor(s): ");
            for (String processor : unknownProcClasses) {
                reason.append(processor);
                reason.append(", ");
            }
            // Remove last ", "
            reason.delete(reason.length() - 2, reason.length());

            CompilerInput input = new CompilerInput(spec, protoLockingProvider, initialLockingProvider, sources, reloadableClasspath,
                    procPathWithProcessors, origJavacOpts, procArgs, traceLogging, forceSerialization, disableBackgroundParsing, usesKotlin);

            String reasonString = reason.toString();
            compileNonIncrementally(input);
            CompilerResult.Builder result = CompilerResult.builder();
            result.disableReason(reasonString);
            result.processors(procClasses);
            result.unknownProcessors(unknownProcClasses);
            return result.build();
        }

        // Override the processor output directory only after the processor path detection.
        if (!foundProcOutputOption) {
            javacOpts.add("-s");
            javacOpts.add(spec.procOutput().getAbsolutePath());
        }
        // The directory is created whether or not "-s" came from the caller.
        spec.procOutput().mkdirs();


        CompilerInput input = new CompilerInput(spec, protoLockingProvider, initialLockingProvider, sources, reloadableClasspath,
                procPathWithProcessors, javacOpts, procArgs, traceLogging, forceSerialization, disableBackgroundParsing, usesKotlin);
        log.debug("Compiling with spec: {}", spec);

        // One compiler per absolute output path, reused across calls through the cache.
        JavaIncrementalCompiler compiler = compilerCache.get(classesOut.getAbsolutePath(), k -> new JavaIncrementalCompiler());

        try {
            return compiler.compile(input);
        } catch (IOException ioe) {
            // Callers see only unchecked exceptions from this method.
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Example: ["-g", "-d", "out", "-Akey=v", "-source", "8"] yields "-g-source8"; the "-d" value
     * is skipped, and so is the -A flag.
     */
    private static String getNonProcOptionsHash(List<String> javacOpts) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> iter = javacOpts.iterator(); iter.hasNext();) {
            String arg = iter.next();
            if (arg.startsWith("-A")) {
                // Handled by getProcArgsHash()
            } else if (IGNORE_JAVAC_OPTS.contains(arg)) {
                // The check guards against an ignored option that is the last element and has no
                // value.
                if (iter.hasNext()) {
                    iter.next(); // Skip the argument
                }
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }

    private static void compileNonIncrementally(CompilerInput input) {
        List<String> sources = new ArrayList<>(input.getSourceFiles().size());
        for (File file : input.getSourceFiles()) {
            sources.add(file.getAbsolutePath());
        }
        // Sorting gives javac the same source order on every run, whatever order the input set
        // iterates in.
        Collections.sort(sources);
        Javac.compile(JavacInvoke.forNonIncrementalCompile(input, sources));
    }

    /**
     * Keeps only the keys that some detected processor type lists as effective and that also
     * appear in procArgs. The TreeMap sorts them, so option order does not matter: procArgs {b=2,
     * a=1, c=3} with effective keys a and b gives "a1b2".
     */
    private static String getProcArgsHash(Set<AnnotationProcessorType> procs, Map<String, String> procArgs) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> effectiveArgs = new TreeMap<>();
        for (AnnotationProcessorType proc : procs) {
            for (String key : proc.getEffectiveArgs()) {
                String value = procArgs.get(key);
                if (value != null) {
                    effectiveArgs.put(key, value);
                }
            }
        }
        for (Map.Entry<String, String> entry : effectiveArgs.entrySet()) {
            sb.append(entry.getKey());
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    private static Map<String, String> extractProcessorArguments(List<String> javacOptions) {
        Map<String, String> result = new HashMap<>();
        for (String string : javacOptions) {
            // Splits once on '=', so "-Ak=v=w" maps k to "v=w". A bare "-Aflag" with no '=' is
            // dropped, and a later duplicate key overwrites an earlier one.
            if (string.startsWith("-A") && string.length() > 2) {
                String stripped = string.substring(2);
                String[] split = stripped.split("=", 2);
                if (split.length == 2) {
                    result.put(split[0], split[1]);
                }
            }
        }
        return result;
    }

    /**
     * Null means no -processorpath was given, which compile takes as the signal to fall back to
     * the classpaths. Only the first occurrence counts, and the LinkedHashSet keeps its entry
     * order.
     */
    private static Set<File> getProcessorPath(List<String> javacOptions) {
        Iterator<String> it = javacOptions.iterator();
        while (it.hasNext()) {
            String arg = it.next();
            if ("-processorpath".equals(arg)) {
                String paths = it.next();
                Set<File> procCp = new LinkedHashSet<>();
                for (String path : paths.split(File.pathSeparator)) {
                    procCp.add(new File(path));
                }
                return procCp;
            }
        }
        return null;
    }

    /**
     * @param javacOptions javac command-line flags
     * @return a list of processors specified with {@code -processor} javac flags.
     *     <p>Multiple processors are comma-delimited, as in
     *     {@code -processor com.example.MyProcessor,com.example.Processor2}. If no explicit processors are specified, returns
     *         an empty list.
     */
    @NotNull
    private static List<String> getExplicitProcessors(List<String> javacOptions) {
        Iterator<String> it = javacOptions.iterator();
        while (it.hasNext()) {
            String arg = it.next();
            if ("-processor".equals(arg)) {
                // Only the first -processor option is read; names are split on commas and not
                // trimmed.
                return Arrays.asList(it.next().split(","));
            }
        }
        return Collections.emptyList();
    }

    /**
     * Each path gives exactly one item, even with no processors. A ".jar" name is opened as a zip,
     * and an existing directory is searched on disk; anything else gets an empty list. Both check
     * the service file and look for each explicit class as a .class entry.
     */
    private static Set<ProcessorPathItem> detectAnnotationProcessors(
            Set<File> processorPaths,
            List<String> directClasses) {

        Set<ProcessorPathItem> processorPathItems = new LinkedHashSet<>();

        for (File file : processorPaths) {
            List<String> processorClasses = new ArrayList<>();
            if (file.getName().endsWith(".jar")) {
                try (ZipFile jar = new ZipFile(file)) {
                    ZipEntry entry = jar.getEntry("META-INF/services/javax.annotation.processing.Processor");
                    if (entry != null) {
                        processorClasses.addAll(getProcClassesFromFile(jar.getInputStream(entry)));
                    }
                    for (String directClass : directClasses) {
                        // Zip entry names always use '/', while the directory branch converts dots
                        // to the platform separator.
                        entry = jar.getEntry(directClass.replace('.', '/') + ".class");
                        if (entry != null) {
                            processorClasses.add(directClass);
                        }
                    }
                } catch (IOException ex) {
                    log.debug("IOException while detecting processors for {}",
                            file);
                }
            } else if (file.exists() && file.isDirectory()) {
                final Path root = file.toPath();
                final Path processorFile = root.resolve("META-INF/services/javax.annotation.processing.Processor");
                if (Files.exists(processorFile)) {
                    try {
                        processorClasses.addAll(getProcClassesFromFile(Files.newInputStream(processorFile)));
                    } catch (IOException ex) {
                        log.debug("IOException while detecting processors in directory for {}",
                                file);
                    }
                }
                for (String directClass : directClasses) {
                    if (Files.exists(root.resolve(directClass.replace('.', File.separatorChar) + ".class"))) {
                        processorClasses.add(directClass);
                    }
                }
            }

            processorPathItems.add(ProcessorPathItem.create(file, processorClasses));
        }

        return processorPathItems;
    }

    private static List<String> getProcClassesFromFile(InputStream is) throws IOException {
        ArrayList<String> foundClasses = new ArrayList<>();
        try (BufferedInputStream bis = new BufferedInputStream(is);
             BufferedReader reader = new BufferedReader(new InputStreamReader(bis))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with "#" are skipped; kept lines are stored
                // untrimmed, so trailing text stays part of the name.
                if (!line.trim().startsWith("#") && !line.trim().isEmpty()) {
                    foundClasses.add(line);
                }
            }
        }
        return foundClasses;
    }
}
