/*
 * Replaces the normal javac run of a Gradle `JavaCompile` task with an incremental compile.
 * `execute` gathers the `.java` sources and uses the injected predicate to split the classpath
 * into reloadable and non-reloadable parts. It reads the boot classpath through whichever
 * `CompileOptions` getter exists and builds javac options from the task's own compile spec. It
 * then passes all of this to `JavaCompiler.compile` and attaches the `CompilerResult` to the task
 * as an extension. Option building must call `ensureStringCompilerArgs` before `createSpec`, and a
 * compile failure goes to `errorHandler` before it is rethrown.
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.IncrementalJavacArgs;
import com.zt.jrebel.android.java.AnnotationProcessorSupportLevel;
import com.zt.jrebel.android.java.MemoryCache;
import com.zt.jrebel.android.java.incremental.CompilerResult;
import com.zt.jrebel.android.java.incremental.IncJavacFailedException;
import com.zt.jrebel.android.java.incremental.JavaCompiler;
import com.zt.jrebel.android.java.incremental.JavaIncrementalCompiler;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.file.FileCollection;
import org.gradle.api.internal.tasks.compile.DefaultJavaCompileSpec;
import org.gradle.api.internal.tasks.compile.JavaCompilerArgumentsBuilder;
import org.gradle.api.specs.Spec;
import org.gradle.api.tasks.compile.CompileOptions;
import org.gradle.api.tasks.compile.JavaCompile;

/**
 * This class overrides the default java compile action with incremental compilation.
 *
 * Important differences to {@link org.gradle.api.tasks.compile.JavaCompile}:
 *  - provides {@link CompilerResult} on task extensions
 *
 */
public class JrJavacAction implements Action<Task> {

  public static final Logger log = LoggerFactory.getLogger(JrJavacAction.class);

  /**
   * Extension name under which `execute` attaches the `CompilerResult` to the `JavaCompile` task.
   */
  static final String JR_JAVAC_RESULT = "JREBEL_ANDROID_JAVAC_RESULT";

  private final IncrementalJavacArgs args;
  private final String jrebelVersion;
  private final JavaCompile javac;
  private final Predicate<File> reloadableJarLookup;
  private final boolean usesKotlin;
  private final boolean traceLogging;
  private final boolean forceSerialization;
  private final boolean disableBackgroundParsing;
  private final boolean ignoreRclassesApi;

  private final MemoryCache<JavaIncrementalCompiler> compilerCache;

  private final Consumer<IncJavacFailedException> errorHandler;

  /**
   * Accepts names longer than five characters ending in ".java" in any case. For example "A.java"
   * (length 6) and "Foo.JAVA" pass, while ".java" alone (length 5) fails.
   */
  private static final Spec<File> JAVA_SOURCES_SPEC = file -> {
    final String name = file.getName();
    final int len = file.getName().length();
    return len > 5 && name.substring(len - 5, len).equalsIgnoreCase(".java");
  };


  JrJavacAction(final Consumer<IncJavacFailedException> errorHandler,
                IncrementalJavacArgs args, String jrebelVersion, Predicate<File> reloadableJarLookup,
                JavaCompile javac, boolean usesKotlin, boolean traceLogging, boolean forceSerialization,
                boolean disableBackgroundParsing, boolean ignoreRclassesApi,
                MemoryCache<JavaIncrementalCompiler> compilerCache) {
    this.errorHandler = errorHandler;
    this.args = args;
    this.jrebelVersion = jrebelVersion;
    this.reloadableJarLookup = reloadableJarLookup;
    this.javac = javac;
    this.usesKotlin = usesKotlin;
    this.traceLogging = traceLogging;
    this.forceSerialization = forceSerialization;
    this.disableBackgroundParsing =disableBackgroundParsing;
    this.ignoreRclassesApi = ignoreRclassesApi;

    this.compilerCache = compilerCache;
  }

  @Override
  public void execute(Task javacTask) {

    final Project project = javac.getProject();
    log.info("Executing incremental compilation for module {}", project.getName());

    Set<File> sources = javac.getSource().filter(JAVA_SOURCES_SPEC).getFiles();

    if (sources == null || sources.isEmpty()) {
      // fall back to the task's own source files when the filter yields nothing
      sources = javacTask.getInputs().getSourceFiles().getFiles();
    }

    // Copied into a list so that classpath order is kept for the non-reloadable set built below.
    final List<File> classpath = new ArrayList<File>();
    classpath.addAll(javac.getClasspath().getFiles());

    final File classesOut = javac.getDestinationDir();

    final List<String> javacOptions = processOptions(getOptions(javac), project);

    // Reloadable classpath part: discover reloadable jars and others here
    final Set<File> reloadableClasspath = classpath.stream()
            .filter(JavacOpts::isValidPathEntry)
            .filter(reloadableJarLookup)
            .collect(Collectors.toSet());

    // A `LinkedHashSet` keeps classpath order, whereas `reloadableClasspath` comes from `toSet`
    // and has no defined order. An entry rejected by `isValidPathEntry` lands in neither set.
    final Set<File> nonReloadableClasspath = new LinkedHashSet<>();
    for (File f : classpath) {
      if (!reloadableClasspath.contains(f) && JavacOpts.isValidPathEntry(f)) {
        nonReloadableClasspath.add(f);
      }
    }

    // boot classpath
    final Set<File> bootClassPath = new LinkedHashSet<>();

    final CompileOptions options = javac.getOptions();
    // An empty string means no boot classpath. It stays in effect if the older getter returns null
    // or empty.
    String bootCpString = "";
    try {
      // older API: string boot classpath
      CompileOptions.class.getDeclaredMethod("getBootClasspath");
      // only if method succeeded
      bootCpString = options.getBootClasspath();
    }
    catch (NoSuchMethodException ex) {
      // newer API: boot classpath as a file collection
      try {
        // Looked up reflectively so this code still links when the method is absent. Any failure
        // here, including both getters being missing, aborts with a `RuntimeException`.
        Method m = CompileOptions.class.getDeclaredMethod("getBootstrapClasspath");
        FileCollection bootCPFileCollection = (FileCollection) m.invoke(options);
        bootCpString = bootCPFileCollection.getAsPath();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    if (bootCpString != null && bootCpString.length() > 0) {
      // Split on the platform path separator, ":" on Unix and ";" on Windows. Each element is kept
      // only if `isValidPathEntry` accepts it, and a repeated element keeps its first position in
      // the `LinkedHashSet`.
      String[] bootCpElems = bootCpString.split(File.pathSeparator);
      // Do not include invalid paths
      for (String bootCpElem : bootCpElems) {
        if (JavacOpts.isValidPathEntry(new File(bootCpElem))) {
          bootClassPath.add(new File(bootCpElem));
        }
      }
    }

    // The set of annotation processor support levels depends on the draft and experimental flags
    // in `args`.
    final Set<AnnotationProcessorSupportLevel> supportLevels = AnnotationProcessorSupportLevel
            .getSupportedSet(args.draft(), args.experimental());

    try {
      // The same `compilerCache` instance is handed to every compile this action runs, and the
      // task's source encoding is passed through as-is.
      final CompilerResult result = JavaCompiler.compile(jrebelVersion, sources, bootClassPath,
              nonReloadableClasspath,
              reloadableClasspath, classesOut, javacOptions, supportLevels, javac.getOptions().getEncoding(),
              ignoreRclassesApi, usesKotlin, forceSerialization,
              disableBackgroundParsing, traceLogging, compilerCache);
      // Reached only on success, so a failed compile attaches no result extension.
      javac.getExtensions().add(JR_JAVAC_RESULT, result);
    } catch (IncJavacFailedException ex) {
      // The handler sees the failure first, then the rethrow still fails the task.
      errorHandler.accept(ex);
      throw ex;
    }
  }

  /**
   * Converts every option to its string form and appends "-sourcepath" after the spec's options
   * when the task sets none. It then lets `JavacOpts.sanitizeProcessorPath` adjust the list in
   * place before returning it.
   */
  private List<String> processOptions(List<? extends Object> options, Project project) {
    final ArrayList<String> processedOptions = new ArrayList<>();
    for (Object option : options) {
      processedOptions.add(option.toString());
    }

    // Add empty sourcepath if not present.
    if (javac.getOptions().getSourcepath() == null || javac.getOptions().getSourcepath().isEmpty()) {
      // Without -sourcepath, javac also searches the classpath for source files, so an empty
      // directory under the build dir is given instead. `createDirectories` does nothing when the
      // directory already exists.
      Path emptyDir = project.getBuildDir().toPath().resolve("jrebel").resolve("empty");
      try {
        Files.createDirectories(emptyDir);
        processedOptions.add("-sourcepath");
        processedOptions.add(emptyDir.toAbsolutePath().toString());
      } catch (IOException e) {
        throw new RuntimeException("Could not create empty directory in " + emptyDir, e);
      }
    }

    JavacOpts.sanitizeProcessorPath(processedOptions);

    return processedOptions;
  }

  /**
   * `createSpec` is not public on `JavaCompile`, so it is reached reflectively. The builder leaves
   * out source files and classpath because `execute` passes those to the compiler separately.
   */
  private static List<String> getOptions(JavaCompile javac) {
    try {
      // Must run before `createSpec` so that the spec is built from compiler args that are all
      // strings.
      ensureStringCompilerArgs(javac);
      Method m = JavaCompile.class.getDeclaredMethod("createSpec");
      m.setAccessible(true);
      DefaultJavaCompileSpec spec = (DefaultJavaCompileSpec) m.invoke(javac);
      return new JavaCompilerArgumentsBuilder(spec)
              .includeSourceFiles(false)
              .includeClasspath(false)
              .build();
    } catch (NoSuchMethodException |IllegalAccessException |InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Replaces the task's compiler args with their `toString` forms. For example, an `Integer` 8
   * becomes "8", so later code can treat every arg as a `String`.
   */
  private static void ensureStringCompilerArgs(JavaCompile javac) {
    List compilerArgs = javac.getOptions().getCompilerArgs();
    List<String> safeCompilerArgs = new ArrayList<>(compilerArgs.size());
    for (Object compilerArg : compilerArgs) {
      safeCompilerArgs.add(compilerArg.toString());
    }
    javac.getOptions().setCompilerArgs(safeCompilerArgs);
  }

}
