/*
 * A Gradle task that, when run, either records why incremental Java compilation is off or installs
 * a replacement action on a JavaCompile task. args, javac and compilerCache must be set before it
 * executes, because the task action dereferences them directly. The checks run in this order: user
 * opt-out, Gradle version, Kapt 1 stub generation under Kotlin, then Error Prone. The first check
 * that matches stores a CompilerResult carrying its reason on the javac task and stops. Otherwise
 * the task builds a JrJavacAction, swaps it in for the javac main action and disables the
 * safeguard tasks.
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.IncrementalJavacArgs;
import com.zt.jrebel.android.java.incremental.CompilerResult;
import com.zt.jrebel.android.java.incremental.IncJavacFailedException;
import com.zt.jrebel.android.java.incremental.JavaIncrementalCompiler;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.gradle.api.Action;
import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.UnknownDomainObjectException;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.compile.JavaCompile;

public class IncrementalizeTask extends DefaultTask {

  static final Logger log = LoggerFactory.getLogger(IncrementalizeTask.class);

  /**
   * Tasks disabled only when the replacement action is installed; on every disable path they stay
   * enabled.
   */
  private final List<Task> safeguardTasks = new ArrayList<>();

  private String jrebelVersion;

  private IncrementalJavacArgs args;

  private boolean restoreKotlinClasses;

  private JavaCompile javac;

  private Predicate<File> reloadableJarLookup;

  private boolean ignoreRClassesApi;

  private GenerationalMemoryCache<JavaIncrementalCompiler> compilerCache;

  private Consumer<IncJavacFailedException> errorHandler;

  void addSafeguardTask(Task safeguardTask) {
    safeguardTasks.add(safeguardTask);
  }

  void setJRebelVersion(String jrebelVersion) {
    this.jrebelVersion = jrebelVersion;
  }

  void setArgs(IncrementalJavacArgs args) {
    this.args = args;
  }

  void setAndroidPluginVersion(boolean restoreKotlinClasses) {
    this.restoreKotlinClasses = restoreKotlinClasses;
  }

  void setJavac(JavaCompile javac) {
    this.javac = javac;
  }

  void setReloadableJarLookup(Predicate<File> reloadableJarLookup) {
    this.reloadableJarLookup = reloadableJarLookup;
  }

  void setIgnoreRClassesApi(boolean ignoreRClassesApi) {
    this.ignoreRClassesApi = ignoreRClassesApi;
  }

  void setErrorHandler(Consumer<IncJavacFailedException> errorHandler) {
    this.errorHandler = errorHandler;
  }

  public void setCompilerCache(GenerationalMemoryCache<JavaIncrementalCompiler> compilerCache) {
    this.compilerCache = compilerCache;
  }

  @TaskAction
  public void incrementalize() {
    final Project project = getProject();

    if (!args.incrementalJavac()) {
      disableWithReason("explicitly disabled by user");
      return;
    }

    if (isGradleTooOld()) {
      disableWithReason("old Gradle version detected (2.4 or later required)");
      return;
    }

    final boolean kotlin =
        project.getPlugins().hasPlugin("kotlin") || project.getPlugins().hasPlugin("kotlin-android");
    if (kotlin && isKapt1Enabled()) {
      log.debug("Kapt with genStubs is enabled, disabling inc javac");
      disableWithReason("Kapt 1 is unsupported.");
      return;
    }

    if (project.getPlugins().hasPlugin("net.ltgt.errorprone")
        || project.getPlugins().hasPlugin("net.ltgt.errorprone-base")) {
      disableWithReason("Error Prone is unsupported.");
      return;
    }

    final boolean tracelogging = args.traceLogging();
    final boolean forceSerialization = args.forceSerialization();
    final boolean disableBackgroundParsing = args.disableBackgroundParsing();
    // Kotlin files are restored only when a Kotlin plugin is applied and the flag given to
    // setAndroidPluginVersion is true.
    final boolean restoreKotlinFiles = kotlin && this.restoreKotlinClasses;
    JrJavacAction ourAction =
        new JrJavacAction(
            errorHandler,
            args,
            jrebelVersion,
            reloadableJarLookup,
            javac,
            restoreKotlinFiles,
            tracelogging,
            forceSerialization,
            disableBackgroundParsing,
            ignoreRClassesApi,
            compilerCache);

    // Mark the cached compiler for this output directory as freshly used.
    compilerCache.resetGeneration(javac.getDestinationDir().getAbsolutePath());

    // The new action list is computed from the current javac actions before anything changes, and
    // it only takes effect through setActions after the safeguard tasks are turned off.
    final List<Action<? super Task>> newActions = Tasks.swapMainAction(javac, ourAction);

    for (Task safeguardTask : safeguardTasks) {
      safeguardTask.setEnabled(false);
    }

    javac.setActions(newActions);

    // set up up-to-dateness check
    javac.getInputs().property("com.zt.jra.version", jrebelVersion);
  }

  /**
   * Probes for a class by name on the current class path; if Gradle does not provide it, the
   * version counts as too old.
   */
  private static boolean isGradleTooOld() {
    try {
      Class.forName("org.gradle.api.internal.tasks.compile.DefaultJavaCompileSpecFactory");
      return false;
    } catch (ClassNotFoundException e) {
      return true;
    }
  }

  /**
   * Returns true only when a kapt extension exists and its getGenerateStubs method, found by
   * reflection, returns true. A missing extension or a reflection failure yields false, and a
   * reflection failure first prints the stack trace.
   */
  private boolean isKapt1Enabled() {
    try {
      Object kapt = getProject().getExtensions().getByName("kapt");
      if (kapt == null) {
        return false;
      }

      try {
        Method getGenerateStubs = kapt.getClass().getMethod("getGenerateStubs");
        Object generateStubs = getGenerateStubs.invoke(kapt);
        return (Boolean) generateStubs;
      } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        e.printStackTrace();
      }

      return false;
    } catch (UnknownDomainObjectException ex) {
      return false;
    }
  }

  /**
   * Stores the result under a fixed extension name on the javac task, so whatever reads
   * JREBEL_ANDROID_JAVAC_RESULT there sees the reason; the task's actions are left as they were.
   */
  private void disableWithReason(final String reason) {
    CompilerResult.Builder result = CompilerResult.builder();
    result.disableReason(reason);

    javac.getExtensions().add("JREBEL_ANDROID_JAVAC_RESULT", result.build());
  }
}
