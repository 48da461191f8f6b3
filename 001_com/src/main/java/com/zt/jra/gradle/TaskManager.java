/*
 * Adds extra Gradle tasks to an Android application project and changes the project's stock tasks.
 * createJRebelTasks registers an afterProject closure that turns off minify and resource shrinking
 * on debuggable build types and picks a Java 8 support mode. That mode may replace the stock
 * desugar step with its own transforms and lower the Java compatibility to 1.7. The closure hands
 * its choice to the per-variant callback through AtomicReferences, and that callback restores the
 * original compatibility on each variant's javac task. Each debuggable variant gets resource-id
 * pinning, through forked aapt2 steps or through --emit-ids/--stable-ids flags added to the stock
 * aapt2, plus jrebelCompile and jrebelPrepare tasks; other variants get a jrebelPrepare task that
 * only fails. When a service port is set, closures send the evaluated layout to the service or
 * wait for a preheat command.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.internal.CompileOptions;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.talnolio.jrebel.android.gradle.AndroidPluginArgs;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleProps;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.util.json.PreheatCommand;
import com.talnolio.jrebel.android.util.layout.Java8Support;
import com.zt.jra.gradle.aapt2.Aapt2Invoker;
import com.zt.jra.gradle.aapt2.Aapt2LinkOptions;
import com.zt.jra.gradle.aapt2.JrAaptCompileTask;
import com.zt.jra.gradle.aapt2.JrAaptLinkAction;
import com.zt.jra.gradle.actions.Aapt2RepackResourcePackage;
import com.zt.jra.gradle.clock.BuildTimeRewinder;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.DataBindingCompat;
import com.zt.jra.gradle.compat.JackCompat;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.jra.gradle.dagger.AndroidPluginVersion;
import com.zt.jra.gradle.dagger.BuildScope;
import com.zt.jra.gradle.dagger.JRebelVersion;
import com.zt.jra.gradle.desugar.DesugarTransformType;
import com.zt.jra.gradle.desugar.JRebelDesugarTransform;
import com.zt.jra.gradle.incremental.Tasks;
import com.zt.jra.gradle.layout.LayoutFactory;
import com.zt.jrebel.android.http.longpoll.LongPollReply;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.org.apache.commons.lang3.time.StopWatch;
import com.zt.shaded.org.jetbrains.annotations.NotNull;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import groovy.lang.Closure;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import javax.inject.Inject;

import org.gradle.api.GradleException;
import org.gradle.api.JavaVersion;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.file.FileCollection;
import org.zeroturnaround.auto.value.props.PropsWriter;

@BuildScope
public class TaskManager {
  public static final Logger log = LoggerFactory.getLogger(TaskManager.class);

  /**
   * The project being decorated; closures registered on the shared Gradle object compare against
   * its path so they act on this project alone.
   */
  private final Project project;
  private final AppPlugin plugin;
  /**
   * Recorded as the input property com.zt.jra.version on decorated tasks, so a version change
   * makes Gradle rerun them, and addPinning uses the same property to spot a task it already
   * decorated.
   */
  private final String jrebelVersion;
  /**
   * Version of the Android Gradle Plugin, compared against version ranges in
   * getGlobalJava8Support.
   */
  private final Semver agpVersion;
  /**
   * Supplies the service port, preheat key, data directory and desugar and split settings read
   * across this class.
   */
  private final GradleArgs args;
  private final GradleToServiceEndpoint serviceEndpoint;
  private final LayoutFactory layoutFactory;
  private final JRebelProjectComponent projectComponent;
  private final AndroidPluginArgs agpArgs;
  private final Aapt2Invoker aapt2Invoker;
  private final BuildTimeRewinder buildTimeRewinder;
  private final TransformFactory transforms;
  private final VariantCompat variantCompat;
  private final TransformCompat transformCompat;
  private final JackCompat jackCompat;

  private final DataBindingCompat dataBindingCompat;
  private final ResourcesCompat resourcesCompat;
  private final BuildToolsCompat buildToolsCompat;
  private final AaptCompat aaptCompat;
  private final OutputCompat outputCompat;
  private final SigningCompat signingCompat;

  /**
   * Only stores the injected collaborators; all hooks and tasks are created later, in
   * createJRebelTasks.
   */
  @Inject
  TaskManager(
      Project project,
      AppPlugin plugin,
      @JRebelVersion String jrebelVersion,
      @AndroidPluginVersion Semver agpVersion,
      GradleArgs args,
      GradleToServiceEndpoint serviceEndpoint,
      LayoutFactory layoutFactory,
      JRebelProjectComponent projectComponent,
      AndroidPluginArgs agpArgs,
      Aapt2Invoker aapt2Invoker,
      OutputCompat outputCompat,
      BuildTimeRewinder buildTimeRewinder,
      TransformFactory transforms,
      VariantCompat variantCompat,
      TransformCompat transformCompat,
      JackCompat jackCompat,
      DataBindingCompat dataBindingCompat,
      ResourcesCompat resourcesCompat,
      BuildToolsCompat buildToolsCompat,
      AaptCompat aaptCompat,
      SigningCompat signingCompat) {
    this.project = project;
    this.plugin = plugin;
    this.jrebelVersion = jrebelVersion;
    this.agpVersion = agpVersion;
    this.args = args;
    this.serviceEndpoint = serviceEndpoint;
    this.layoutFactory = layoutFactory;
    this.projectComponent = projectComponent;
    this.agpArgs = agpArgs;
    this.aapt2Invoker = aapt2Invoker;
    this.buildTimeRewinder = buildTimeRewinder;
    this.transforms = transforms;
    this.variantCompat = variantCompat;
    this.transformCompat = transformCompat;
    this.jackCompat = jackCompat;
    this.dataBindingCompat = dataBindingCompat;
    this.resourcesCompat = resourcesCompat;
    this.buildToolsCompat = buildToolsCompat;
    this.aaptCompat = aaptCompat;
    this.outputCompat = outputCompat;
    this.signingCompat = signingCompat;
  }

  /**
   * The three AtomicReferences carry results out of the afterProject closure into the variant
   * callback, because both capture only effectively final locals and need a mutable slot to share.
   */
  void createJRebelTasks() {
    final AppExtension android = project.getExtensions().getByType(AppExtension.class);
    // Stays null until the closure runs; after that it holds the mode the variant callback and the
    // task suppliers compare against.
    final AtomicReference<Java8Support> java8Support = new AtomicReference<>(null);
    // Non-null only when the closure lowered the source compatibility, so the variant callback
    // restores just what was changed.
    final AtomicReference<JavaVersion> origSourceCompatibility = new AtomicReference<>(null);
    final AtomicReference<JavaVersion> origTargetCompatibility = new AtomicReference<>(null);

    // Groovy finds doCall by reflection, which is why the method looks unused to the compiler.
    Closure<Object> closure = new Closure<Object>(this, this) {
      @SuppressWarnings("unused") // called by groovy
      public void doCall(Project p) {
        // afterProject fires once for every project in the build, so every project except this one
        // is skipped.
        if (!p.getPath().equals(project.getPath())) {
          return;
        }
        // Disable minify/shrink for all debuggable build types.
        for (BuildType buildType : variantCompat.buildTypes(android)) {
          // Release build types are left untouched; their variants later get only the failing
          // jrebelPrepare task.
          if (buildType.isDebuggable()) {
            buildType.setMinifyEnabled(false);
            buildType.setShrinkResources(false);
            if (buildType.isTestCoverageEnabled()) {
              // disable test coverage for debug builds
              buildType.setTestCoverageEnabled(false);
            }
          }
        }

        // Runs after the build script has been evaluated, so the compile options and applied
        // plugins that getGlobalJava8Support inspects are final here.
        Java8Support java32Option = getGlobalJava8Support(agpArgs, project, android, agpVersion);
        // The mode and the incrementalDesugar argument together decide whether the stock desugar
        // is swapped for the forked transforms.
        boolean useForkedDesugar = java32Option.shouldReplaceWithJRebelDesugar(args.incrementalDesugar());
        if (useForkedDesugar) {
          log.debug("Replacing with JRA desugar");
          // This local args shadows the field and carries only enableDesugar=false.
          final AndroidPluginArgs args = AndroidPluginArgs.builder()
              .enableDesugar(false)
              .build();
          // Writes the disable-desugar flag into the project's extra properties under the
          // "android." prefix, where the Android plugin reads its options.
          PropsWriter writer = (key, value) -> {
            project.getExtensions().getExtraProperties().set("android." + key, value);
          };
          // Each property produced from the builder goes through writer, so the plugin sees the
          // desugar switch as an android.-prefixed extra property.
          GradleProps.PROPS.toProperties(args, writer);

          // Forcing JREBEL_DESUGAR is what sends every debuggable variant into the boot classpath
          // branch of the variant callback.
          java32Option = Java8Support.JREBEL_DESUGAR;
          CompileOptions opts = android.getCompileOptions();
          // Only Java 8 compatible settings are lowered, keeping the old value; for example
          // VERSION_1_8 is stored, replaced with VERSION_1_7, and later written back as "1.8" on
          // each debuggable variant's javac task.
          if (opts.getSourceCompatibility().isJava8Compatible()) {
            origSourceCompatibility.set(opts.getSourceCompatibility());
            opts.setSourceCompatibility(JavaVersion.VERSION_1_7);
          }
          if (opts.getTargetCompatibility().isJava8Compatible()) {
            origTargetCompatibility.set(opts.getTargetCompatibility());
            opts.setTargetCompatibility(JavaVersion.VERSION_1_7);
          }
          // One transform per DesugarTransformType value, each injected before it is registered so
          // its dependencies are set when the plugin uses it.
          for (DesugarTransformType type : DesugarTransformType.values()) {
            JRebelDesugarTransform desugar = transforms.desugar(type);
            projectComponent.inject(desugar);
            android.registerTransform(desugar);
          }
        }
        // Publishes the chosen mode, forced or computed, for the variant callback and the
        // suppliers built there.
        java8Support.set(java32Option);

        // Registered on every run of this closure for this project, whichever desugar path was
        // taken.
        transformCompat.registerTransform(project, android);
      }
    };
    project.getGradle().afterProject(closure);

    // Maps a variant name to the two JRebel tasks of that variant; filled in by the variant
    // callback and read by the transform callback.
    final Map<String, Collection<Task>> transformDownstreamTasks = new HashMap<>();
    // When a transform task is registered for a variant, both JRebel tasks of that variant are
    // made to depend on it; a variant with no entry in the map gets no dependency.
    transformCompat.addTransformRegisteredCallback(project, android, (task, variant) -> {
      Collection<Task> tasks = transformDownstreamTasks.get(variant.getName());
      if (tasks != null) {
        for (Task t : tasks) {
          t.dependsOn(task);
        }
      }
    });

    // A null port means no service, so neither the preheat wait nor the layout report is set up.
    final Integer servicePort = this.args.servicePort();
    // Preheat needs both a trigger key and a port; the key alone is not enough.
    boolean preheatEnabled = this.args.preheatTriggerKey() != null && servicePort != null;

    if (servicePort != null) {
      if (preheatEnabled) {
        createGradlePreheatCallback(serviceEndpoint);
      }
      // The layout is sent only after all projects have been evaluated, when the layout factory
      // can see the whole build.
      if (args.sendSplitLayout()) {
        project.getGradle().projectsEvaluated(new Closure(this, this) {
          public void doCall() {
            log.debug("Sending project evaluation layout to service");
            serviceEndpoint.afterGradleEvaluated(layoutFactory.createEvaluationLayout());
          }
        });
      }
    }

    // Built once here and tested per variant later, inside the Java 8 supplier and by the created
    // tasks.
    Predicate<ApplicationVariant> jackEnabled = jackCompat.isJackEnabled(project, android, variantCompat);

    variantCompat.allAppVariants(project, variant -> {
      if (variant.getBuildType().isDebuggable()) {

        // Only the forked-desugar path changed the compatibility, so only it needs the per-variant
        // restore and the boot classpath change.
        if (java8Support.get() == Java8Support.JREBEL_DESUGAR) {
          if (origSourceCompatibility.get() != null) {
            variant.getJavaCompile().setSourceCompatibility(origSourceCompatibility.get().toString());
          }
          if (origTargetCompatibility.get() != null) {
            variant.getJavaCompile().setTargetCompatibility(origTargetCompatibility.get().toString());
          }
          // Joins the javac task's boot classpath and the running JVM's sun.boot.class.path
          // property; for example "a.jar" and "rt.jar" give "a.jar:rt.jar" where the separator is
          // a colon.
          String bootCp = getBootClassPath(variant.getJavaCompile().getOptions()) + File.pathSeparator + System.getProperty("sun.boot.class.path");

          // The boot classpath reported by the build tools, joined the same way and logged next to
          // bootCp for comparison.
          String tryUseBootCp =
              buildToolsCompat.getBootClasspath(plugin).stream().map(Object::toString).collect(Collectors.joining(File.pathSeparator));
          log.debug("Should use {} or {}?", bootCp, tryUseBootCp);
          // On Gradle versions without a string setter this call has no effect, and javac keeps
          // its boot classpath.
          setBootClassPath(variant.getJavaCompile().getOptions(), bootCp);
        }

        // Pinning is set up for each debuggable variant before that variant's JRebel tasks are
        // created.
        decorateWithPinning(android, variant);

        // Resolved only when a task asks, so it reads the mode as set at that time; UNKNOWN
        // becomes JACK for variants that build with Jack, and every other mode passes through
        // unchanged.
        Supplier<Java8Support> java8SupportSupplier = () -> {
          if (java8Support.get() == Java8Support.UNKNOWN && jackEnabled.test(variant)) {
            return Java8Support.JACK;
          }
          return java8Support.get();
        };

        Task compileForJRebelTask =
            createCompileTask(variant, preheatEnabled, jackEnabled, java8SupportSupplier);
        Task prepareJrebelTask =
            createAssembleTask(variant, preheatEnabled, jackEnabled, java8SupportSupplier);

        // Registers both tasks so the transform callback can add its dependencies to them.
        transformDownstreamTasks.put(variant.getName(), Arrays.asList(compileForJRebelTask, prepareJrebelTask));

        // Compares each task name requested on the command line against the prepare task's path by
        // suffix, so a plain name or a full path both match; on the first match, dex and signing
        // are turned off for this variant only.
        for (String t : project.getGradle().getStartParameter().getTaskNames()) {
          if (prepareJrebelTask.getPath().endsWith(t)) {
            transformCompat.disableDex(project, variant);
            disableSigning(variant);
            break;
          }
        }
      } else {
        // Non-debuggable variants still get a task with the prepare name, so asking for it fails
        // with a clear message instead of a missing-task error.
        createReleaseRunFailsTask(variant);
      }
    });
  }

  /**
   * Checks whether Gradle's CompileOptions declares getBootClasspath and calls it directly if so;
   * otherwise it invokes getBootstrapClasspath by reflection and renders the FileCollection as a
   * path string. Any failure in the fallback becomes a RuntimeException.
   */
  private String getBootClassPath(org.gradle.api.tasks.compile.CompileOptions options) {
    String bootCpString = "";
    try {
      org.gradle.api.tasks.compile.CompileOptions.class.getDeclaredMethod("getBootClasspath");
      bootCpString = options.getBootClasspath();
    } catch (NoSuchMethodException ex) {
      try {
        Method m = org.gradle.api.tasks.compile.CompileOptions.class.getDeclaredMethod("getBootstrapClasspath");
        FileCollection bootCPFileCollection = (FileCollection)m.invoke(options);
        bootCpString = bootCPFileCollection.getAsPath();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return bootCpString;
  }

  /**
   * Uses the same check for the string setter; when the setter is not declared, the given path is
   * dropped without error.
   */
  private void setBootClassPath(org.gradle.api.tasks.compile.CompileOptions options, String bootClassPath) {
    try {
      org.gradle.api.tasks.compile.CompileOptions.class.getDeclaredMethod("setBootClasspath", String.class);
      options.setBootClasspath(bootClassPath);
    } catch (NoSuchMethodException e) {
      //do nothing
    }
  }

  /**
   * The syms base path is the main resource package's file name plus ".syms" inside the data
   * directory; for example foo.ap_ gives <dataDir>/foo.ap_.syms, and every output of the variant
   * shares it.
   */
  private void decorateWithPinning(AppExtension extension, ApplicationVariant variant) {
    ProcessAndroidResources mainProcessTask = findMainProcessTask(variant);
    String symsBaseName = aaptCompat.getResourcePackage(args, mainProcessTask, variant).getName();
    Path syms = args.jrebelDataDir().resolve(symsBaseName + ".syms");

    // The main task is decorated first, with main set to null, so it is the one that emits ids and
    // rotates the syms files.
    addPinning(extension, variant, variant.getMergeResources(), mainProcessTask, null, syms);

    // Now see if we need to handle multiple APKs.
    for (BaseVariantOutput output : variantCompat.outputs(variant)) {
      // The loop also reaches the main task again, but the version marker makes addPinning return
      // early there, so the main task never depends on itself.
      addPinning(extension, variant, variant.getMergeResources(), output.getProcessResources(), mainProcessTask, syms);
    }
  }

  // Select the main ProcessAndroidResources task from the given variant, i.e. the one
  // that actually creates an R.java.
  private ProcessAndroidResources findMainProcessTask(ApplicationVariant appVariant) {
    // The first output whose process task has a source output directory wins, so the order of
    // outputs decides the result when several qualify.
    for (BaseVariantOutput output : variantCompat.outputs(appVariant)) {
      if (output.getProcessResources().getSourceOutputDir() != null) {
        return output.getProcessResources();
      }
    }
    throw new IllegalStateException("No source-generating process resources task found");
  }

  /**
   * @param processResources The ProcessAndroidResources task to decorate.
   * @param main             The task in charge of generating R, or {@code null} if processResources is that task.
   *                         If not null, processResources will depend on it.
   * @param syms             The base path of the files used for aapt2's --emit-ids and --stable-ids parameters.
   */
  private void addPinning(AppExtension extension,
                          ApplicationVariant variant,
                          MergeResources mergeResources,
                          ProcessAndroidResources processResources,
                          ProcessAndroidResources main,
                          Path syms) {


    // The marker is written only at the end of this method, so a task is counted as decorated
    // after every step below has been applied to it.
    if (processResources.getInputs().getProperties().containsKey("com.zt.jra.version")) {
      log.debug("Already decorated {}", processResources.getPath());
      return;
    }

    log.debug("Decorating {}", processResources.getPath());

    // A null main means this task is the R-generating one.
    final boolean isMain = main == null;

    if (!isMain) {
      // When there are multiple APKs, only the "main" ProcessAndroidResources task has the code that actually generates R,
      // which we need. So we make sure the non-main tasks depend on that one.
      processResources.dependsOn(main);
    }

    // With data binding on, aapt2 compiles the data binding output folder instead of the plain
    // merged resources.
    File mergedResFolder = mergeResources.getOutputDir();
    if (dataBindingCompat.isDataBindingEnabled(extension)) {
      mergedResFolder = dataBindingCompat.getDatabindingOutputFile(mergeResources, variant);
    }

    // Forked aapt2 is used when stock aapt2 is off, or when it is on but the build tools' aapt2
    // cannot pin; only stock aapt2 with pinning support keeps the stock path.
    boolean useForkedAapt2 = true;
    if (resourcesCompat.isStockAapt2Enabled(processResources)) {
      if (buildToolsCompat.aapt2SupportsPinning(plugin)) {
        // Stock aapt2 can handle pinning, we can leave it in place.
        useForkedAapt2 = false;
      } else {
        useForkedAapt2 = true;
      }
    }

    if (useForkedAapt2) {
      log.debug("Using forked aapt2, generation={}", aapt2Invoker.getGeneration());

      // keep aapt2 compiled output apart from the merged resources directory
      File aapt2CompileOut =
          new File(mergedResFolder.getParentFile(), mergedResFolder.getName() + ".jrcompiled");

      // Looked up by name first, so all outputs of one variant share one compile task, configured
      // with the first process task that reaches here.
      String taskName = "compileJrebel" + variant.getName() + "Resources";
      JrAaptCompileTask compileResources = (JrAaptCompileTask) project.getTasks().findByName(taskName);
      if (compileResources == null) {
        compileResources =
            project.getTasks()
                .create("compileJrebel" + variant.getName() + "Resources", JrAaptCompileTask.class);
        // Injection comes before the fields are set, so the task's dependencies are present before
        // it is configured.
        projectComponent.inject(compileResources);
        compileResources.getInputs().property("com.zt.jra.version", jrebelVersion);

        compileResources.mergedFolder = mergedResFolder;
        compileResources.processResources = processResources;
        // The crunch setting comes from the AAPT options of the process task that created the
        // compile task.
        compileResources.cruncherEnabled = aaptCompat.getAaptOptions(processResources).getCruncherEnabled();
        compileResources.compiledFolder = aapt2CompileOut;

        // Process all resources from merged input folder
        compileResources.dependsOn(mergeResources);
        if (dataBindingCompat.isDataBindingEnabled(extension)) {
          Task dataBindingTask = dataBindingCompat.getDataBindingTask(project, variant);
          if (dataBindingTask != null) {
            compileResources.dependsOn(dataBindingTask);
          }
        }

        // The task is treated as out of date whenever its compiled folder is missing, for example
        // after a clean.
        compileResources.getOutputs().upToDateWhen(task -> aapt2CompileOut.exists());
      }

      // The version input makes mergeResources rerun when the version changes, since its crunch
      // and process steps are altered next.
      mergeResources.getInputs().property("com.zt.jra.version", jrebelVersion);
      resourcesCompat.disableCrunchAndProcess(mergeResources);

      // Link must run after the forked compile has produced the compiled folder it reads.
      processResources.dependsOn(compileResources);

      // Resolved before the action swap so the repack step below points at the same package file
      // the link step writes.
      File resourcePackage = aaptCompat.getResourcePackage(args, processResources, variant);

      // Replace the action that runs aapt to generate Java classes
      // with our own version adapted to handle aapt2.
      processResources.setActions(Tasks.swapMainAction(
          processResources, new JrAaptLinkAction(
              args, aapt2Invoker, variant, aaptCompat, resourcesCompat, processResources,
              syms, isMain, aapt2CompileOut)
      ));
      // Makes a change of aapt2 binary path a task input change, which forces a relink.
      processResources.getInputs().property("com.zt.jra.aapt2.binary", aapt2Invoker.getFile().getAbsolutePath());

      // Repack the resource package with the merged assets at the end.
      File mergedAssets = resourcesCompat.getMergedAssets(processResources);
      // Repacking runs as the last action, after linking; the no-compress list is the defaults
      // plus any AAPT noCompress entries, for example the defaults plus "webp".
      if (mergedAssets != null) {
        List<String> noCompressExt = new ArrayList<>(Arrays.asList(Aapt2LinkOptions.DEFAULT_NOCOMPRESS_EXT));
        Collection<String> aaptOptsNoCompress = aaptCompat.getAaptOptions(processResources).getNoCompress();
        if (aaptOptsNoCompress != null) {
          noCompressExt.addAll(aaptOptsNoCompress);
        }
        processResources.doLast(new Aapt2RepackResourcePackage(resourcePackage, mergedAssets, noCompressExt));
      }

      // Exposes the aapt2 generation on the task so other code can read which forked aapt2 it
      // used.
      processResources.getExtensions().getExtraProperties().set("jrebel.aaptGeneration", aapt2Invoker.getGeneration());

    } else {
      // In this case, we use stock aapt2, provided by the Android Gradle Plugin.

      log.debug("Using stock aapt2");

      // aapt2 writes all pinned syms out to the "out" file.
      // This will be the "in" file on the next run.
      File symsOut = syms.resolveSibling(syms.getFileName().toString() + ".out").toFile();

      // The .in file is the previous run's emitted ids, fed back as --stable-ids; for example
      // foo.ap_.syms gives foo.ap_.syms.in.
      File symsIn = syms.resolveSibling(syms.getFileName().toString() + ".in").toFile();

      // .ver holds the build tools version and .ver2 the input-path checksum, both written when
      // the main task rotates its files.
      File symsVer = syms.resolveSibling(syms.getFileName().toString() + ".ver").toFile();
      File symsVer2 = syms.resolveSibling(syms.getFileName().toString() + ".ver2").toFile();

      // Carries the original additional parameters from the doFirst action to the doLast action
      // that restores them.
      final AtomicReference<List<String>> origAdditionalParametersRef = new AtomicReference<>();

      processResources.doFirst(task -> {
        // Drop the pinned ids when the resource inputs or the build tools version changed
        String fullClasspath = processResources.getInputs().getFiles().getAsPath();
        // An Adler32 checksum of the joined input file paths, as a decimal string; adding,
        // removing or moving an input changes it, while editing a file's content does not.
        String curCP = Long.valueOf(getChecksum(fullClasspath.getBytes())).toString();
        String oldCP = null;
        try {
          if (symsVer2.exists()) {
            oldCP = new String (Files.readAllBytes(symsVer2.toPath()), StandardCharsets.UTF_8);
          }

          // Only the main task drops the stable ids; on the first run the .ver2 file is absent,
          // oldCP stays null and the delete simply finds no file.
          if (isMain && !curCP.equals(oldCP)) {
            log.debug("Resources CP changed");
            Files.deleteIfExists(syms.resolveSibling(syms.getFileName().toString() + ".in"));
          }

          // The syms directory may not exist yet, and aapt2 writes the .out file into it.
          Files.createDirectories(syms.getParent());

          String curVersion = buildToolsCompat.getBuildToolsVersion(plugin);
          String oldVersion = null;

          if (symsVer.exists()) {
            oldVersion = new String(Files.readAllBytes(symsVer.toPath()), StandardCharsets.UTF_8);
          }

          // A build tools version change clears the version, .in and .out files, so ids from a
          // different aapt2 are never fed back.
          if (!curVersion.equals(oldVersion)) {
            log.debug("aapt2 revision changed {} -> {}", oldVersion, curVersion);
            Files.deleteIfExists(symsVer.toPath());
            Files.deleteIfExists(symsIn.toPath());
            Files.deleteIfExists(symsOut.toPath());
          }
        } catch (IOException e) {
          // Wrapped unchecked so the action lambda can throw it and fail the task.
          throw new UncheckedIOException(e);
        }

        // Temporarily augment aapt's additional parameters to use our new flags.
        AaptOptions aaptOptions = aaptCompat.getAaptOptions(processResources);
        // These options are changed in place for this run and are later reset by the main task's
        // doLast action.
        List<String> origAdditionalParameters = aaptOptions.getAdditionalParameters();
        origAdditionalParametersRef.set(origAdditionalParameters); // Restore old options later

        List<String> additionalParameters = new ArrayList<>();
        if (origAdditionalParameters != null) {
          additionalParameters.addAll(origAdditionalParameters);
        }
        // Only the main task writes ids, but any task passes the stable ids when the .in file
        // exists.
        if (isMain) {
          // Only pin out if this is the main APK.
          additionalParameters.add("--emit-ids");
          additionalParameters.add(symsOut.getAbsolutePath());
        }
        if (symsIn.exists()) {
          // The symsIn file exists. Use it for --stable-ids.
          // If it doesn't exist, it is the first compilation, and we don't provide the flag.
          additionalParameters.add("--stable-ids");
          additionalParameters.add(symsIn.getAbsolutePath());
        }
        // Replaces the list on the options object, so the flags also reach the stock link step
        // that runs after this action.
        aaptOptions.setAdditionalParameters(additionalParameters);
      });

      // File rotation and parameter restore are added only to the main task, which is also the
      // only one that emits ids.
      if (isMain) {
        processResources.doLast(task -> {
          try {
            // Rename symsOut to symsIn and create a version file.
            if (symsOut.exists()) {
              Files.move(symsOut.toPath(), symsIn.toPath(), StandardCopyOption.REPLACE_EXISTING);
              try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(symsVer))) {
                os.write(buildToolsCompat.getBuildToolsVersion(plugin).getBytes(StandardCharsets.UTF_8));
              }

              String fullClasspath = processResources.getInputs().getFiles().getAsPath();
              String curCP = Long.valueOf(getChecksum(fullClasspath.getBytes())).toString();
              try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(symsVer2))) {
                os.write(curCP.getBytes(StandardCharsets.UTF_8));
              }
            }
          } catch (IOException e) {
            // Any I/O failure while rotating fails the task.
            throw new RuntimeException(e);
          }

          // In any case, restore the original additional parameters when we're done.
          aaptCompat.getAaptOptions(processResources).setAdditionalParameters(origAdditionalParametersRef.get());
        });
      }
    }

    // Mark the task as decorated.
    processResources.getInputs().property("com.zt.jra.version", jrebelVersion);
  }


  /**
   * Adler32 over the whole array, returned as a 32-bit value held in a long; an empty array gives
   * 1.
   */
  private long getChecksum(byte[] bytes) {
    Checksum check = new Adler32();
    check.update(bytes, 0, bytes.length);
    return check.getValue();
  }

  /**
   * The prepare task copies APKs and follows asset merging and the variant's assemble task; it is
   * never up to date, so it runs on every build.
   */
  private Task createAssembleTask(
      final ApplicationVariant v,
      boolean preheatEnabled,
      Predicate<ApplicationVariant> jackEnabled,
      Supplier<Java8Support> java8Support) {

    JRebelTask assembleTask = project.getTasks().create(
        Variants.taskName("jrebelPrepare", v, ""),
        JRebelTask.class);

    projectComponent.inject(assembleTask);

    assembleTask.copyApks = true;
    assembleTask.appVariant = v;
    assembleTask.preheatEnabled = preheatEnabled;
    assembleTask.jackEnabled = jackEnabled;
    assembleTask.java8Support = java8Support;

    assembleTask.dependsOn(variantCompat.getMergeAssets(v));
    assembleTask.dependsOn(v.getAssemble());

    assembleTask.getOutputs().upToDateWhen(task -> false);
    return assembleTask;
  }

  /**
   * The compile task skips APK copying and follows javac and asset merging only; it is never up to
   * date either.
   */
  private Task createCompileTask(
      final ApplicationVariant v,
      boolean preheatEnabled,
      Predicate<ApplicationVariant> jackEnabled,
      Supplier<Java8Support> java8Support) {
    JRebelTask compileTask = project.getTasks().create(
        Variants.taskName("jrebelCompile", v, ""),
        JRebelTask.class);
    projectComponent.inject(compileTask);

    compileTask.copyApks = false;
    compileTask.appVariant = v;
    compileTask.preheatEnabled = preheatEnabled;
    compileTask.java8Support = java8Support;
    compileTask.jackEnabled = jackEnabled;

    compileTask.dependsOn(v.getJavaCompile());
    compileTask.dependsOn(variantCompat.getMergeAssets(v));
    compileTask.getOutputs().upToDateWhen(task -> false);

    Collection<BaseVariantOutput> outputs = variantCompat.outputs(v);
    // With split outputs, resources are processed for the output Splits.selectOutput picks; a
    // variant with a single output adds no such dependency.
    if (outputs.size() > 1) {
      compileTask.dependsOn(Splits.selectOutput(args, v, variantCompat).getProcessResources());
    }

    return compileTask;
  }

  /**
   * Configuration succeeds and the task fails only if it is executed, with a message that a
   * debuggable variant is needed.
   */
  private void createReleaseRunFailsTask(ApplicationVariant v) {
    Task failTask = project.getTasks().create(Variants.taskName("jrebelPrepare", v, ""));
    failTask.doLast(task -> {
      throw new GradleException("Failed to start JRebel for Android. Debuggable build variant is required.");
    });
  }

  /**
   * The stopwatch starts when the callback is registered during configuration, so the measured
   * time includes evaluation plus the wait for the command.
   */
  private void createGradlePreheatCallback(GradleToServiceEndpoint service) {
    final String preheatKey = args.preheatTriggerKey();
    final StopWatch preheatStopwatch = new StopWatch();
    preheatStopwatch.start();

    Closure projectsEvaled = new Closure(this, this) {
      public void doCall() {
        LongPollReply<PreheatCommand> cmd;

        log.debug("Waiting for preheat trigger with key {}", preheatKey);

        // Calls the service again until a reply carries an event; each call does the waiting.
        while ((cmd = service.preheatStatus(preheatKey)).event == null) {
        }

        // Rewind the build clock by the time spent waiting for the preheat trigger.
        long elapsed = preheatStopwatch.getTime();
        // The elapsed time is in milliseconds and is taken off the build clock so the wait is not
        // counted as build time.
        buildTimeRewinder.rewindBuildClock(elapsed);

        // STOP aborts the build, BUILD lets it go on, and any other event fails with a
        // RuntimeException.
        if (cmd.event == PreheatCommand.STOP) {
          log.info("Stopping preheated Gradle build");
          throw new GradleException("Stopping preheated Gradle build");
        }

        if (cmd.event == PreheatCommand.BUILD) {
          log.info("\n\nStarting a preheated Gradle build");
          return;
        }

        throw new RuntimeException("Unknown preheat command: " + cmd.event);
      }
    };

    project.getGradle().projectsEvaluated(projectsEvaled);
  }

  /**
   * Delegates to the signing helper, which gets the variant and output helpers it needs.
   */
  private void disableSigning(ApplicationVariant variant) {
    signingCompat.disableSigning(variant, variantCompat, outputCompat);
  }

  /**
   * Determines how Java 8 language features are provided for the project.
   */
  @NotNull
  private static Java8Support getGlobalJava8Support(AndroidPluginArgs pluginArgs, Project project, AppExtension extension, Semver androidPluginVersion) {
    // The checks run in order and the first match wins: a non-Java 8 target, then the two plugin
    // ids, then version ranges of the Android plugin.
    if (!extension.getCompileOptions().getTargetCompatibility().isJava8Compatible()) {
      log.debug("Java8 support disabled, project not java8 compatible");
      return Java8Support.NOT_USED;
    }

    if (project.getPlugins().hasPlugin("me.tatarka.retrolambda")) {
      log.debug("Java8 support provided by retrolambda");
      return Java8Support.RETROLAMBDA;
    }

    if (project.getPlugins().hasPlugin("dexguard")) {
      log.debug("Java8 support provided by dexguard");
      return Java8Support.DEXGUARD;
    }

    // AGP >= 3.2.0 uses D8 desugaring unless it is explicitly disabled
    if (androidPluginVersion.satisfies(">= 3.2.0-alpha01") && !Boolean.FALSE.equals(pluginArgs.enableD8Desugaring())) {
      // Only an explicit FALSE opts out here; for example version 3.3.0 with the flag unset gives
      // DESUGAR_D8.
      log.debug("Java8 support provided by D8 (default): " + pluginArgs.enableD8Desugaring());
      return Java8Support.DESUGAR_D8;
    }

    // AGP >= 3.1.0-alpha05 uses D8 desugaring when it is explicitly enabled
    if (androidPluginVersion.satisfies(">= 3.1.0-alpha05") && Boolean.TRUE.equals(pluginArgs.enableD8Desugaring())) {
      // Below 3.2.0-alpha01 D8 needs an explicit TRUE; for example version 3.1.2 with the flag
      // unset misses here and falls to DESUGAR below.
      log.debug("Java8 support provided by D8: " + pluginArgs.enableD8Desugaring());
      return Java8Support.DESUGAR_D8;
    }

    if (androidPluginVersion.satisfies(">= 3.0.0")) {
      log.debug("Java8 support provided by stock desugar");
      return Java8Support.DESUGAR;
    }

    // Older plugin versions with a Java 8 target fall through to UNKNOWN, which the variant
    // supplier turns into JACK for Jack-enabled variants.
    return Java8Support.UNKNOWN;
  }
}
