/*
 * Drives incremental Java compilation across builds. Each call to compile either runs a full javac
 * build and parses everything into a ParserCache, or compares file fingerprints against the last
 * committed build and recompiles only the affected sources. Annotation-processor plugins decide
 * which sources must go through annotation processing again and which generated files to wipe.
 * Post-compilation plugins inspect changed bytecode and sources to widen the set of classes to
 * recompile. Working state (the reload fingerprints, the proc-source snapshot, the plugin
 * transactions and WipeUtil) is committed only when a build succeeds and is rolled back when it
 * fails. The committed state is then written through Serialization and read back before later
 * builds, with a file lock and the postParsePending monitor keeping the background initial parse
 * and later builds apart.
 */
package com.zt.jrebel.android.java.incremental;

import com.talnolio.jrebel.android.io.util.FileLockingProvider;
import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ast.AstUtils;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.javaparser.JavaParserConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.javaparser.JavaParserFieldInfo;
import com.zt.jrebel.android.java.incremental.info.javaparser.JavaParserMethodInfo;
import com.zt.jrebel.android.java.incremental.info.javaparser.JavaSourceInfoCollector;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationProcessorPlugin;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.IncrementalCompilerPlugin;
import com.zt.jrebel.android.java.incremental.plugins.Plugin;
import com.zt.jrebel.android.java.incremental.plugins.PluginAdapter;
import com.zt.jrebel.android.java.incremental.plugins.PluginMultiVisitor;
import com.zt.jrebel.android.java.incremental.plugins.PrimaryVisitor;
import com.zt.jrebel.android.java.incremental.plugins.WipeUtil;
import com.zt.jrebel.android.java.incremental.plugins.activityrouter.ActivityRouterPlugin;
import com.zt.jrebel.android.java.incremental.plugins.androidannotations.AndroidAnnotationsPlugin;
import com.zt.jrebel.android.java.incremental.plugins.antlr4.Antlr4Plugin;
import com.zt.jrebel.android.java.incremental.plugins.autofactory.AutoFactoryPlugin;
import com.zt.jrebel.android.java.incremental.plugins.autoservice.AutoServicePlugin;
import com.zt.jrebel.android.java.incremental.plugins.autovalue.AutoValuePlugin;
import com.zt.jrebel.android.java.incremental.plugins.bundlesarguments.BundlesArgumentPlugin;
import com.zt.jrebel.android.java.incremental.plugins.bundlesfrozen.BundlesFrozenPlugin;
import com.zt.jrebel.android.java.incremental.plugins.butterknife.ButterknifePlugin;
import com.zt.jrebel.android.java.incremental.plugins.dagger1.Dagger1Plugin;
import com.zt.jrebel.android.java.incremental.plugins.dagger2.Dagger2Plugin;
import com.zt.jrebel.android.java.incremental.plugins.dart.DartPlugin;
import com.zt.jrebel.android.java.incremental.plugins.databinding.DataBindingPlugin;
import com.zt.jrebel.android.java.incremental.plugins.dataenum.DataEnumPlugin;
import com.zt.jrebel.android.java.incremental.plugins.dbflow.DBFlowPlugin;
import com.zt.jrebel.android.java.incremental.plugins.deeplink.DeepLinkPlugin;
import com.zt.jrebel.android.java.incremental.plugins.dependency.DependencyPlugin;
import com.zt.jrebel.android.java.incremental.plugins.epoxy.EpoxyPlugin;
import com.zt.jrebel.android.java.incremental.plugins.esperando.EsperandroPlugin;
import com.zt.jrebel.android.java.incremental.plugins.eventbus.EventbusPlugin;
import com.zt.jrebel.android.java.incremental.plugins.fields.ConstantsPlugin;
import com.zt.jrebel.android.java.incremental.plugins.fragmentargs.FragmentArgsPlugin;
import com.zt.jrebel.android.java.incremental.plugins.glide.GlidePlugin;
import com.zt.jrebel.android.java.incremental.plugins.henson.HensonPlugin;
import com.zt.jrebel.android.java.incremental.plugins.icepick.IcepickPlugin;
import com.zt.jrebel.android.java.incremental.plugins.inject.InjectPlugin;
import com.zt.jrebel.android.java.incremental.plugins.jacksonspotify.JacksonSpotifyPlugin;
import com.zt.jrebel.android.java.incremental.plugins.lifecycle.LifeCyclePlugin;
import com.zt.jrebel.android.java.incremental.plugins.litho.LithoPlugin;
import com.zt.jrebel.android.java.incremental.plugins.logansquare.LoganSquarePlugin;
import com.zt.jrebel.android.java.incremental.plugins.moxy.MoxyPlugin;
import com.zt.jrebel.android.java.incremental.plugins.mpermissions.MPermissionsPlugin;
import com.zt.jrebel.android.java.incremental.plugins.ollie.OlliePlugin;
import com.zt.jrebel.android.java.incremental.plugins.parceler.ParcelerPlugin;
import com.zt.jrebel.android.java.incremental.plugins.permissions.PermissionsPlugin;
import com.zt.jrebel.android.java.incremental.plugins.pocketknife.PocketKnifePlugin;
import com.zt.jrebel.android.java.incremental.plugins.realm.RealmPlugin;
import com.zt.jrebel.android.java.incremental.plugins.requery.RequeryPlugin;
import com.zt.jrebel.android.java.incremental.plugins.roboguice.RoboGuicePlugin;
import com.zt.jrebel.android.java.incremental.plugins.room.RoomPlugin;
import com.zt.jrebel.android.java.incremental.plugins.stag.StagPlugin;
import com.zt.jrebel.android.java.incremental.plugins.storiosqllite.StorIOSQLLitePlugin;
import com.zt.jrebel.android.java.incremental.tools.BuildFailure;
import com.zt.jrebel.android.java.incremental.tools.Javac;
import com.zt.jrebel.android.java.incremental.tools.JavacInvoke;
import com.zt.jrebel.java.incremental.IncrementalData;
import com.zt.jrebel.java.incremental.PluginData;
import com.zt.shaded.com.github.javaparser.JavaParser;
import com.zt.shaded.com.github.javaparser.ParseException;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.apache.commons.io.IOUtils;
import com.zt.shaded.org.objectweb.asm.ClassReader;
import com.zt.shaded.org.objectweb.asm.ClassVisitor;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An incremental compiler for java
 */
public class JavaIncrementalCompiler {
  /**
   * Identity hash of this Class object, logged when an instance is created and on every build so
   * that separate loads of the class can be told apart in the logs; it is not guaranteed to be
   * unique.
   */
  private static final long UNIQUE_ID = System.identityHashCode(JavaIncrementalCompiler.class);

  /**
   * One shared single-thread executor for all instances, so background state writes run one at a
   * time in submission order; it is bypassed when the input forces serialization.
   */
  private static final ExecutorService serializationExecutor = Executors.newSingleThreadExecutor();
  private static final Logger log = LoggerFactory.getLogger(JavaIncrementalCompiler.class);

  /**
   * Class hierarchy, class-name-to-path and source-path mappings used by every plugin. It is null
   * until a fresh setup or a successful read of saved state, and it is set back to null when an
   * initial compilation fails.
   */
  private ParserCache cache;
  /**
   * Every active plugin: the pre plugins plus the constants and dependency plugins. commit,
   * rollBack, setupTransaction and classNameRemoved are broadcast over this list.
   */
  private final List<Plugin> plugins = new ArrayList<>();
  /**
   * One plugin per recognised annotation processor. These plugins see parsed sources before javac
   * runs, and they decide which sources need another processor run and which generated outputs
   * must be wiped.
   */
  private final List<AnnotationProcessorPlugin> prePlugins = new ArrayList<>();
  /**
   * Plugins that visit bytecode after compilation and report classes to recompile. This list holds
   * exactly the constants plugin and the dependency plugin.
   */
  private final List<IncrementalCompilerPlugin> postPlugins = new ArrayList<>();
  /**
   * Plugins that also visit hand-written sources after compilation; only the constants plugin is
   * added here.
   */
  private final List<IncrementalCompilerPlugin> postSourcePlugins = new ArrayList<>();
  /**
   * Fingerprints of classpath jars. They are used to detect content changes in non-reloadable jars
   * (which force a fresh build) and in reloadable jars (which are then re-parsed).
   */
  private FileChangeHandler jarFingerPrints;
  /**
   * Committed class-file fingerprints from the last successful build; each incremental build
   * starts reloadClassFingerPrints as a copy of them.
   */
  private FileChangeHandler classFingerPrints;
  /**
   * Working class-file fingerprints for the current build. They are copied into classFingerPrints
   * only by commitChanges, so a failed build leaves the committed set untouched.
   */
  private transient FileChangeHandler reloadClassFingerPrints = new FileChangeHandler();
  /**
   * Committed copy of alienClassFingerPrints, used on the next build to detect class files that
   * changed outside this compiler.
   */
  private FileChangeHandler previousClassFingerPrints;
  /**
   * Working fingerprints of the class files in the classes output. They are reloaded from
   * previousClassFingerPrints before each alien-modification check and handed to the dependency
   * plugin when it wipes or commits class files.
   */
  private transient FileChangeHandler alienClassFingerPrints = new FileChangeHandler();
  /**
   * Committed source fingerprints; each incremental build copies them into reloadSrcFingerPrints
   * before looking for changed and deleted sources.
   */
  private FileChangeHandler srcFingerPrints;
  /**
   * Working source fingerprints for the current build. Visiting a source outside the
   * pre-compilation pass records it here, and deleted or vanished sources are removed.
   */
  private transient FileChangeHandler reloadSrcFingerPrints = new FileChangeHandler();
  /**
   * Input of the build in progress. Several helpers read this field instead of taking a parameter,
   * and toWire takes the compiler spec from it.
   */
  private transient volatile CompilerInput input;
  /**
   * Input of the last committed build. It supplies the classpath that the new classpath is
   * normalised against and the spec that must match for an incremental build to go ahead.
   */
  private transient volatile CompilerInput previousInput;
  /**
   * Absolute paths of the non-reloadable jars seen in committed builds. A jar in this set that no
   * longer appears on the classpath forces a fresh compilation.
   */
  private final Set<String> previousNonReloadableJars = new HashSet<>();
  /**
   * Jars seen during the current build. They are merged into previousNonReloadableJars on commit
   * and discarded on rollback.
   */
  private final Set<String> previousNonReloadableJarsTransaction = new HashSet<>();
  /**
   * Finishing time of the last build whose state was written asynchronously; it is passed to
   * Serialization.read on the next build. The value stays at Long.MIN_VALUE after a fresh setup.
   */
  private transient volatile long previousTimestamp = Long.MIN_VALUE;
  /**
   * Absolute paths of the generated .java files found in the proc output directory after the last
   * processor run. These are kept out of the deleted-source check and compared between runs to
   * find removed generated sources.
   */
  private HashSet<String> procSources = new HashSet<>();
  /**
   * Copy of procSources taken at the start of an incremental build. restoreProcOutput puts it back
   * if the build fails, and commitChanges clears it.
   */
  private transient HashSet<String> restoreProcSources = new HashSet<>();
  /**
   * Plugin that tracks which class files belong to which source. It wipes, restores and commits
   * class files, and it receives each parsed constant pool.
   */
  private DependencyPlugin dependencyPlugin;
  /**
   * Absolute paths of sources whose compiled classes were changed or removed outside this
   * compiler. They are always recompiled and are also passed to the processor-only run.
   */
  private Set<String> alienModifications;
  /**
   * Generated sources left to parse after an initial build. A non-null value tells compile's
   * finally block that postInitialCompilation owns serialization for this build.
   */
  private PostCompileJob postCompileJob;
  /**
   * True while the background initial parse runs. compile waits on the monitor until the
   * background thread clears it and calls notifyAll.
   */
  private transient boolean postParsePending;

  JavaIncrementalCompiler() {
    log.debug("Creating new incremental compiler with unique ID: {}", UNIQUE_ID);
  }

  /**
   * Holds the monitor for the whole build. The result lists the processors from the processor
   * path, and every failure is rolled back before it is rethrown, either as the original
   * BuildFailure or Error or wrapped in IncJavacFailedException.
   */
  public synchronized CompilerResult compile(CompilerInput input) throws IOException {
    System.out.println("\nUsing JRebel for Android incremental Java compiler");
    // wait() releases the monitor, which lets the background parse thread enter its synchronized
    // block and finish. The loop re-checks the flag because a wakeup alone does not prove the
    // parse is done.
    while (this.postParsePending) {
      try {
        wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new InterruptedIOException("interrupted while waiting for background parsing");
      }
    }
    // Stored before any work starts, because helpers such as restoreProcOutput and
    // initialPostParse read the field instead of a parameter.
    this.input = input;
    // Cleared so that the finally block serializes state unless parseInitial creates a new job in
    // this call.
    this.postCompileJob = null;
    CompilerResult.Builder result = CompilerResult.builder();

    result.processors(input.processorPath().stream().flatMap(p -> p.processors().stream()).collect(Collectors.toList()));

    Files.createDirectories(input.getProcOutput().toPath());
    Files.createDirectories(input.getWipedFilesDir().toPath());


    // Starts a WipeUtil session rooted in the wiped-files directory; commitChanges ends it with
    // commit and restoreOnBuildFailure ends it with rollBack.
    WipeUtil.begin(input.getWipedFilesDir().toPath());

    try {
      log.debug("Using incremental compiler with unique ID: {}", UNIQUE_ID);

      // The secondary output directory is emptied at the start of every build, so bytecode parsed
      // from it after a recompile only reflects this build.
      FileUtils.deleteDirectory(input.getSecondaryOutputDir());
      Files.createDirectory(input.getSecondaryOutputDir().toPath());

      // Lines up the new classpath with the previous one; this happens before jarsChanged and
      // before any parsing that walks the classpath.
      if (this.previousInput != null)
        Classpaths.normalize(input.getClassPath(), this.previousInput.getClassPath());

      // A fresh build runs javac on everything and then parses; an incremental build first copies
      // the committed fingerprints into working copies, so a failure can simply drop the copies.
      if (shouldResetCompilation(input)) {
        compileInitial(input);
        postInitialCompilation(input);
      } else {
        // Blocks until no other holder keeps the exclusive initial-compilation lock, so the
        // incremental build does not read state while an initial parse is still writing it.
        obtainLock(input);

        // Fresh working sets are built from the committed ones. All changes during the build go
        // into these copies, and only commitChanges copies them back.
        this.reloadSrcFingerPrints = new FileChangeHandler();

        if (this.srcFingerPrints != null) {
          this.reloadSrcFingerPrints.addAll(this.srcFingerPrints.getFingerPrintMap());
        }

        this.reloadClassFingerPrints = new FileChangeHandler();
        if (this.classFingerPrints != null) {
          this.reloadClassFingerPrints.addAll(this.classFingerPrints.getFingerPrintMap());
        }

        // Snapshot of the generated-source list, used to restore procSources if this build fails.
        this.restoreProcSources.clear();
        this.restoreProcSources.addAll(this.procSources);

        parseIncremental(input);
        commitChanges(input);
      }
    } catch (BuildFailure bf) {
      // Plugins, wiped files and the proc output are rolled back before the javac failure is
      // passed to the caller.
      log.debug("Javac compilation failed", bf);
      restoreOnBuildFailure();
      bf.rethrow();
    } catch (Throwable t) {
      log.debug("Unknown error during compilation", t);
      restoreOnBuildFailure();

      // Errors are rethrown unchanged; any other throwable, checked or unchecked, is wrapped in
      // IncJavacFailedException.
      if (t instanceof Error)
        throw (Error) t;

      throw new IncJavacFailedException(t);
    } finally {
      try {
        // Temporary directories are removed on success and on failure alike. A failure to delete
        // them is only logged, so it never hides the build result.
        FileUtils.deleteDirectory(input.getWipedFilesDir());
        FileUtils.deleteDirectory(input.getSecondaryOutputDir());
      } catch (Throwable t) {
        log.debug("failed to delete a tmp compiler folder", t);
      }

      // When an initial build has handed a job to postInitialCompilation, that path serializes
      // after its parse and nothing is written here. If the write fails, the build is rolled back
      // and reported as failed even though javac succeeded.
      if (this.postCompileJob == null) {
        try {
          serializeState(input);
        } catch (Throwable t) {
          restoreOnBuildFailure();
          throw new IncJavacFailedException(t);
        }
      }
    }

    return result.build();
  }

  /**
   * Takes the shared lock with a callable that does nothing and releases it at once, so the call
   * only waits for any exclusive holder to finish. If the lock is not granted within 10 minutes,
   * the failure is wrapped by compile's catch.
   */
  private void obtainLock(CompilerInput input) throws IOException, TimeoutException, InterruptedException {
    input.getInitialCompilationLockProvider().sharedLock(new FileLockingProvider.TriThrowingCallable() {
      @Override
      public Object call() throws Exception {
        return null;
      }
    }, 10, TimeUnit.MINUTES);
  }



  /**
   * An initial compile still has to parse all sources and classes to fill the cache. This runs
   * inline when background parsing is disabled. Otherwise it runs on a new thread that holds the
   * exclusive lock, which incremental builds in other processes wait on in obtainLock, and this
   * compiler's monitor; compile waits until postParsePending is cleared. Background failures are
   * only logged.
   */
  private void postInitialCompilation(CompilerInput input) throws IOException {
    // With background parsing disabled, the parse, commit and state write all happen on the
    // calling thread before compile returns.
    if (input.disableBackgroundParsing()) {
      initialPostParse(this.postCompileJob);
      commitChanges(input);
      serializeState(input);
    } else {
      // Set before the thread starts, so a compile call that gets the monitor first still waits
      // instead of racing the parse.
      this.postParsePending = true;
      new Thread(new Runnable() {
        @Override
        public void run() {
          // The thread takes the compiler's monitor first and the exclusive file lock second, so
          // in-process builds and builds in other processes are both held off.
          synchronized (JavaIncrementalCompiler.this) {
            try {
              input.getInitialCompilationLockProvider().exclusiveLock(new FileLockingProvider.UniThrowingCallable<Void, IOException>() {
                @Override
                public Void call() throws IOException {
                  initialPostParse(postCompileJob);
                  commitChanges(input);
                  serializeState(input);
                  return null;
                }
              }, 10, TimeUnit.MINUTES);
            } catch (Exception e) {
              log.debug("failed initial post compilation {}", e);
            } finally {
              // Cleared in finally, so that a failed background parse still wakes any compile call
              // waiting in its loop.
              postParsePending = false;
              JavaIncrementalCompiler.this.notifyAll();
            }
          }
        }
      }).start();
    }
  }

  /**
   * Called after each incremental build and after the initial post-parse. The end time taken here
   * is the timestamp handed to Serialization.write.
   */
  private void serializeState(CompilerInput input) throws IOException {
    long compilationEnd = System.currentTimeMillis();

    try {
      // The restore directory holds class files stashed while wiping. It is discarded once the
      // build is being saved, and a failure to delete it is only logged.
      FileUtils.deleteDirectory(input.getClassesRestoreDir());
    } catch (IOException ex) {
      log.debug("failed to delete restore dir {}", input.getClassesRestoreDir());
    }

    // A forced write runs inline, so the data is handed over before this method returns; otherwise
    // the write is queued on the shared executor.
    Executor executor = input.forceSerialization()
      ? Runnable::run // call in the calling thread
      : serializationExecutor;

    // A null cache means an initial compilation failed, so no state is written.
    if (this.cache != null)
      Serialization.write(executor, input.getProtoMetaFile(), input.getProtoFile(), input.getProtoLockProvider(), input.getJrebelVersion(), compilationEnd, this);

    // Updated only for queued writes; after a forced write the value from the last queued write
    // stays in place.
    if (!input.forceSerialization())
      this.previousTimestamp = compilationEnd;
  }

  /**
   * Promotes the working state of a successful build to committed state. Every step here runs only
   * on success, and a failure is rolled back by restoreOnBuildFailure.
   */
  private void commitChanges(CompilerInput input) throws IOException {
    // New handler objects are created, so later changes to the working handlers do not change the
    // committed ones.
    this.srcFingerPrints = new FileChangeHandler();
    this.srcFingerPrints.addAll(this.reloadSrcFingerPrints.getFingerPrintMap());
    this.classFingerPrints = new FileChangeHandler();
    this.classFingerPrints.addAll(this.reloadClassFingerPrints.getFingerPrintMap());
    // The alien fingerprints checked and updated in this build become the baseline for the next
    // alien-modification check.
    this.previousClassFingerPrints = new FileChangeHandler();
    this.previousClassFingerPrints.addAll(this.alienClassFingerPrints.getFingerPrintMap());

    // After a commit there is nothing left to restore, so the snapshot is dropped.
    this.restoreProcSources.clear();

    this.previousInput = input;
    // Jars recorded during this build now count as seen, so a jar that later disappears from the
    // classpath triggers a fresh build.
    this.previousNonReloadableJars.addAll(this.previousNonReloadableJarsTransaction);
    this.previousNonReloadableJarsTransaction.clear();

    OutputStream os = null;

    try {
      // The marker is the first thing shouldResetCompilation checks. If creating it fails, the
      // failure is only logged and the next build is a fresh one.
      os = Files.newOutputStream(input.getCompileMarkerFile().toPath());
    } catch (Exception ex) {
      log.debug("failed creating an empty cache file", ex);
    } finally {
      if (os != null)
        os.close();
    }

    // Each plugin commits the transaction opened by setupTransaction earlier in this build.
    for (Plugin plugin : this.plugins) {
      plugin.commit();
    }

    // WipeUtil commits the deletions made since WipeUtil.begin in compile.
    WipeUtil.commit();
  }

  /**
   * Runs the full build. Saved state is cleared before setup and again on any failure, so neither
   * a half-finished state nor the old state is read back later.
   */
  private void compileInitial(CompilerInput input) throws IOException {
    try {
      // Cleared first, so that a crash during the full build cannot leave old state that looks
      // valid.
      Serialization.clear(input.getProtoMetaFile(), input.getProtoFile(), input.getProtoLockProvider());
      setupForFreshCompilation(input);
      log.debug("Enabled plugins: {}", this.plugins);
      parseInitial(input);
    } catch (Throwable t) {
      log.debug("Initial compilation failed, clearing state");
      Serialization.clear(input.getProtoMetaFile(), input.getProtoFile(), input.getProtoLockProvider());
      // With the cache null, the next shouldResetCompilation finds no usable state unless saved
      // data can be read, and serializeState writes nothing.
      this.cache = null;
      throw t;
    }
  }

  /**
   * Undoes the side effects of a failed build. The working fingerprint sets are not reset here;
   * the next incremental build rebuilds them from the committed ones.
   */
  private void restoreOnBuildFailure() {
    // The dependency plugin restores wiped class files, guided by the working class fingerprints.
    // It can be null when the failure came before any plugins were set up.
    if (dependencyPlugin != null)
      dependencyPlugin.restoreOnBuildFailure(reloadClassFingerPrints);
    else
      log.debug("could not restore on build failure due to dependency plugin being null");

    for (Plugin plugin : plugins) {
      plugin.rollBack();
    }

    // Jars seen only in the failed build are forgotten, so they never reach
    // previousNonReloadableJars.
    previousNonReloadableJarsTransaction.clear();

    WipeUtil.rollBack();
    // The proc output is put back last, from the snapshot that takeProcOutputSnapshot took at the
    // start of the incremental build.
    restoreProcOutput();
  }

  /**
   * Replaces the proc output directory with the restore copy and resets procSources to
   * restoreProcSources. Any IOException is only logged, so rollback carries on.
   */
  private void restoreProcOutput() {
    try {
      FileUtils.cleanDirectory(input.getProcOutput());
      FileUtils.copyDirectory(input.getRestoreProc(), input.getProcOutput());
      procSources.clear();
      procSources.addAll(restoreProcSources);
    } catch (IOException e) {
      log.debug("failed to restore proc source files on build failure");
    }
  }

  /**
   * Checks run from cheapest to most expensive, and the first one that fails forces a fresh build.
   * Reading saved data here also rebuilds the cache, fingerprints and plugins as a side effect.
   */
  private boolean shouldResetCompilation(CompilerInput input) throws IOException {
    // A missing marker means no successful build has been committed since the last clean or reset.
    if (!input.getCompileMarkerFile().exists()) {
      log.debug("Starting fresh compilation because we have no cache (clean?)");
      return true;
    } else if (input.getTmpProc().exists()) {
      log.debug("Starting fresh compilation because tmp proc exists");
      return true;
    }

    long start = System.currentTimeMillis();
    // Null data means nothing newer or usable was read. In that case the in-memory state from this
    // instance is kept if it exists.
    IncrementalData data = Serialization.read(input.getProtoMetaFile(), input.getProtoFile(), input.getProtoLockProvider(), input.getJrebelVersion(), this.previousTimestamp);
    log.debug("PROTO: Deserialization took {} ms, got data? {}", System.currentTimeMillis() - start, data != null);

    if (data != null) {
      // Rebuilds all state from the saved data. A false result means the spec differs or a
      // configured processor has no saved plugin data.
      if (!setupFromWireData(input, data)) {
        log.debug("Starting fresh compilation because the list of annotation processors in the data has changed");
        return true;
      }
    } else if (this.cache == null) {
      // Without saved data or in-memory state there is nothing to build incrementally from.
      log.debug("Starting fresh compilation because we have no cache");
      return true;
    }

    // Skipped when previousInput is null, as it is right after state has been read from saved
    // data.
    if (this.previousInput != null && !this.previousInput.getSpec().equals(input.getSpec())) {
      log.debug("Starting fresh compilation because the compiler spec has changed. old spec: {} new spec: {}", this.previousInput.getSpec(), input.getSpec());
      return true;
    }

    // jarsChanged also records this build's jars in the transaction set, which commitChanges
    // merges on success.
    if (jarsChanged(input)) {
      log.debug("Starting fresh compilation because non-reloadable jars have changed");
      return true;
    }

    // Starts the alien check from the committed class fingerprints and leaves the committed
    // handler untouched.
    this.alienClassFingerPrints = new FileChangeHandler();
    if (this.previousClassFingerPrints != null) {
      this.alienClassFingerPrints.addAll(this.previousClassFingerPrints.getFingerPrintMap());
    }

    // true only when a changed class file maps back to a generated source in the proc output.
    // Changes traced to hand-written sources only mark them for recompilation.
    if (checkForAlienModifications(input)) {
      log.debug("starting fresh compilation because we detected alien modifications to class files compiled from generated proc sources");
      return true;
    }


    return false;
  }

  /**
   * Returns true when a non-reloadable jar changed content or a jar recorded by earlier builds is
   * gone. Example: previous {a.jar, b.jar}, current {a.jar, c.jar} with no content changes gives
   * true, because b.jar is left in previousJars.
   */
  private boolean jarsChanged(CompilerInput input) {
    // Works on a copy, so the committed set is not changed while jars are ticked off.
    Set<String> previousJars = this.previousNonReloadableJars != null ? new HashSet<>(this.previousNonReloadableJars) : new HashSet<>();
    Set<File> nonReloadableJars =  new HashSet<>(input.getClassPath().size());
    nonReloadableJars.addAll(input.getBootClasspath());
    nonReloadableJars.addAll(input.getClassPath());
    // Non-reloadable entries are the boot classpath plus the classpath, minus the reloadable
    // classpath.
    nonReloadableJars.removeAll(input.getReloadableClassPath());

    boolean jarsChanged = false;

    for (File path : nonReloadableJars) {
      // Only regular paths ending in lower-case ".jar" count; directories and rt.jar are skipped.
      if (!path.isDirectory() && path.getAbsolutePath().endsWith(".jar") && !isSystemLib(path)) {
        previousJars.remove(path.getAbsolutePath());
        this.previousNonReloadableJarsTransaction.add(path.getAbsolutePath());

        // The bitwise or keeps checking every jar, so all of them are logged and recorded even
        // after one has changed.
        if (FileChangeHandler.FileChangeType.CONTENT_CHANGE.equals(jarFingerPrints.fileChangedType(path.toPath(), true))) {
          log.debug("Classpath entry {} has changed", path);
          jarsChanged |= true;
        }
      }
    }

    if (!previousJars.isEmpty()) {
      log.debug("removed non-reloadable jar(s) {}", Arrays.toString(previousJars.toArray()));
    }

    // Removed jars are reported on their own even when no jar content changed.
    return jarsChanged || !previousJars.isEmpty();
  }

  /**
   * Wipes all outputs and state so that the next javac run starts from scratch. A marker file that
   * cannot be deleted throws, because a leftover marker would make the next build look committed.
   */
  private void setupForFreshCompilation(CompilerInput input) {
    log.debug("setting up fresh incremental compiler instance for " + input.getClassesOutput());

    File compilerMarkerFile = input.getCompileMarkerFile();
    if (compilerMarkerFile.exists()) {
      log.debug("Deleting stale compiler marker file at {}", compilerMarkerFile);
      FileUtils.deleteQuietly(compilerMarkerFile);
      if (compilerMarkerFile.exists())
        throw new IllegalStateException("Unable to delete the compiler cache file");
    } else {
      log.debug("did not find compiler cache file " + compilerMarkerFile.getAbsolutePath());
    }

    File kotlinClasses = null;

    // Kotlin output is found as the first existing classpath entry whose parent directory is named
    // "kotlin-classes". It is remembered here and copied back after the classes output is cleaned.
    if (input.usesKotlin()) {
      for (File f : input.getClassPath()) {
        if (f.getParentFile().getName().equals("kotlin-classes") && f.exists()) {
          log.debug("Keeping kotlin classes found in {}", f);
          kotlinClasses = f;
          break;
        }
      }
    }

    if (input.getProcOutput().exists()) {
      try {
        FileUtils.cleanDirectory(input.getProcOutput());
      } catch (IOException io) {
        log.warn("WARN: failed to clean proc output directory {}", input.getProcOutput());
      }
    }

    if (input.getRealProcOutput().exists()) {
      try {
        FileUtils.cleanDirectory(input.getRealProcOutput());
      } catch (IOException io) {
        log.warn("WARN: failed to clean real proc output directory {}", input.getRealProcOutput());
      }
    }

    // The tmp proc directory is emptied and then deleted, so later moves into it do not find an
    // existing directory.
    if (input.getTmpProc().exists()) {
      try {
        FileUtils.cleanDirectory(input.getTmpProc());
        FileUtils.deleteDirectory(input.getTmpProc());
      } catch (IOException io) {
        log.warn("WARN: failed to clean tmp proc output directory {}", input.getTmpProc());
      }
    }

    // Cleaning failures are only logged, so a directory that cannot be cleaned leaves stale files
    // in place without stopping the build.
    if (input.getClassesOutput().exists()) {
      try {
        FileUtils.cleanDirectory(input.getClassesOutput());
      } catch (IOException io) {
        log.warn("WARN: failed to clean classes output directory {}", input.getClassesOutput());
      }
    }

    if (kotlinClasses != null) {
      try {
        FileUtils.copyDirectory(kotlinClasses, input.getClassesOutput());
      } catch (IOException io) {
        log.warn("WARN: failed to copy kotlin classes directory");
      }
    }

    // Every fingerprint set starts empty, so the first later incremental build sees each file as
    // new relative to what initialPostParse records.
    this.cache = new ParserCache(input.ignoreRClassAPI());
    this.srcFingerPrints = new FileChangeHandler();
    this.jarFingerPrints = new FileChangeHandler();
    this.classFingerPrints = new FileChangeHandler();
    this.reloadClassFingerPrints = new FileChangeHandler();
    this.reloadSrcFingerPrints = new FileChangeHandler();
    this.alienClassFingerPrints = new FileChangeHandler();
    this.previousClassFingerPrints = new FileChangeHandler();
    this.procSources = new HashSet<>();
    this.plugins.clear();
    this.postPlugins.clear();
    this.postSourcePlugins.clear();
    this.prePlugins.clear();
    // A null previousInput turns off the spec comparison until the first commit.
    this.previousInput = null;
    this.previousTimestamp = Long.MIN_VALUE;
    this.previousNonReloadableJars.clear();

    // Plugins are created last, because they take the new cache.
    initPlugins(this.cache, input.getAnnotationProcessors(), input);
  }



  /**
   * Loads the committed state from saved data. It returns false when the saved spec differs from
   * the current input or when a configured processor has no saved plugin data.
   */
  private boolean setupFromWireData(CompilerInput input, IncrementalData data) throws IOException {
    this.cache = new ParserCache(data.cache, input.ignoreRClassAPI());
    this.srcFingerPrints = new FileChangeHandler(data.srcFingerPrints);
    this.jarFingerPrints = new FileChangeHandler(data.jarFingerPrints);
    this.classFingerPrints = new FileChangeHandler(data.classFingerPrints);
    this.previousClassFingerPrints = new FileChangeHandler(data.previousClassFingerPrints);
    // Saved jars and proc sources are added to what is already in memory rather than replacing it.
    this.previousNonReloadableJars.addAll(data.previousNonReloadableJars);
    this.procSources.addAll(data.procSources);

    // The plugin lists are emptied before the spec check, so on a false return they stay empty
    // until a fresh setup fills them again.
    this.plugins.clear();
    this.postPlugins.clear();
    this.postSourcePlugins.clear();
    this.prePlugins.clear();

    // The saved spec is compared with the spec of the current input.
    if (!input.getSpec().equals(CompilerSpec.create(data.spec))) {
      log.debug("Starting fresh compilation because the compiler spec has changed");
      return false;
    }

    // The result decides whether the build can continue incrementally.
    return initPluginsFromWire(this.cache, input, data.plugins);
  }

  public ParserCache getCache() {
    return cache;
  }

  /**
   * Builds the plugin set for a fresh build: the constants and dependency plugins first, then one
   * pre plugin per processor type in the iteration order of the set. Types the switch does not
   * handle get no plugin.
   */
  private void initPlugins(ParserCache cache, Set<AnnotationProcessorType> processors, CompilerInput input) {
    // The constants plugin sits in three lists: it visits sources after compilation, visits
    // bytecode and takes part in commit and rollback.
    ConstantsPlugin constantsPlugin = new ConstantsPlugin(cache);
    this.postSourcePlugins.add(constantsPlugin);
    this.postPlugins.add(constantsPlugin);
    this.plugins.add(constantsPlugin);

    // Kept in a field as well, because wiping, restoring and committing class files go through it
    // directly.
    this.dependencyPlugin = new DependencyPlugin(cache);
    this.postPlugins.add(this.dependencyPlugin);
    this.plugins.add(this.dependencyPlugin);

    // Every pre plugin is added to both prePlugins and plugins, so it takes part in the processor
    // pass and in transactions.
    for (AnnotationProcessorType type : processors) {
      switch (type) {
        case BUTTERKNIFE:
          ButterknifePlugin butterknifePlugin = new ButterknifePlugin(cache);
          this.prePlugins.add(butterknifePlugin);
          this.plugins.add(butterknifePlugin);
          break;
        case JACKSONSPOTIFY:
          JacksonSpotifyPlugin jacksonSpotifyPlugin = new JacksonSpotifyPlugin(cache);
          this.prePlugins.add(jacksonSpotifyPlugin);
          this.plugins.add(jacksonSpotifyPlugin);
          break;
        case DATAENUM:
          DataEnumPlugin dataEnumPlugin = new DataEnumPlugin();
          this.prePlugins.add(dataEnumPlugin);
          this.plugins.add(dataEnumPlugin);
          break;
        case EPOXY:
          EpoxyPlugin epoxyPlugin = new EpoxyPlugin(cache);
          this.prePlugins.add(epoxyPlugin);
          this.plugins.add(epoxyPlugin);
          break;
        case PARCELER:
          ParcelerPlugin parcelerPlugin = new ParcelerPlugin(cache);
          this.prePlugins.add(parcelerPlugin);
          this.plugins.add(parcelerPlugin);
          break;
        case ICEPICK:
          IcepickPlugin icepickPlugin = new IcepickPlugin(cache);
          this.prePlugins.add(icepickPlugin);
          this.plugins.add(icepickPlugin);
          break;
        case INJECT:
          InjectPlugin injectPlugin = new InjectPlugin(cache);
          this.prePlugins.add(injectPlugin);
          this.plugins.add(injectPlugin);
          break;
        case DAGGER2:
          Dagger2Plugin dagger2Plugin = new Dagger2Plugin(cache);
          this.prePlugins.add(dagger2Plugin);
          this.plugins.add(dagger2Plugin);
          break;
        case DAGGER1:
          Dagger1Plugin dagger1Plugin = new Dagger1Plugin(cache);
          this.prePlugins.add(dagger1Plugin);
          this.plugins.add(dagger1Plugin);
          break;
        case DEEPLINK:
          DeepLinkPlugin deeplinkPlugin = new DeepLinkPlugin();
          this.prePlugins.add(deeplinkPlugin);
          this.plugins.add(deeplinkPlugin);
          break;
        case EVENTBUS:
          EventbusPlugin eventBusPlugin = new EventbusPlugin();
          this.prePlugins.add(eventBusPlugin);
          this.plugins.add(eventBusPlugin);
          break;
        case AUTOVALUE:
          AutoValuePlugin autoValuePlugin = new AutoValuePlugin(cache);
          this.prePlugins.add(autoValuePlugin);
          this.plugins.add(autoValuePlugin);
          break;
        case DART:
          DartPlugin dartPlugin = new DartPlugin(cache);
          this.prePlugins.add(dartPlugin);
          this.plugins.add(dartPlugin);
          break;
        case HENSON:
          HensonPlugin hensonPlugin = new HensonPlugin();
          this.prePlugins.add(hensonPlugin);
          this.plugins.add(hensonPlugin);
          break;
        case DATABINDING:
            // The data-binding plugin also gets the processor arguments and the proc output path.
            DataBindingPlugin databindingPlugin = new DataBindingPlugin(cache, input.getProcessorArguments(), input.getProcOutput().toPath());
            this.prePlugins.add(databindingPlugin);
            this.plugins.add(databindingPlugin);
            break;
        case REALM:
          RealmPlugin realmPlugin = new RealmPlugin();
          this.prePlugins.add(realmPlugin);
          this.plugins.add(realmPlugin);
          break;
        case LITHO:
          LithoPlugin lithoPlugin = new LithoPlugin();
          this.prePlugins.add(lithoPlugin);
          this.plugins.add(lithoPlugin);
          break;
        case ANDROID_ANNOTATIONS:
          AndroidAnnotationsPlugin aaPlugin = new AndroidAnnotationsPlugin(cache, input.getProcessorArguments());
          this.prePlugins.add(aaPlugin);
          this.plugins.add(aaPlugin);
          break;
        case AUTOSERVICE:
          AutoServicePlugin autoPlugin = new AutoServicePlugin();
          this.prePlugins.add(autoPlugin);
          this.plugins.add(autoPlugin);
          break;
        case DBFLOW:
          DBFlowPlugin dbFlowPlugin = new DBFlowPlugin(cache, input.getProcessorArguments());
          this.prePlugins.add(dbFlowPlugin);
          this.plugins.add(dbFlowPlugin);
          break;
        case ESPERANDRO:
          EsperandroPlugin esperandroPlugin = new EsperandroPlugin(cache);
          this.prePlugins.add(esperandroPlugin);
          this.plugins.add(esperandroPlugin);
          break;
        case OLLIE:
          OlliePlugin olliePlugin = new OlliePlugin();
          this.prePlugins.add(olliePlugin);
          this.plugins.add(olliePlugin);
          break;
        case POCKETKNIFE:
          PocketKnifePlugin pocketKnifePlugin = new PocketKnifePlugin(cache);
          this.prePlugins.add(pocketKnifePlugin);
          this.plugins.add(pocketKnifePlugin);
          break;
        case GLIDE:
          GlidePlugin glidePlugin = new GlidePlugin();
          this.prePlugins.add(glidePlugin);
          this.plugins.add(glidePlugin);
          break;
        case LIFECYCLE:
          LifeCyclePlugin lifeCyclePlugin = new LifeCyclePlugin();
          this.prePlugins.add(lifeCyclePlugin);
          this.plugins.add(lifeCyclePlugin);
          break;
        case ROOM:
          RoomPlugin roomPlugin = new RoomPlugin();
          this.prePlugins.add(roomPlugin);
          this.plugins.add(roomPlugin);
          break;
        case ANTLR4:
          Antlr4Plugin antlr4Plugin = new Antlr4Plugin();
          this.prePlugins.add(antlr4Plugin);
          this.plugins.add(antlr4Plugin);
          break;
        case PERMISSIONS:
          PermissionsPlugin permissionsPlugin = new PermissionsPlugin();
          this.prePlugins.add(permissionsPlugin);
          this.plugins.add(permissionsPlugin);
          break;
        case AUTOFACTORY:
          AutoFactoryPlugin autoFactoryPlugin = new AutoFactoryPlugin();
          this.prePlugins.add(autoFactoryPlugin);
          this.plugins.add(autoFactoryPlugin);
          break;
        case STORIOSQLLITE:
          StorIOSQLLitePlugin storIOSQLLitePlugin = new StorIOSQLLitePlugin();
          this.prePlugins.add(storIOSQLLitePlugin);
          this.plugins.add(storIOSQLLitePlugin);
          break;
        case FRAGMENTARGS:
          FragmentArgsPlugin fragmentArgsPlugin = new FragmentArgsPlugin();
          this.prePlugins.add(fragmentArgsPlugin);
          this.plugins.add(fragmentArgsPlugin);
          break;
        case BUNDLES_ARGUMENT:
          BundlesArgumentPlugin bundlesArgumentPlugin = new BundlesArgumentPlugin(cache);
          this.prePlugins.add(bundlesArgumentPlugin);
          this.plugins.add(bundlesArgumentPlugin);
          break;
        case BUNDLES_FROZEN:
          BundlesFrozenPlugin bundlesFrozenPlugin = new BundlesFrozenPlugin(cache);
          this.prePlugins.add(bundlesFrozenPlugin);
          this.plugins.add(bundlesFrozenPlugin);
          break;
        case MOXY:
          MoxyPlugin moxyPlugin = new MoxyPlugin(cache, input.getProcessorArguments());
          this.prePlugins.add(moxyPlugin);
          this.plugins.add(moxyPlugin);
          break;
        case STAG:
          StagPlugin stagPlugin = new StagPlugin(input.getProcessorArguments());
          this.prePlugins.add(stagPlugin);
          this.plugins.add(stagPlugin);
          break;
        case MPERMISSIONS:
          MPermissionsPlugin mPermissionsPlugin = new MPermissionsPlugin();
          this.prePlugins.add(mPermissionsPlugin);
          this.plugins.add(mPermissionsPlugin);
          break;
        case LOGANSQUARE:
          LoganSquarePlugin loganSquarePlugin = new LoganSquarePlugin();
          this.prePlugins.add(loganSquarePlugin);
          this.plugins.add(loganSquarePlugin);
          break;
        case REQUERY:
          RequeryPlugin requeryPlugin = new RequeryPlugin();
          this.prePlugins.add(requeryPlugin);
          this.plugins.add(requeryPlugin);
          break;
        case ROBOGUICE:
          RoboGuicePlugin roboGuicePlugin = new RoboGuicePlugin();
          this.prePlugins.add(roboGuicePlugin);
          this.plugins.add(roboGuicePlugin);
          break;
        case ACTIVITYROUTER:
          ActivityRouterPlugin activityRouterPlugin = new ActivityRouterPlugin();
          this.prePlugins.add(activityRouterPlugin);
          this.plugins.add(activityRouterPlugin);
          break;
      }
    }
  }

  /**
   * Rebuilds the plugins from saved data keyed by id. It returns false when a configured processor
   * has no saved data, which makes the caller fall back to a fresh build, for example after a
   * processor has been added.
   */
  private boolean initPluginsFromWire(ParserCache cache, CompilerInput input, List<PluginData> pluginDatas) throws IOException {
    // Entries are removed as they are used; data for processors no longer configured just stays in
    // the map and is ignored.
    Map<String, PluginData> data = new HashMap<>();

    for (PluginData pluginData : pluginDatas) {
      data.put(pluginData.id, pluginData);
    }

    // Found under the keys "constantfields" and "dependency", which must match the ids these
    // plugins report when toWire saves them.
    ConstantsPlugin constantsPlugin = new ConstantsPlugin(cache, data.remove("constantfields").data);
    this.plugins.add(constantsPlugin);
    this.postPlugins.add(constantsPlugin);
    this.postSourcePlugins.add(constantsPlugin);

    this.dependencyPlugin = new DependencyPlugin(cache, data.remove("dependency").data);
    this.postPlugins.add(this.dependencyPlugin);
    this.plugins.add(this.dependencyPlugin);

    // Pre plugins are restored in the iteration order of the configured processor set, the same
    // source as initPlugins uses, but through each plugin's deserializing constructor or factory.
    for (AnnotationProcessorType type : input.getAnnotationProcessors()) {
      switch (type) {
        case BUTTERKNIFE:
          // Saved pre plugins are keyed by the processor type's toString, the same key toWire
          // writes.
          PluginData butterknifeData = data.remove(type.toString());
          if (butterknifeData == null)
            return false;

          ButterknifePlugin butterknifePlugin = new ButterknifePlugin(cache, butterknifeData.data);
          this.plugins.add(butterknifePlugin);
          this.prePlugins.add(butterknifePlugin);
          break;
        case JACKSONSPOTIFY:
          PluginData jacksonSpotifyData = data.remove(type.toString());
          if (jacksonSpotifyData == null)
            return false;

          JacksonSpotifyPlugin jacksonSpotifyPlugin = new JacksonSpotifyPlugin(cache, jacksonSpotifyData.data);
          this.plugins.add(jacksonSpotifyPlugin);
          this.prePlugins.add(jacksonSpotifyPlugin);
          break;
        case DATAENUM:
          PluginData dataEnumPluginData = data.remove(type.toString());
          if (dataEnumPluginData == null)
            return false;

          DataEnumPlugin dataEnumPlugin = DataEnumPlugin.deserialize(dataEnumPluginData.data);
          this.plugins.add(dataEnumPlugin);
          this.prePlugins.add(dataEnumPlugin);
          break;
        case EPOXY:
          PluginData epoxyData = data.remove(type.toString());
          if (epoxyData == null)
            return false;

          EpoxyPlugin epoxyPlugin = new EpoxyPlugin(cache, epoxyData.data);
          this.plugins.add(epoxyPlugin);
          this.prePlugins.add(epoxyPlugin);
          break;
        case PARCELER:
          PluginData parcelerData = data.remove(type.toString());
          if (parcelerData == null)
            return false;

          ParcelerPlugin parcelerPlugin = ParcelerPlugin.deserialize(cache, parcelerData.data);
          this.plugins.add(parcelerPlugin);
          this.prePlugins.add(parcelerPlugin);
          break;
        case ICEPICK:
          PluginData icepickData = data.remove(type.toString());
          if (icepickData == null)
            return false;

          IcepickPlugin icepickPlugin = new IcepickPlugin(cache, icepickData.data);
          this.plugins.add(icepickPlugin);
          this.prePlugins.add(icepickPlugin);
          break;
        case INJECT:
          PluginData injectData = data.remove(type.toString());
          if (injectData == null)
            return false;

          InjectPlugin injectPlugin = new InjectPlugin(cache, injectData.data);
          this.plugins.add(injectPlugin);
          this.prePlugins.add(injectPlugin);
          break;
        case DAGGER2:
          PluginData dagger2Data = data.remove(type.toString());
          if (dagger2Data == null)
            return false;

          Dagger2Plugin dagger2Plugin = Dagger2Plugin.deserialize(cache, dagger2Data.data);
          this.plugins.add(dagger2Plugin);
          this.prePlugins.add(dagger2Plugin);
          break;
        case DAGGER1:
          PluginData dagger1Data = data.remove(type.toString());
          if (dagger1Data == null)
            return false;

          Dagger1Plugin dagger1Plugin = Dagger1Plugin.deserialize(cache, dagger1Data.data);
          this.plugins.add(dagger1Plugin);
          this.prePlugins.add(dagger1Plugin);
          break;
        case DEEPLINK:
          PluginData deepLinkData = data.remove(type.toString());
          if (deepLinkData == null)
            return false;

          DeepLinkPlugin deeplinkPlugin = DeepLinkPlugin.deserialize(deepLinkData.data);
          this.prePlugins.add(deeplinkPlugin);
          this.plugins.add(deeplinkPlugin);
          break;
        case EVENTBUS:
          PluginData eventbusData = data.remove(type.toString());
          if (eventbusData == null)
            return false;

          EventbusPlugin eventbusPlugin = EventbusPlugin.deserialize(eventbusData.data);
          this.prePlugins.add(eventbusPlugin);
          this.plugins.add(eventbusPlugin);
          break;
        case AUTOVALUE:
          PluginData autoValueData = data.remove(type.toString());
          if (autoValueData == null)
            return false;

          AutoValuePlugin autoValuePlugin = new AutoValuePlugin(autoValueData.data, cache);
          this.prePlugins.add(autoValuePlugin);
          this.plugins.add(autoValuePlugin);
          break;
        case DART:
          PluginData dartData = data.remove(type.toString());
          if (dartData == null)
            return false;

          DartPlugin dartPlugin = new DartPlugin(cache, dartData.data);
          this.prePlugins.add(dartPlugin);
          this.plugins.add(dartPlugin);
          break;
        case HENSON:
          PluginData hensonData = data.remove(type.toString());
          if (hensonData == null)
            return false;

          HensonPlugin hensonPlugin = new HensonPlugin(hensonData.data);
          this.prePlugins.add(hensonPlugin);
          this.plugins.add(hensonPlugin);
          break;
        case DATABINDING:
          PluginData databindingData = data.remove(type.toString());
          if (databindingData == null)
            return false;

          DataBindingPlugin dataBindingPlugin = new DataBindingPlugin(cache, input.getProcessorArguments(), databindingData.data, input.getProcOutput().toPath());
          this.plugins.add(dataBindingPlugin);
            this.prePlugins.add(dataBindingPlugin);
          break;
        case REALM:
          PluginData realmData = data.remove(type.toString());
          if (realmData == null)
            return false;

          RealmPlugin realmPlugin = new RealmPlugin(realmData.data);
          this.plugins.add(realmPlugin);
          this.prePlugins.add(realmPlugin);
          break;
        case LITHO:
          PluginData lithoPluginData = data.remove(type.toString());
          if (lithoPluginData == null)
            return false;

          LithoPlugin lithoPlugin = LithoPlugin.deserialize(lithoPluginData.data);
          this.plugins.add(lithoPlugin);
          this.prePlugins.add(lithoPlugin);
          break;
        case ANDROID_ANNOTATIONS:
          PluginData aaData = data.remove(type.toString());
          if (aaData == null)
            return false;

          AndroidAnnotationsPlugin aaPlugin = AndroidAnnotationsPlugin.deserialize(cache, input.getProcessorArguments(), aaData.data);
          this.plugins.add(aaPlugin);
          this.prePlugins.add(aaPlugin);
          break;
        case AUTOSERVICE:
          PluginData autoData = data.remove(type.toString());
          if (autoData == null)
            return false;

          AutoServicePlugin autoPlugin = AutoServicePlugin.deserialize(autoData.data);
          this.plugins.add(autoPlugin);
          this.prePlugins.add(autoPlugin);
          break;
        case DBFLOW:
          PluginData dbFlowData = data.remove(type.toString());
          if (dbFlowData == null)
            return false;

          DBFlowPlugin dbFlowPlugin = DBFlowPlugin.deserialize(dbFlowData.data, cache);
          this.plugins.add(dbFlowPlugin);
          this.prePlugins.add(dbFlowPlugin);
          break;
        case ESPERANDRO:
          PluginData esperandoData = data.remove(type.toString());
          if (esperandoData == null)
            return false;

          EsperandroPlugin esperandroPlugin = new EsperandroPlugin(cache, esperandoData.data);
          this.plugins.add(esperandroPlugin);
          this.prePlugins.add(esperandroPlugin);
          break;
        case OLLIE:
          PluginData ollieData = data.remove(type.toString());
          if (ollieData == null)
            return false;

          OlliePlugin olliePlugin = OlliePlugin.deserialize(ollieData.data);
          this.plugins.add(olliePlugin);
          this.prePlugins.add(olliePlugin);
          break;
        case POCKETKNIFE:
          PluginData pocketknifeData = data.remove(type.toString());
          if (pocketknifeData == null)
            return false;

          PocketKnifePlugin pocketKnifePlugin = PocketKnifePlugin.deserialize(cache, pocketknifeData.data);
          this.plugins.add(pocketKnifePlugin);
          this.prePlugins.add(pocketKnifePlugin);
          break;
        case GLIDE:
          PluginData glideData = data.remove(type.toString());
          if (glideData == null)
            return false;

          GlidePlugin glidePlugin = GlidePlugin.deserialize(glideData.data);
          this.plugins.add(glidePlugin);
          this.prePlugins.add(glidePlugin);
          break;
        case LIFECYCLE:
          PluginData lifeCycleData = data.remove(type.toString());
          if (lifeCycleData == null)
            return false;

          LifeCyclePlugin lifeCyclePlugin = LifeCyclePlugin.deserialize(lifeCycleData.data);
          this.plugins.add(lifeCyclePlugin);
          this.prePlugins.add(lifeCyclePlugin);
          break;
        case ROOM:
          PluginData roomPluginData = data.remove(type.toString());
          if (roomPluginData == null)
            return false;

          RoomPlugin roomPlugin = RoomPlugin.deserialize(roomPluginData.data);
          this.plugins.add(roomPlugin);
          this.prePlugins.add(roomPlugin);
          break;
        case ANTLR4:
            PluginData antlr4Data = data.remove(type.toString());
            if (antlr4Data == null)
              return false;

          Antlr4Plugin antlr4Plugin = Antlr4Plugin.deserialize(antlr4Data.data);
            this.plugins.add(antlr4Plugin);
            this.prePlugins.add(antlr4Plugin);
          break;
        case PERMISSIONS:
          PluginData permissionData = data.remove(type.toString());
          if (permissionData == null)
            return false;

          PermissionsPlugin permissionsPlugin = PermissionsPlugin.deserialize(permissionData.data);
          this.plugins.add(permissionsPlugin);
          this.prePlugins.add(permissionsPlugin);
          break;
        case AUTOFACTORY:
          PluginData autofactoryData = data.remove(type.toString());
          if (autofactoryData == null)
            return false;

          AutoFactoryPlugin autoFactoryPlugin = AutoFactoryPlugin.deserialize(autofactoryData.data);
          this.plugins.add(autoFactoryPlugin);
          this.prePlugins.add(autoFactoryPlugin);
          break;
        case STORIOSQLLITE:
          PluginData storIOSQLLiteData = data.remove(type.toString());
          if (storIOSQLLiteData == null)
            return false;

          StorIOSQLLitePlugin storIOSQLLitePlugin = StorIOSQLLitePlugin.deserialize(storIOSQLLiteData.data);
          this.plugins.add(storIOSQLLitePlugin);
          this.prePlugins.add(storIOSQLLitePlugin);
          break;
        case FRAGMENTARGS:
          PluginData fragmentargsData = data.remove(type.toString());
          if (fragmentargsData == null)
            return false;

          FragmentArgsPlugin fragmentArgsPlugin = FragmentArgsPlugin.deserialize(fragmentargsData.data);
          this.plugins.add(fragmentArgsPlugin);
          this.prePlugins.add(fragmentArgsPlugin);
          break;
        case BUNDLES_ARGUMENT:
          PluginData bundlesArgumentData = data.remove(type.toString());
          if (bundlesArgumentData == null)
            return false;

          BundlesArgumentPlugin bundlesArgumentPlugin = new BundlesArgumentPlugin(cache, bundlesArgumentData.data);
          this.plugins.add(bundlesArgumentPlugin);
          this.prePlugins.add(bundlesArgumentPlugin);
          break;
        case BUNDLES_FROZEN:
          PluginData bundlesFrozenData = data.remove(type.toString());
          if (bundlesFrozenData == null)
            return false;

          BundlesFrozenPlugin bundlesFrozenPlugin = new BundlesFrozenPlugin(cache, bundlesFrozenData.data);
          this.plugins.add(bundlesFrozenPlugin);
          this.prePlugins.add(bundlesFrozenPlugin);
          break;
        case MOXY:
          PluginData moxyData = data.remove(type.toString());
          if (moxyData == null)
            return false;

          MoxyPlugin moxyPlugin = MoxyPlugin.deserialize(moxyData.data, cache, input.getProcessorArguments());
          this.plugins.add(moxyPlugin);
          this.prePlugins.add(moxyPlugin);
          break;
        case STAG:
          PluginData stagData = data.remove(type.toString());
          if (stagData == null)
            return false;

          StagPlugin stagPlugin = StagPlugin.deserialize(stagData.data, input.getProcessorArguments());
          this.plugins.add(stagPlugin);
          this.prePlugins.add(stagPlugin);
          break;
        case MPERMISSIONS:
          PluginData mpermissionsData = data.remove(type.toString());
          if (mpermissionsData == null)
            return false;

          MPermissionsPlugin mPermissionsPlugin = MPermissionsPlugin.deserialize(mpermissionsData.data);
          this.plugins.add(mPermissionsPlugin);
          this.prePlugins.add(mPermissionsPlugin);
          break;
        case LOGANSQUARE:
          PluginData loganSquareData = data.remove(type.toString());
          if (loganSquareData == null)
            return false;

          LoganSquarePlugin loganSquarePlugin = LoganSquarePlugin.deserialize(loganSquareData.data);
          this.plugins.add(loganSquarePlugin);
          this.prePlugins.add(loganSquarePlugin);
          break;
        case REQUERY:
          PluginData requeryData = data.remove(type.toString());
          if (requeryData == null)
            return false;

          RequeryPlugin requeryPlugin = RequeryPlugin.deserialize(requeryData.data);
          this.plugins.add(requeryPlugin);
          this.prePlugins.add(requeryPlugin);
          break;
        case ROBOGUICE:
          PluginData reboguiceData = data.remove(type.toString());
          if (reboguiceData == null)
            return false;

          RoboGuicePlugin roboGuicePlugin = RoboGuicePlugin.deserialize(reboguiceData.data);
          this.plugins.add(roboGuicePlugin);
          this.prePlugins.add(roboGuicePlugin);
          break;
        case ACTIVITYROUTER:
          PluginData activityRouterData = data.remove(type.toString());
          if (activityRouterData == null)
            return false;

          ActivityRouterPlugin activityRouterPlugin = ActivityRouterPlugin.deserialize(activityRouterData.data);
          this.plugins.add(activityRouterPlugin);
          this.prePlugins.add(activityRouterPlugin);
          break;
      }
    }

    // Every configured processor had saved data.
    return true;
  }

  /**
   * First half of an initial build: records the classpath, runs javac over all sources with
   * processors, and collects the generated sources. Parsing is left to initialPostParse through
   * the PostCompileJob.
   */
  private void parseInitial(CompilerInput input) throws IOException {
    // Called for its side effects: it fills the jar transaction set so commitChanges can record
    // the jars. The change result does not matter on a fresh build.
    jarsChanged(input);

    long start = System.currentTimeMillis();

    // Class names from non-reloadable jars are put into the cache before any plugin runs.
    scanNonReloadableClasses(input);

    log.debug("Scanning non-reloadable cp for classnames took {}ms", System.currentTimeMillis() - start);

    // Plugin transactions open before javac runs, so plugin state from a failed build can be
    // rolled back.
    for (Plugin plugin : plugins) {
      plugin.setupTransaction();
    }

    Set<String> sources =  new HashSet<>();

    for (File file : input.getSourceFiles()) {
      sources.add(file.getAbsolutePath());
    }

    // Compiles the absolute paths of every input source in one javac run.
    executeFullCompilation(input, sources);

    start = System.currentTimeMillis();

    File procOutputFolder = input.getProcOutput();

    this.procSources = new HashSet<>();

    HashSet<File> procSourceFiles = new HashSet<>();

    // Every .java file under the proc output, in any subdirectory, counts as a generated source.
    if (procOutputFolder.exists()) {
      Iterator<File> files = FileUtils.iterateFiles(procOutputFolder, new String[] {"java"}, true);

      while (files.hasNext()) {
        File next = files.next();
        this.procSources.add(next.getAbsolutePath());
        procSourceFiles.add(next);
      }
    }

    // Generated sources are copied to the real proc output directory, replacing older copies.
    syncProcOutputs(input, procSourceFiles);

    log.debug("sync outputs took {}ms", System.currentTimeMillis() - start);

    // A non-null job tells compile's finally block not to serialize, and hands the
    // generated-source list to initialPostParse.
    this.postCompileJob = new PostCompileJob(procSourceFiles);
  }

  /**
   * Second half of an initial build. It parses every input source and generated source and every
   * class file into the cache and plugins, then lets each plugin post-process and the dependency
   * plugin record the new class files.
   */
  private void initialPostParse(PostCompileJob job) throws IOException {
    Set<File> allSourceFiles = new HashSet<>();

    // Reads the input field; on the background path that is the input of the build that started
    // the thread.
    allSourceFiles.addAll(input.getSourceFiles());
    List<JavaSourceFile> changedSources = new ArrayList<>(allSourceFiles.size());

    for (File sourceFile : allSourceFiles) {
      try {
        JavaSourceFile parsedJavaSource = parseJavaSource(sourceFile, input.getSourceEncoding(), false);
        changedSources.add(parsedJavaSource);
      } catch (Exception e) {
        // When JavaParser cannot read a source, that one file is compiled on its own with javac
        // instead, and it takes no part in the class-node update.
        Javac.compile(JavacInvoke.forIncrementalCompile(
          input,
          Collections.singletonList(sourceFile.getAbsolutePath())
        ));
      }
    }

    // Class nodes from the parsed sources are updated before any bytecode is parsed.
    TypeResolver resolver = new TypeResolver(cache);
    ClassNodeUpdater.updateClassNodes(changedSources, cache, resolver);
    // Generated sources are added only now, so they are parsed by doParse but not passed to
    // updateClassNodes.
    allSourceFiles.addAll(job.getProcSources());

    // The classes output is added last, so freshly compiled class files are parsed as a directory
    // on the classpath.
    List<File> cp = new ArrayList<>(input.getClassPath().size() + 1);
    cp.addAll(input.getClassPath());
    cp.add(input.getClassesOutput());

    doParse(allSourceFiles, input.getSourceFiles(), cp, input.getReloadableClassPath(), input.getSourceEncoding());

    log.debug("Parsing done, running post proc");

    // Each plugin post-processes only after everything has been parsed.
    for (Plugin plugin : this.plugins) {
      plugin.initialPostProcess();
    }

    // The dependency plugin records the class files of this build against the alien fingerprints,
    // which commitChanges then promotes.
    dependencyPlugin.commitOnInitialSuccess(input.getClassesOutput().toPath(), this.alienClassFingerPrints);
  }

  /**
   * Before a processor run, the real proc output is moved aside to tmp and the working proc output
   * takes its place, so javac reads and writes generated sources at the real location.
   * moveProcSourcesAfterProcRun undoes both moves.
   */
  private static void moveProcSourcesBeforeProcRun(CompilerInput input) {
    // When the real proc output is the classes output, the directories are not swapped.
    if (input.getRealProcOutput().equals(input.getClassesOutput())) {
      return;
    }

    try {
      // Commons IO moveDirectory fails when the destination already exists, which is why a
      // leftover tmp directory forces a fresh build. A failed move is rethrown unchecked.
      FileUtils.moveDirectory(input.getRealProcOutput(), input.getTmpProc());
      FileUtils.moveDirectory(input.getProcOutput(), input.getRealProcOutput());
    } catch (IOException e) {
      log.error("Failed to move real proc sources", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Moves the generated sources back to the proc output and restores the real proc output from
   * tmp. After this the tmp directory no longer exists.
   */
  private static void moveProcSourcesAfterProcRun(CompilerInput input) {
    if (input.getRealProcOutput().equals(input.getClassesOutput())) {
      return;
    }

    try {
      FileUtils.moveDirectory(input.getRealProcOutput(), input.getProcOutput());
      FileUtils.moveDirectory(input.getTmpProc(), input.getRealProcOutput());
    } catch (IOException e) {
      log.error("Failed to move real proc sources", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Copies each generated source into the same relative place under the real proc output. Example:
   * procOutput/a/b/X.java goes to realProcOutput/a/b/X.java, and missing parent directories are
   * created.
   */
  private static void syncProcOutputs(CompilerInput input, Set<File> procSourceFiles) throws IOException {
    for (File procSource : procSourceFiles) {
      Path from = procSource.toPath();
      // The files are expected to lie under the proc output; relativize gives the path to mirror.
      Path relativePath = input.getProcOutput().toPath().relativize(from);
      Path to = input.getRealProcOutput().toPath().resolve(relativePath);

      // Files that no longer exist are skipped rather than failing the copy.
      if (Files.exists(from)) {
        log.debug("Copying changed proc source from {} to {}", from, to);
        Files.createDirectories(to.getParent());
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Puts every class name from non-empty non-reloadable jars into the cache as non-reloadable. A
   * jar that cannot be read is only warned about, and directories are not scanned.
   */
  private void scanNonReloadableClasses(CompilerInput input) {
    Set<File> cp = new HashSet<>(input.getClassPath().size() - input.getReloadableClassPath().size() + 1);
    cp.addAll(input.getBootClasspath());
    cp.addAll(input.getClassPath());
    cp.removeAll(input.getReloadableClassPath());

    for (File file : cp) {
      // Unlike jarsChanged, this check ignores the case of the .jar extension.
      if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".jar") && file.isFile() && file.length() > 0) {
        try {
          ZipFile zpf = new ZipFile(file);

          try {
            Enumeration<? extends ZipEntry> zipEnum = zpf.entries();

            while (zipEnum.hasMoreElements()) {
              ZipEntry e = zipEnum.nextElement();
              String name = e.getName();

              if (name.endsWith(".class")) {
                // Example: the entry "com/a/B$C.class" loses its 6-character ".class" suffix and
                // becomes "com.a.B$C"; a leading slash is stripped first if present.
                int start = name.startsWith("/") ? 1 : 0;
                name = name.substring(start, name.length() - 6);
                cache.addNonReloadableClass(name.replace('/', '.'));
              }
            }
          } finally {
            zpf.close();
          }
        } catch (IOException e) {
          log.warn("Could not read jar file", e);
        }
      } else if (file.isDirectory()) {
      }
    }
  }

  /**
   * Incremental build: finds changed and deleted sources, lets the pre plugins decide on a
   * processor run, recompiles, and commits the class files through the dependency plugin. The proc
   * output snapshot comes first so every later step can be rolled back.
   */
  private void parseIncremental(CompilerInput input) throws IOException {
    // The snapshot has to be taken before anything touches the proc output, because
    // restoreProcOutput copies it back on failure.
    takeProcOutputSnapshot(input);

    // Only content changes count as changed sources here; the other change types are ignored.
    Map<FileChangeHandler.FileChangeType, Set<File>> changeTypesToFiles = changedSources(input.getSourceFiles(), true);
    Set<File> changedSourceFiles = changeTypesToFiles.getOrDefault(FileChangeHandler.FileChangeType.CONTENT_CHANGE, new HashSet<>());

    log.debug("Changed source files: {}", changedSourceFiles);

    // Deleted sources are those still fingerprinted but no longer in the input and not generated.
    Set<String> deletedSources = deletedSources(input);

    log.debug("Deleted source files: {}", deletedSources);

    for (Plugin plugin : this.plugins) {
      plugin.setupTransaction();
    }

    // Every pre plugin hears about each class the cache maps to a deleted source, and the source's
    // fingerprint is dropped from the working set.
    for (String file : deletedSources) {
      for (Plugin plugin : this.prePlugins) {
        for (String className : cache.getClassNamesFromSourcePath(file)) {
          plugin.classNameRemoved(className);
        }
      }

      reloadSrcFingerPrints.removeFingerPrint(file);
    }

    // Returns the class files removed by wiping generated outputs, which recompileAfterProcRun
    // traces back to sources.
    Set<String> deletedClassFiles = runProcOnly(input, changedSourceFiles, deletedSources);
    recompileAfterProcRun(input, changedSourceFiles, deletedSources, deletedClassFiles, new HashSet<>());

    // Only reached when compilation succeeded. The dependency plugin moves or records the class
    // files, given both the classes output and the secondary output.
    this.dependencyPlugin.commitOnSuccess(input.getClassesOutput().toPath(), input.getSecondaryOutputDir().toPath(), this.alienClassFingerPrints);

    try {
      FileUtils.deleteDirectory(input.getSecondaryOutputDir());
    } catch (Throwable t) {
      log.debug("possibly leaking stuff in tmp secondary output folder!", t);
    }
  }

  /**
   * Recompiles after a processor run. It folds wiped class files and changed generated sources
   * into the changed and deleted sets (both caller sets are changed), wipes stale class files,
   * runs javac, and then hands over to runPostCompilation.
   */
  private void recompileAfterProcRun(CompilerInput input, Set<File> changedSourceFiles, Set<String> deletedSources, Set<String> deletedClassFiles, Set<String> extraSourcesToCompile) throws IOException {
    // Sources with alien class changes are always compiled.
    Set<String> toCompile = new HashSet<>(alienModifications);

    // A class file wiped by the proc run leads back to its source: a source that still exists is
    // recompiled, and a missing one is treated as deleted.
    for (String deletedFile : deletedClassFiles) {
      String removedClassName = cache.getClassNameFromClassPath(deletedFile);

      if (removedClassName != null) {
        String sourcePath = cache.getSourcePathFromClassName(removedClassName);

        if (sourcePath != null) {
          File file = new File(sourcePath);

          if (!file.exists()) {
            log.debug("source file deleted after the proc run {}", sourcePath);
            deletedSources.add(sourcePath);
          } else {
            changedSourceFiles.add(file);
            log.debug("adding source for deleted class file for possible recompilation {}", sourcePath);
          }
        }
      }
    }

    // proc output folder is scanned for changed files; those with changed
    // timestamps or contents are copied to the real proc output
    File procOutputFolder = input.getProcOutput();

    Set<String> tmpProcSources = new HashSet<>();
    // Fills tmpProcSources with every generated source now present.
    Map<FileChangeHandler.FileChangeType, Set<File>> fileChangeToFiles = getChangedProcSources(procOutputFolder, tmpProcSources);

    Set<File> filesWithChangedTimestamps = fileChangeToFiles.getOrDefault(FileChangeHandler.FileChangeType.TIMESTAMP_CHANGE, new HashSet<>());
    Set<File> filesWithChangedContents = fileChangeToFiles.getOrDefault(FileChangeHandler.FileChangeType.CONTENT_CHANGE, new HashSet<>());
    Set<File> filesWithTimestampAndContentChanges = new HashSet<>(filesWithChangedTimestamps);
    filesWithTimestampAndContentChanges.addAll(filesWithChangedContents);

    // Timestamp-only changes are copied to the real proc output too, but only content changes mark
    // a generated source for recompilation.
    syncProcOutputs(input, filesWithTimestampAndContentChanges);

    // Generated sources whose content changed are treated as changed sources.
    changedSourceFiles.addAll(filesWithChangedContents);

    log.debug("Changed source files: {}", changedSourceFiles);

    // Generated sources present before the run but missing now become deleted sources, and
    // procSources is replaced by the current list.
    Set<String> removedProcSources = new HashSet<>(this.procSources);
    this.procSources = new HashSet<>(tmpProcSources);

    removedProcSources.removeAll(tmpProcSources);

    deletedSources.addAll(removedProcSources);

    Set<String> changedSourcePaths = new HashSet<>();

    for (File file : changedSourceFiles) {
      changedSourcePaths.add(file.getAbsolutePath());
    }

    // Class files of changed sources are wiped, with restore copies stashed, before javac runs;
    // deleted sources are wiped with the flag set to true.
    for (String file : changedSourcePaths) {
      dependencyPlugin.wipeClassFilesForSource(file, false, input.getClassesRestoreDir().toPath(), alienClassFingerPrints);
    }


    for (String file : deletedSources) {
      this.dependencyPlugin.wipeClassFilesForSource(file, true, input.getClassesRestoreDir().toPath(), alienClassFingerPrints);
    }

    // Only changed files that still exist are compiled.
    for (File changedFile : changedSourceFiles) {
      if (changedFile.exists())
        toCompile.add(changedFile.getAbsolutePath());
    }

    if (!toCompile.isEmpty()) {
      recompileClasses(input, toCompile);
    }

    // Generated sources are taken out again, so runPostCompilation gets hand-written and generated
    // sources as separate sets.
    changedSourceFiles.removeAll(filesWithChangedContents);

    runPostCompilation(input, changedSourceFiles, filesWithChangedContents, toCompile, extraSourcesToCompile);
  }

  /**
   * Lists every generated .java file under the folder, adds its absolute path to tmpProcSources,
   * and groups the files by fingerprint change type. An empty map comes back when the folder is
   * missing.
   */
  private Map<FileChangeHandler.FileChangeType, Set<File>> getChangedProcSources(File procOutputFolder, Set<String> tmpProcSources) {
    HashSet<File> procSourceFiles = new HashSet<>();

    if (procOutputFolder.exists()) {
      Iterator<File> files = FileUtils.iterateFiles(procOutputFolder, new String[]{"java"}, true);

      while (files.hasNext()) {
        File next = files.next();
        tmpProcSources.add(next.getAbsolutePath());
        procSourceFiles.add(next);
      }
    }

    return changedSources(procSourceFiles, false);
  }

  /**
   * Replaces the restore copy with the current proc output. The proc output must exist, which
   * compile ensures by creating it.
   */
  private void takeProcOutputSnapshot(CompilerInput input) throws IOException {
    File restoreProc = input.getRestoreProc();

    if (restoreProc.exists()) {
      FileUtils.cleanDirectory(restoreProc);
    }

    FileUtils.copyDirectory(input.getProcOutput(), restoreProc);
  }

  /**
   * Compares the class files in the classes output with the alien fingerprints. Externally changed
   * or removed classes mark their sources for recompilation, and class files the cache has never
   * seen are parsed. Returns true only when such a change traces back to a generated source.
   */
  private boolean checkForAlienModifications(CompilerInput input) throws IOException {
    log.debug("Checking for external modifications to {}", input.getClassesOutput());
    this.alienModifications = new HashSet<>();

    if (this.alienClassFingerPrints != null) {
      Set<String> previouslyUnseenClassFiles = new HashSet<>();
      // Synchronized sets, because the per-file check below runs on a parallel stream. Removed
      // files start as every stored path and are struck off as each file is found.
      final Set<String> removedClassFiles = Collections.synchronizedSet(new HashSet<>(alienClassFingerPrints.getStoredFiles()));
      final Set<String> changedClassFiles = Collections.synchronizedSet(new HashSet<>());

      Collection<File> classes = FileUtils.listFiles(input.getClassesOutput(), new String[]{"class"}, true);

      classes.parallelStream().forEach(new Consumer<File>() {
        @Override
        public void accept(File file) {
          if (file.isFile()) {
            removedClassFiles.remove(file.getAbsolutePath());

            if (FileChangeHandler.FileChangeType.CONTENT_CHANGE.equals(alienClassFingerPrints.fileChangedType(file.toPath(), false)))
              changedClassFiles.add(file.getAbsolutePath());
          }
        }
      });

      // A class file that disappeared is handled like a changed one.
      changedClassFiles.addAll(removedClassFiles);

      if (!changedClassFiles.isEmpty()) {
        for (String path : changedClassFiles) {
          String className = cache.getClassNameFromClassPath(path);

          if (className != null) {
            String sourcePath = cache.getSourcePathFromClassName(className);

            if (sourcePath != null) {
              File sourceFile = new File(sourcePath);

              if (sourceFile.exists()) {
                log.debug("found externally modified class file {}. Marking source {} for recompilation.", path, sourcePath);

                // A generated source behind the change forces a fresh build.
                if (sourceFile.toPath().startsWith(input.getProcOutput().toPath())) {
                  return true;
                }

                alienModifications.add(sourceFile.getAbsolutePath());
              } else {
                log.debug("Tracked generated class {} changed, but source doesn't exist any more", path);
                // The source is gone, so the stale class file is deleted instead of being
                // recompiled.
                Files.deleteIfExists(Paths.get(path));
              }
            }
          } else {
            // Only paths ending in .class are treated as new class files; other unmapped paths are
            // ignored.
            if (path.endsWith(".class")) {
              log.debug("Found previously unseen classfile {}", path);
              previouslyUnseenClassFiles.add(path);
            }
          }
        }

        // New class files are parsed inside a transaction on the post plugins only. An IOException
        // or RuntimeException rolls them back and is rethrown.
        if (!previouslyUnseenClassFiles.isEmpty()) {
          for (Plugin plugin : this.postPlugins) {
            plugin.setupTransaction();
          }

          try {
            for (String path : previouslyUnseenClassFiles) {
              File classFile = new File(path);
              parseBytecodeInitial(classFile, FileUtils.readFileToByteArray(classFile));
            }
          } catch (Throwable t) {
            for (Plugin plugin : this.postPlugins) {
              plugin.rollBack();
            }

            if (t instanceof IOException)
              throw (IOException) t;

            if (t instanceof RuntimeException)
              throw (RuntimeException) t;
          }

          for (Plugin plugin : this.postPlugins) {
            plugin.commit();
          }
        }

        // Every other outcome leaves the build incremental.
        return false;
      }
    }

    return false;
  }

  /**
   * Runs the pre plugins over changed sources, widens them to all classes the activated plugins
   * need reprocessed, wipes the stale generated outputs, and runs javac with processors only.
   * Returns the wiped class files; with -proc:none set nothing is wiped and the set is empty.
   */
  private Set<String> runProcOnly(CompilerInput input, Set<File> changedSourceFiles, Set<String> deletedSources) throws IOException {
    log.debug("Running pre-analysis");

    // Each pre plugin is told which sources changed before they are parsed.
    for (AnnotationProcessorPlugin prePlugin : this.prePlugins) {
      prePlugin.unmarkChangedSource(changedSourceFiles);
    }

    // R.java files are left out of the modified source files
    Set<File> modifiedSourceFiles = new HashSet<>(changedSourceFiles);

    for (String deleted : deletedSources) {
      modifiedSourceFiles.add(new File(deleted));
    }

    Iterator<File> it = modifiedSourceFiles.iterator();
    while (it.hasNext()){
      File file = it.next();
      if(file.getName().equals("R.java")){
        it.remove();
      }
    }
    List<JavaSourceFile> changedSources = new ArrayList<>(changedSourceFiles.size());

    // Parse failures fall back to compiling that one file with javac, as in initialPostParse.
    for (File sourceFile : changedSourceFiles) {
      try {
        JavaSourceFile parsedJavaSource = parseJavaSource(sourceFile, input.getSourceEncoding(), false);
        changedSources.add(parsedJavaSource);
      } catch (Exception e) {
        Javac.compile(JavacInvoke.forIncrementalCompile(
          input,
          Collections.singletonList(sourceFile.getAbsolutePath())
        ));
      }
    }

    TypeResolver resolver = new TypeResolver(cache);
    ClassNodeUpdater.updateClassNodes(changedSources, cache, resolver);

    // Pre-compilation visit: pre plugins act both as source visitors and as class-info visitors,
    // and no fingerprint is recorded.
    for (JavaSourceFile source : changedSources) {
      visitJavaSource(source, this.prePlugins, this.prePlugins, true, resolver);
    }

    List<AnnotationProcessorPlugin> activatedPlugins = new ArrayList<>();

    for (AnnotationProcessorPlugin prePlugin : this.prePlugins) {
      if (prePlugin.isActivated()) {
        activatedPlugins.add(prePlugin);
      }
    }

    // With annotation processing turned off there is no processor run and no wiping.
    if (isProcOnlyRun(input.getJavacOptions())) {
      return Collections.emptySet();
    }

    Set<String> procDeps = new HashSet<>();

    if (!activatedPlugins.isEmpty()) {
      log.debug("Following preproc plugins activated: {}", activatedPlugins);

      Set<String> currentRecompileDeps = new HashSet<>();

      // The dependency search starts from the classes declared in the changed sources.
      for (File changed : changedSourceFiles) {
        String className = this.cache.getClassNameFromJavaSourcePath(changed.getAbsolutePath());

        if (className != null) {
          currentRecompileDeps.add(className);
        }
      }

      int currentSize;

      // Fixed point: each round asks every activated plugin for extra classes, and it stops when a
      // round adds nothing. Example: {A} grows to {A, B}, the next round adds nothing, and the
      // loop ends with two classes.
      do {
        currentSize = currentRecompileDeps.size();

        for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
          Set<String> pluginExtraDeps = prePlugin.getExtraClassesToRecompile(currentRecompileDeps);
          currentRecompileDeps.addAll(pluginExtraDeps);
        }

        log.debug("Extra deps {}", currentRecompileDeps.size() - currentSize);
      } while (currentSize != currentRecompileDeps.size());

      // Classes without a known source, or whose source no longer exists, are dropped.
      for (String className : currentRecompileDeps) {
        String dep = this.cache.getSourcePathFromClassName(className);

        if (dep == null) {
          if (input.isTraceLogging())
            log.debug("Got a null source file for className={}", className);

          continue;
        }

        File file = new File(dep);

        if (file.exists())
          procDeps.add(dep);
      }

    } else {
      log.debug("No preproc plugins activated");
    }

    Set<String> deletedClassFiles;

    // Files needing a processor run are the deleted sources plus the dependency sources; each
    // activated plugin returns delete specs for them.
    if (!procDeps.isEmpty()) {
      HashSet<File> needProcRun = new HashSet<>();

      for (String deleted : deletedSources) {
        needProcRun.add(new File(deleted));
      }

      for (String source : procDeps) {
        needProcRun.add(new File(source));
      }

      List<DeleteSpec> deleteSpecs = new ArrayList<>();

      for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
        deleteSpecs.addAll(prePlugin.getFilesToDelete(needProcRun));
      }

      // Wiping removes the generated sources and class files named by the specs and returns the
      // class files that were removed.
      deletedClassFiles = WipeUtil.wipeAllBySpecs(deleteSpecs, input.getProcOutput().toPath(), input.getRealProcOutput().toPath(), input.getClassesOutput().toPath(), false);

      // Sources under the proc output are dropped from the javac input, since the processor run
      // creates them again.
      Iterator<String> iterator = procDeps.iterator();

      while (iterator.hasNext()) {
        String path = iterator.next();

        Path p = Paths.get(path);
        Path procOutput = input.getProcOutput().toPath();

        if (p.startsWith(procOutput)) {
          iterator.remove();
        }
      }

      List<AnnotationProcessorType> activatedTypes = new ArrayList<>();

      for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
        activatedTypes.add(prePlugin.getType());
      }

      // Alien-modified sources join the processor run.
      procDeps.addAll(alienModifications);

      executeProcOnly(input, activatedTypes, procDeps);
    } else {
      // With no dependencies, only the outputs of deleted sources are wiped.
      HashSet<File> staleSources = new HashSet<>();

      for (String deleted : deletedSources) {
        staleSources.add(new File(deleted));
      }

      List<DeleteSpec> deleteSpecs = new ArrayList<>();

      for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
        deleteSpecs.addAll(prePlugin.getFilesToDelete(staleSources));
      }

      deletedClassFiles = WipeUtil.wipeAllBySpecs(deleteSpecs, input.getProcOutput().toPath(), input.getRealProcOutput().toPath(), input.getClassesOutput().toPath(), false);
    }

    return deletedClassFiles;
  }

  /**
   * Returns true when any option is exactly "-proc:none".
   */
  private boolean isProcOnlyRun(List<String> javacOptions) {
    for (Object option : javacOptions) {
      if (option.toString().equals("-proc:none")) {
        return true;
      }
    }

    return false;
  }

  /**
   * After compiling, parses the changed bytecode and sources with the post plugins, gathers the
   * classes they ask to recompile, drops classes whose sources have gone, and recompiles the rest.
   * That is done directly or after an extra processor run, which recurses through
   * recompileAfterProcRun.
   */
  private void runPostCompilation(CompilerInput input, Set<File> changedSources, Set<File> changedAptSources, Set<String> alreadyCompiledSources, Set<String> extraSourcesToCompile) throws IOException {
    long start = System.currentTimeMillis();
    Set<String> recompileDeps = new HashSet<>();
    Set<String> alreadyRecompiledClasses = new HashSet<>();

    // The secondary output comes first and the classes output is removed, so the freshly compiled
    // class files are the ones read.
    List<File> cp = new ArrayList<>(input.getClassPath().size() + 1);
    cp.add(input.getSecondaryOutputDir());
    cp.addAll(input.getClassPath());
    cp.remove(input.getClassesOutput());

    incrementallyParseBytecode(cp, input, alreadyRecompiledClasses);

    log.debug("Parsed classes in {} ms", System.currentTimeMillis() - start);
    start = System.currentTimeMillis();

    // Hand-written sources go through the post-source plugins; generated sources go through
    // visitAptJavaSource.
    incrementallyParseJavaSource(changedSources, changedAptSources, this.postSourcePlugins, false, input.getSourceEncoding());
    log.debug("Parsed sources in {} ms", System.currentTimeMillis() - start);

    Map<String, String> toRemove = new HashMap<>();
    Set<String> recompileGroup = new HashSet<>();

    // Each class is resolved to its source path. Existing sources are recompiled, and classes
    // whose source has vanished are collected for removal.
    for (IncrementalCompilerPlugin plugin : this.postPlugins) {
      Set<String> pluginGroup = plugin.getClassesToRecompile();
      recompileGroup.addAll(pluginGroup);

      for (String className : pluginGroup) {
        if (className == null) {
          if (input.isTraceLogging())
            log.debug("Got a null className from plugin={}!", plugin.getId());

          continue;
        }

        String dep = this.cache.getSourcePathFromClassName(className);

        if (dep == null) {
          if (input.isTraceLogging())
            log.debug("Got a null source file for className={} (plugin={})", className, plugin.getId());

          continue;
        }

        File file = new File(dep);

        if (file.exists()) {
          recompileDeps.add(dep);
        } else {
          toRemove.put(className, dep);
        }
      }
    }

    // For each class whose source is gone, the source fingerprint is dropped, every plugin hears
    // about each class of that source, and the class node is removed from the cache.
    for (Map.Entry<String, String> entry : toRemove.entrySet()) {
      log.debug("Removing fingerprint {}", entry.getKey());
      this.reloadSrcFingerPrints.removeFingerPrint(entry.getValue());

      for (Plugin plugin : plugins) {
        for (String className : cache.getClassNamesFromSourcePath(entry.getValue())) {
          plugin.classNameRemoved(className);
        }
      }

      this.cache.removeClassNode(entry.getKey());
    }

    // Inner classes parsed in this build can pull in the sources of their inner superclasses.
    checkForInnerRecompilation(alreadyRecompiledClasses, input, recompileDeps);

    log.debug("extra deps to possibly compile from previous phase {}", extraSourcesToCompile.size());

    recompileDeps.addAll(extraSourcesToCompile);

    log.debug("Total additional deps to compile: {}", recompileDeps.size());

    // Inner-class dependencies are added for every class of each dependency source.
    if (!recompileDeps.isEmpty()) {
      Set<String> copy = new HashSet<>(recompileDeps);

      copy.addAll(recompileDeps);

      for (String dep : copy) {
        Set<String> classNames = this.cache.getClassNamesFromSourcePath(dep);

        if (classNames != null) {
          checkForInnerRecompilation(classNames, input, recompileDeps);
        }
      }

      // Sources already compiled in this build are not compiled again.
      recompileDeps.removeAll(alreadyCompiledSources);

      if (!recompileDeps.isEmpty()) {
        // Plugin-requested classes, minus those from sources already compiled, are what the pre
        // plugins judge for an extra processor run. A null class name is removed from the set.
        Set<String> notAlreadyCompiledClasses = new HashSet<>(recompileGroup);

        for (String source : alreadyCompiledSources) {
          Set<String> classes = this.cache.getClassNamesFromSourcePath(source);

          if (classes != null) {
            notAlreadyCompiledClasses.removeAll(classes);
          }
        }

        notAlreadyCompiledClasses.remove(null);

        List<AnnotationProcessorPlugin> extraRun = new ArrayList<>();

        for (AnnotationProcessorPlugin prePlugin : this.prePlugins) {
          if (prePlugin.needExtraProcRun(notAlreadyCompiledClasses)) {
            extraRun.add(prePlugin);
          }
        }

        // An extra processor run goes through recompileAfterProcRun, which compiles recompileDeps
        // as extra sources after handling the wiped class files; otherwise the dependencies are
        // compiled directly.
        if (!extraRun.isEmpty()) {
          log.debug("need to do extra explicit proc run");
          Set<String> deletedClassFiles = doExtraProcRun(extraRun, notAlreadyCompiledClasses);
          recompileAfterProcRun(input, new HashSet<>(), new HashSet<>(), deletedClassFiles, recompileDeps);
        } else {
          recompileClasses(input, recompileDeps);
        }
      }
    }
  }

  /**
   * Runs the processors again for the given plugins. Sources come from the plugins' own
   * fixed-point search, starting from an empty set. Outputs named by both delete-spec calls are
   * wiped, and changed generated sources are parsed into the cache. Returns the wiped class files.
   */
  private Set<String> doExtraProcRun(List<AnnotationProcessorPlugin> activatedPlugins, Set<String> potentialRecompile) {
    log.debug("Following preproc plugins activated: {}", activatedPlugins);

    Set<String> deletedClassFiles = new HashSet<>();
    Set<String> currentRecompileDeps = new HashSet<>();
    Set<String> procDeps = new HashSet<>();

    int currentSize;

    // The first round passes an empty set, so each plugin starts from its own state; rounds repeat
    // until no new class names appear.
    do {
      currentSize = currentRecompileDeps.size();

      for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
        Set<String> pluginExtraDeps = prePlugin.getClassesToRecompileForExtraProcRun(currentRecompileDeps);
        currentRecompileDeps.addAll(pluginExtraDeps);
      }

      log.debug("Extra proc run deps {}", currentRecompileDeps.size() - currentSize);
    } while (currentSize != currentRecompileDeps.size());

    for (String className : currentRecompileDeps) {
      String dep = this.cache.getSourcePathFromClassName(className);

      if (dep == null) {
        if (input.isTraceLogging())
          log.debug("Got a null source file for className={}", className);

        continue;
      }

      File file = new File(dep);

      if (file.exists())
        procDeps.add(dep);
    }

    if (!procDeps.isEmpty()) {
      Set<File> needProcRun = new HashSet<>();

      for (String source : procDeps) {
        needProcRun.add(new File(source));
      }

      List<DeleteSpec> deleteSpecs = new ArrayList<>();

      for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
        deleteSpecs.addAll(prePlugin.getFilesToDelete(needProcRun));
      }

      // Extra delete specs come from the classes that may be recompiled, on top of the specs for
      // the sources being reprocessed.
      for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
        deleteSpecs.addAll(prePlugin.getExtraClassesToDelete(potentialRecompile));
      }

      // Wiped with the flag set to true, unlike the first processor run.
      deletedClassFiles = WipeUtil.wipeAllBySpecs(deleteSpecs, input.getProcOutput().toPath(), input.getRealProcOutput().toPath(), input.getClassesOutput().toPath(), true);

      Iterator<String> iterator = procDeps.iterator();

      while (iterator.hasNext()) {
        String path = iterator.next();

        Path p = Paths.get(path);
        Path procOutput = input.getProcOutput().toPath();

        if (p.startsWith(procOutput)) {
          iterator.remove();
        }
      }
      
      List<AnnotationProcessorType> activatedTypes = new ArrayList<>();

      for (AnnotationProcessorPlugin prePlugin : activatedPlugins) {
        activatedTypes.add(prePlugin.getType());
      }
      
      // Generated sources are dropped from the inputs first, as in runProcOnly.
      executeReProcOnly(input, activatedTypes, procDeps);

      // A throwaway set is passed, so procSources is only updated later by recompileAfterProcRun.
      Map<FileChangeHandler.FileChangeType, Set<File>> changedProcSources = getChangedProcSources(input.getProcOutput(), new HashSet<>());

      parseProcSources(changedProcSources);
    }

    return deletedClassFiles;
  }

  /**
   * Parses generated sources whose content changed and updates their class nodes. Files that fail
   * to parse are compiled on their own instead.
   */
  private void parseProcSources(Map<FileChangeHandler.FileChangeType, Set<File>> changedProcSources) {
    List<JavaSourceFile> sourceFiles = new ArrayList<>();

    for (Map.Entry<FileChangeHandler.FileChangeType, Set<File>> entry : changedProcSources.entrySet()) {
      FileChangeHandler.FileChangeType type = entry.getKey();

      if (type == FileChangeHandler.FileChangeType.CONTENT_CHANGE) {
        Set<File> changedFiles = entry.getValue();

        for (File sourceFile : changedFiles) {
          try {
            JavaSourceFile parsedJavaSource = parseJavaSource(sourceFile, input.getSourceEncoding(), false);
            sourceFiles.add(parsedJavaSource);
          } catch (Exception e) {
            Javac.compile(JavacInvoke.forIncrementalCompile(
              input,
              Collections.singletonList(sourceFile.getAbsolutePath())
            ));
          }
        }
      }
    }

    ClassNodeUpdater.updateClassNodes(sourceFiles, this.cache, new TypeResolver(cache));
  }

  /**
   * For each inner class that has a class node and a known source, walks the superclass chain
   * while the supers are inner too. Each step adds both the class's source and the super's source.
   * Example: Outer$B extends Outer$A extends Base adds the sources of Outer$B and Outer$A, then
   * stops at Base.
   */
  private void checkForInnerRecompilation(Set<String> classNames, CompilerInput input, Set<String> recompileDeps) {
    for (String name : classNames) {
      if (isInner(name)) {
        ClassNode node = this.cache.getClassNode(name);

        if (node != null) {
          String sourcePath = this.cache.getSourcePathFromClassName(name);

          if (sourcePath == null) {
            if (input.isTraceLogging())
              log.debug("Source path for {} is null, skipping...", name);

            continue;
          }

          ClassNode superNode = node.getSuperNode();

          // The walk ends at the first super that is not inner or has no known source.
          while (superNode != null) {
            if (!isInner(superNode.getName())) {
              break;
            }

            String superName = superNode.getName();
            String superSourcePath = this.cache.getSourcePathFromClassName(superName);

            if (superSourcePath == null) {
              if (input.isTraceLogging())
                log.debug("Source path for super class {} is null, skipping...", superName);

              break;
            }

            log.debug("adding inner class dep: {} based on {}", superSourcePath, superName);

            // Adding to a set keeps repeated sources to a single entry.
            recompileDeps.add(sourcePath);
            recompileDeps.add(superSourcePath);

            superNode = superNode.getSuperNode();
          }
        }
      }
    }
  }
  
  /**
   * Runs the initial javac build with processors. The proc directories are swapped back in
   * finally, so a javac failure does not leave the swapped layout behind.
   */
  private void executeFullCompilation(CompilerInput input, Collection<String> sourceFiles) {
    long start = System.currentTimeMillis();
    moveProcSourcesBeforeProcRun(input);

    try {
      Javac.compile(JavacInvoke.forInitialCompile(
        input, sourceFiles
      ));
    } finally {
      moveProcSourcesAfterProcRun(input);
    }

    log.debug("Initial compilation: {}", System.currentTimeMillis() - start);
  }

  /**
   * Processor-only javac run limited to the activated processor types, wrapped in the same proc
   * directory swap.
   */
  private void executeProcOnly(CompilerInput input, List<AnnotationProcessorType> activatedProcessors, Collection<String> sourceFiles) {
    long start = System.currentTimeMillis();

    moveProcSourcesBeforeProcRun(input);

    try {
      Javac.compile(JavacInvoke.forIncrementalProcess(
        input,
        activatedProcessors,
        sourceFiles
      ));
    } finally {
      moveProcSourcesAfterProcRun(input);
    }

    log.debug("Proc run: {}", System.currentTimeMillis() - start);
  }

  /**
   * Reprocessing run for the extra processor pass, wrapped in the same proc directory swap.
   */
  private void executeReProcOnly(CompilerInput input, List<AnnotationProcessorType> activatedProcessors, Collection<String> sourceFiles) {
    long start = System.currentTimeMillis();

    moveProcSourcesBeforeProcRun(input);

    try {
      Javac.compile(JavacInvoke.forIncrementalReProcess(
              input,
              activatedProcessors,
              sourceFiles
      ));
    } finally {
      moveProcSourcesAfterProcRun(input);
    }

    log.debug("Re-proc run: {}", System.currentTimeMillis() - start);
  }

  /**
   * Plain recompilation with no proc directory swap.
   */
  private void recompileClasses(CompilerInput input, Collection<String> sourceFiles) {
    long start = System.currentTimeMillis();
    
    Javac.compile(JavacInvoke.forIncrementalCompile(
      input, sourceFiles
    ));

    log.debug("Recompile: {}", System.currentTimeMillis() - start);
  }

  /**
   * Initial parse: fingerprints classpath jars, parses reloadable jars and every class directory,
   * then visits input sources with the pre and post-source plugins and generated sources through
   * the APT visitor.
   */
  private void doParse(Set<File> sourceFiles, Set<File> inputSourceFiles, List<File> classPath, Set<File> reloadableClassPath, Charset encoding) throws IOException {
    Set<File> toScan = new HashSet<>();
    Set<File> jarsToScan = new HashSet<>();

    for(File path : classPath) {
      if (path.isDirectory()) {
        toScan.add(path);
      } else if (path.getAbsolutePath().endsWith(".jar") && !isSystemLib(path)) {
        if (!path.exists()) {
          log.debug("jar file on cp does not exist. Ignoring.");
          continue;
        }

        // Every existing non-system jar is fingerprinted, reloadable or not, so later builds can
        // detect changes in either kind.
        jarFingerPrints.addFingerPrint(path.toPath());

        // Only reloadable jars have their classes parsed.
        if (reloadableClassPath.contains(path)) {
          jarsToScan.add(path);
        }
      }
    }

    long start = System.currentTimeMillis();

    // Jar entries are parsed from bytes with no file, so they get no fingerprint and no
    // class-to-path mapping.
    for (File path : jarsToScan) {
      try (final JarFile jar = new JarFile(path)) {
        Enumeration<JarEntry> entries = jar.entries();

        while (entries.hasMoreElements()) {
          JarEntry jarEntry = entries.nextElement();

          if (!jarEntry.isDirectory() && jarEntry.getName().endsWith(".class")) {
            try (InputStream is = jar.getInputStream(jarEntry)) {
              byte[] bytes = IOUtils.toByteArray(is);
              parseBytecodeInitial(null, bytes);
            }
          }
        }
      }
    }

    log.debug("Parsing jars took {}ms", System.currentTimeMillis() - start);
    start = System.currentTimeMillis();

    // Class files in directories are parsed from their files, which records their fingerprints.
    for (File path : toScan) {
      Iterator<File> files = FileUtils.iterateFiles(path, new String[] {"class"}, true);

      while (files.hasNext()) {
        File f = files.next();

        if (f.isFile()) {
          parseBytecodeInitial(f, null);
        }
      }
    }

    log.debug("parsing classes took {}ms", System.currentTimeMillis() - start);
    start = System.currentTimeMillis();

    // Input sources use the pre plugins as class-info visitors and the post-source plus pre
    // plugins as source visitors.
    for(File source : inputSourceFiles) {
      if (JavaSourceFile.shouldParse(source)) {
        JavaSourceFile parsedSource = parseJavaSource(source, encoding, true);

        List<Plugin> runPlugins = new ArrayList<>();
        runPlugins.addAll(postSourcePlugins);
        runPlugins.addAll(prePlugins);

        visitJavaSource(parsedSource, prePlugins, runPlugins, false, new TypeResolver(cache));
      }
    }

    // Generated sources are the parsed set minus the input sources.
    Set<File> aptSources = new HashSet<>(sourceFiles);
    aptSources.removeAll(inputSourceFiles);

    for (File source : aptSources) {
      if (JavaSourceFile.shouldParse(source)) {
        JavaSourceFile parsedSource = parseJavaSource(source, encoding, true);
        visitAptJavaSource(parsedSource, false, new TypeResolver(cache));
      }
    }

    log.debug("parsing sources took {}ms", System.currentTimeMillis() - start);
  }
  
  /**
   * Parses a class header into the cache and plugins. With a file, the bytes are read from disk
   * and fingerprinted; without one, the given bytes are used. IOExceptions are only warned about;
   * any other exception is rethrown unchecked.
   */
  private void parseBytecodeInitial(File file, byte[] bytes) {
    try {
      if (file != null) {
        bytes = FileUtils.readFileToByteArray(file);
        // The fingerprint is recorded before parsing, so it is kept even if parsing then fails.
        reloadClassFingerPrints.addFingerPrint(file.toPath());
      }
      
      ClassReader cr = new ClassReader(bytes);   
      String className = cr.getClassName().replace('/', '.');
      
      // java.lang.Object is the root and needs no node.
      if ("java.lang.Object".equals(className)) return;

      if (file != null) {
        this.cache.addClassPathFromClassName(className, file);
      }
      
      String superName = cr.getSuperName();
      
      if (superName != null) {
        superName = superName.replace('/', '.');
      } else {
        // A missing superclass is recorded as java.lang.Object.
        superName = "java.lang.Object";
        log.warn("Super name of {} is null, assuming java.lang.Object", className);
      }
      
      String[] interfaces = cr.getInterfaces();
      
      for (int i = 0; i < interfaces.length; i++) {
        interfaces[i] = interfaces[i].replace('/', '.');
      }
      
      this.cache.updateClassNode(className, superName, interfaces);

      // The dependency plugin gets the constant pool before the plugin visitors run.
      ConstantPoolReader.readConstantPool(cr, this.dependencyPlugin);
      ClassVisitor cv = chainBytecodePluginVisitors(null, className, this.postPlugins);
      
      // With code and frames skipped, visitors see class structure, fields, methods and
      // annotations but not method bodies.
      cr.accept(cv, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
    } catch (IOException ex) {
      log.warn("IOException when parsing bytecode of {}", file);
    } catch (final Exception ex) {
      log.warn("Failed when parsing bytecode of {}", file);
      throw new RuntimeException(ex);
    }
  }  
  
  /**
   * Parses a source with JavaParser, using the given encoding or none if it is null. Parse
   * failures are logged and thrown as IllegalStateException; an IOException from opening or
   * closing the file is thrown as RuntimeException.
   */
  private JavaSourceFile parseJavaSource(File sourceFile, Charset encoding, boolean logError) {
    try  { 
      FileInputStream in = new FileInputStream(sourceFile);

      try {
        BufferedInputStream bufIn = new BufferedInputStream(in);

        try {
          // A null encoding calls the overload without an encoding argument.
          if (encoding == null) {
            return new JavaSourceFile(sourceFile, JavaParser.parse(bufIn));
          }

          return new JavaSourceFile(sourceFile, JavaParser.parse(bufIn, encoding.name()));
        } finally {
          bufIn.close();
        }
      } catch (ParseException pe) {
        // With logError false, the source context is logged only for the lambda case below.
        if (logError) {
          logParserError(sourceFile, pe, encoding);
        }

        if (pe.getMessage() != null && pe.getMessage().contains("Failed to parse lambda expression!")) {
          log.warn("ERROR: Failure in parsing a lambda expression. Please send in the logs via Tools -> JRebel for Android -> Submit a support ticket");
          log.warn("ERROR: It would be a great help if you could also send the offending source file {} or just the snippets containing lambda expressions to support@vendor.example. Thanks!", sourceFile.getAbsolutePath());

          if (!logError) {
            logParserError(sourceFile, pe, encoding);
          }
        } else {
          log.warn("ERROR: Failure in parsing source file {}.", sourceFile.getAbsolutePath());
          log.warn("ERROR: Please send in the logs via Tools -> JRebel for Android -> Submit a support ticket");
        }

        // Thrown from a catch block, so the catch (Throwable) beside it does not catch it again.
        throw new IllegalStateException("failed to parse " + sourceFile.getAbsolutePath(), pe);
      } catch (Throwable t) {
        log.warn("ERROR: Failure in parsing source file {}.", sourceFile.getAbsolutePath());
        log.warn("ERROR: It would be a great help if you could also send in the offending source file to support@vendor.example. Thanks!");
        log.warn("ERROR: Please also send in the logs via Tools -> JRebel for Android -> Submit a support ticket");
        throw new IllegalStateException("failed to parse " + sourceFile.getAbsolutePath(), t);
      } finally {
        in.close();
      }
    } catch (IOException ioe) {
      // Only an IOException from opening or closing the stream reaches this point; IOExceptions
      // from the inner block were already turned into IllegalStateException.
      throw new RuntimeException(ioe);
    }
  }


  /**
   * Visits a generated source: the post plugins act as source visitors, and the pre plugins' APT
   * class-info visitors see each declared class. The source is mapped to its class names, and
   * classes no longer present are reported as removed.
   */
  private void visitAptJavaSource(JavaSourceFile source, boolean preCompilation, TypeResolver resolver) {
    if (!preCompilation)
      this.reloadSrcFingerPrints.addFingerPrint(source.getLocation().toPath());

    try {
      String topLevelClassName = AstUtils.getTopLevelClassName(source.getAST());

      // A source with no top-level class is skipped, though its fingerprint is still recorded.
      if (topLevelClassName == null) {
        return;
      }

      List<PluginAdapter> visitors = new ArrayList<>(createPluginSourceVisitors(postPlugins, resolver, topLevelClassName));
      JavaSourceInfoCollector javaSourceInfoCollector = new JavaSourceInfoCollector(resolver);
      visitors.add(javaSourceInfoCollector);

      PluginAdapter multiVisitor = PluginMultiVisitor.of(visitors);
      final PrimaryVisitor pv = new PrimaryVisitor(multiVisitor);

      multiVisitor.preProcess(source.getLocation());
      pv.visit(source.getAST(), null);
      multiVisitor.postProcess(source.getLocation());

      // Class names recorded for this source earlier; the ones not found again are treated as
      // removed.
      Set<String> previousClassNames = new HashSet<>(this.cache.getClassNamesFromSourcePath(source.getLocation().getAbsolutePath()));

      for (JavaSourceInfoCollector.ClassInfoWrapper wrapper : javaSourceInfoCollector.getAllClassInfos()) {
        // Each visitor gets the class info, then every field, method and constructor; postProcess
        // runs only after all visitors have seen the class.
        Collection<ClassInfoVisitor> pluginClassInfoVisitors = createAptClassInfoVisitors(prePlugins, wrapper.classInfo.getClassName());
        previousClassNames.remove(wrapper.classInfo.getClassName());

        for (ClassInfoVisitor visitor : pluginClassInfoVisitors) {
          visitor.visitClassInfo(wrapper.classInfo);

          for (JavaParserFieldInfo fi : wrapper.fieldInfos) {
            visitor.visitFieldInfo(fi);
          }

          for (JavaParserMethodInfo mi : wrapper.methodInfos) {
            visitor.visitMethodInfo(mi);
          }

          for (JavaParserConstructorInfo ci : wrapper.constructorInfos) {
            visitor.visitConstructorInfo(ci);
          }
        }

        for (ClassInfoVisitor visitor : pluginClassInfoVisitors) {
          visitor.postProcess();
        }
        
        this.cache.addJavaSourcePathToClassName(source.getLocation().getAbsolutePath(), wrapper.classInfo.getClassName());
      }

      // Names left in the set no longer exist in the source.
      handleRemovedClasses(previousClassNames);
    } catch (Exception ex) {
      log.debug("failed source parsing of {}", source.getLocation());
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Tells every pre plugin about each removed named class. Anonymous, local, lambda and builder
   * classes are skipped.
   */
  private void handleRemovedClasses(Set<String> previousClassNames) {
    if (!previousClassNames.isEmpty()) {
      for (String className : previousClassNames) {
        if (!isAnnonomousOrLocalInner(className)) {
          for (Plugin plugin : prePlugins) {
            log.debug("found removed nested class {}", className);
            plugin.classNameRemoved(className);
          }
        }
      }
    }
  }

  /**
   * Visits a hand-written source. The run plugins act as source visitors and the given pre plugins
   * as class-info visitors; an empty pre list gives class-name mapping only. Any failure is
   * rethrown as IllegalStateException.
   */
  private void visitJavaSource(JavaSourceFile source, List<AnnotationProcessorPlugin> prePlugins, List<? extends Plugin> runPlugins, boolean preCompilation, TypeResolver resolver) {
    if (!preCompilation)
      this.reloadSrcFingerPrints.addFingerPrint(source.getLocation().toPath());

    try {
      String topLevelClassName = AstUtils.getTopLevelClassName(source.getAST());
      
      if (topLevelClassName == null) {
        return;
      }
      
      List<PluginAdapter> visitors = createPluginSourceVisitors(runPlugins, resolver, topLevelClassName);
      JavaSourceInfoCollector javaSourceInfoCollector = new JavaSourceInfoCollector(resolver);
      
      // For R classes the info collector does not take part, so R classes get no class infos.
      if (!isRClass(topLevelClassName)) {
        visitors.add(javaSourceInfoCollector);  
      } else {
        // R classes are only mapped to their source path, not collected
        this.cache.addJavaSourcePathToClassName(source.getLocation().getAbsolutePath(), topLevelClassName);
      }
      
      PluginAdapter multiVisitor = PluginMultiVisitor.of(visitors);
      multiVisitor.preProcess(source.getLocation());

      final PrimaryVisitor pv = new PrimaryVisitor(multiVisitor);
      pv.visit(source.getAST(), null);

      multiVisitor.postProcess(source.getLocation());

      // Class names mapped to this source before; names not seen again count as removed.
      Set<String> previousClassNames = new HashSet<>(this.cache.getClassNamesFromSourcePath(source.getLocation().getAbsolutePath()));


      for (JavaSourceInfoCollector.ClassInfoWrapper wrapper : javaSourceInfoCollector.getAllClassInfos()) {
        previousClassNames.remove(wrapper.classInfo.getClassName());

        // Incremental parsing passes an empty list, so only the source-to-class mapping is
        // updated.
        if (!prePlugins.isEmpty()) {
          Collection<ClassInfoVisitor> pluginClassInfoVisitors = createClassInfoVisitors(prePlugins, wrapper.classInfo.getClassName());

          for (ClassInfoVisitor visitor : pluginClassInfoVisitors) {
            visitor.visitClassInfo(wrapper.classInfo);

            for (JavaParserFieldInfo fi : wrapper.fieldInfos) {
              visitor.visitFieldInfo(fi);
            }

            for (JavaParserMethodInfo mi : wrapper.methodInfos) {
              visitor.visitMethodInfo(mi);
            }

            for (JavaParserConstructorInfo ci : wrapper.constructorInfos) {
              visitor.visitConstructorInfo(ci);
            }
          }

          for (ClassInfoVisitor visitor : pluginClassInfoVisitors) {
            visitor.postProcess();
          }
        }

        this.cache.addJavaSourcePathToClassName(source.getLocation().getAbsolutePath(), wrapper.classInfo.getClassName());
      }

      // R sources are not checked for removed classes, because their class names were not
      // collected.
      if (!isRClass(topLevelClassName)) {
        handleRemovedClasses(previousClassNames);
      }
    } catch (Exception ex) {
      log.debug("failed source parsing of {}", source.getLocation());
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Matches a name segment that ends in "$", then 1 to 4 digits, then a tail without '/', '.' or
   * '$'. Example: "a.B$1" (anonymous) and "a.B$1Local" (local class) match; "a.B$Inner" does not,
   * because a digit must follow the '$'.
   */
  private static final Pattern ANON_LOCAL_CLASS_PATTERN = Pattern.compile("(.*[^$])\\$([0-9][0-9]?[0-9]?[0-9]?)([^/.$]*)");
  /**
   * The indexOf test skips the regex for names without '$'. Lambdas and fragment builders count as
   * well.
   */
  public static boolean isAnnonomousOrLocalInner(String name) {
    boolean maybeInner = name.indexOf('$') > -1 && ANON_LOCAL_CLASS_PATTERN.matcher(name).matches();
    return maybeInner || isLambda(name) || isAndroidAnnotationsFragmentBuilder(name);
  }

  public static boolean isLambda(String name) {
    return name.contains("$$Lambda$");
  }

  public static boolean isAndroidAnnotationsFragmentBuilder(String name) {
    return name.endsWith("_$FragmentBuilder_");
  }

  private void logParserError(File p, ParseException pe, Charset encoding) throws IOException {
    if (pe.currentToken != null && pe.currentToken.beginLine >= 0) {
      List<String> lines = FileUtils.readLines(p, encoding);
      // The window is clamped to the file, so start never drops below 0 and end never passes the
      // line count.
      int start = Math.max(pe.currentToken.beginLine - 3, 0);
      int end = Math.min(Math.max(pe.currentToken.endLine + 2, pe.currentToken.beginLine + 2), lines.size());
      log.warn("Failed parsing {}, context:", p.getAbsolutePath());

      for (int i = start; i < end; i++) {
        log.warn("{}: {}", String.format(Locale.US, "% 4d", + (i + 1)), lines.get(i));
      }
    } else {
      log.warn("Failed parsing {}, no context", p.getAbsolutePath());
    }
  }

  /**
   * Parses changed sources after compilation. Hand-written sources get no class-info plugins, only
   * the run plugins as source visitors; generated sources go through visitAptJavaSource.
   */
  private void incrementallyParseJavaSource(Set<File> sourceFiles, Set<File> aptSourceFiles, List<? extends Plugin> runPlugins, boolean preCompilation, Charset encoding) throws IOException {
    for (File file : sourceFiles) {
      if (JavaSourceFile.shouldParse(file)) {
        JavaSourceFile cu = parseJavaSource(file, encoding, true);
        // Only sources that JavaSourceFile.shouldParse accepts are parsed.
        visitJavaSource(cu, Collections.<AnnotationProcessorPlugin>emptyList(), runPlugins, preCompilation, new TypeResolver(cache));
      }
    }

    for (File file : aptSourceFiles) {
      if (JavaSourceFile.shouldParse(file)) {
        JavaSourceFile cu = parseJavaSource(file, encoding, true);
        visitAptJavaSource(cu, preCompilation, new TypeResolver(cache));
      }
    }
  }

  /**
   * Re-parses bytecode after a recompile: reloadable jars whose content changed are parsed whole,
   * and class files in directories are parsed when their fingerprint shows a content change.
   * Fingerprints for class files not found in this walk are dropped.
   */
  private void incrementallyParseBytecode(List<File> classPath, CompilerInput input, Set<String> alreadyReCompiledClasses) throws IOException {
    Set<File> toScan = new HashSet<>();
    Set<File> jarsToScan = new HashSet<>();
    
    for(File path : classPath) {
      if (path.isDirectory()) {
        toScan.add(path);
      } else if (path.getAbsolutePath().endsWith(".jar") && !isSystemLib(path)) {
        // Non-reloadable jars are ignored here, since a change in them already forced a fresh
        // build.
        if (input.getReloadableClassPath().contains(path)) {
          boolean fileChanged = FileChangeHandler.FileChangeType.CONTENT_CHANGE.equals(jarFingerPrints.fileChangedType(path.toPath(), true));

          if (fileChanged) {
            jarsToScan.add(path);
          }
        }
      }
    }

    for (File path : jarsToScan) {
      try (final JarFile jar = new JarFile(path)) {
        Enumeration<JarEntry> entries = jar.entries();

        while (entries.hasMoreElements()) {
          JarEntry jarEntry = entries.nextElement();

          if (!jarEntry.isDirectory() && jarEntry.getName().endsWith(".class")) {
            try (InputStream is = jar.getInputStream(jarEntry)) {
              byte[] bytes = IOUtils.toByteArray(is);
              parseBytecodeIfChanged(null, bytes, alreadyReCompiledClasses);
            }
          }
        }
      }
    }

    // Stored class paths are struck off as the walk finds them; whatever remains is no longer on
    // disk under the scanned directories.
    Set<String> previousClassFiles = new HashSet<>(reloadClassFingerPrints.getStoredFiles());

    for (File path : toScan) {
      Iterator<File> files = FileUtils.iterateFiles(path, new String[] {"class"}, true);

      while (files.hasNext()) {
        File f = files.next();

        if (f.isFile()) {
          parseBytecodeIfChanged(f, null, alreadyReCompiledClasses);
          previousClassFiles.remove(f.getAbsolutePath());
        }
      }
    }

    if (!previousClassFiles.isEmpty()) {
      for (String removedClassFile : previousClassFiles) {
        log.trace("removing class finger print for {}", removedClassFile);
        reloadClassFingerPrints.removeFingerPrint(removedClassFile);
      }
    }
  }

  /**
   * Parses one class if it changed and adds its name to alreadyReCompiledClasses. Files with no
   * content change are skipped. Class files are recorded under their path in the classes output.
   * Exceptions are logged and rethrown unchecked.
   */
  private void parseBytecodeIfChanged(File file, byte[] bytes, Set<String> alreadyReCompiledClasses) {
    try {
      if (file != null) {
        // The fingerprint check decides on its own whether the file is parsed at all.
        if (!FileChangeHandler.FileChangeType.CONTENT_CHANGE.equals(reloadClassFingerPrints.fileChangedType(file.toPath(), true))) {
          return;
        }

        bytes = FileUtils.readFileToByteArray(file);
      }

      ClassReader cr = new ClassReader(bytes);
      String className = cr.getClassName().replace('/', '.');
      String superName = cr.getSuperName();

      if ("java.lang.Object".equals(className)) {
        return;
      }

      if (superName == null) {
        // Kept in slash form because it is converted to dots together with real super names below.
        superName = "java/lang/Object";
      }

      if (file != null) {
        // Example: secondary/com/a/B.class is recorded as classes/com/a/B.class, where the class
        // will end up.
        Path realPath = toRealOutput(file.toPath(), input.getClassesOutput().toPath(), input.getSecondaryOutputDir().toPath());
        this.cache.addClassPathFromClassName(className, realPath.toFile());
      }

      log.trace("updating class node for {}", className);
      String[] interfaces = cr.getInterfaces();

      for (int i = 0; i < interfaces.length; i++) {
        interfaces[i] = interfaces[i].replace('/', '.');
      }

      this.cache.updateClassNode(className, superName.replace('/', '.'), interfaces);
      // Parsed classes are later checked for inner-class recompilation in runPostCompilation.
      alreadyReCompiledClasses.add(className);

      ConstantPoolReader.readConstantPool(cr, this.dependencyPlugin);
      ClassVisitor cv = chainBytecodePluginVisitors(null, className, this.postPlugins);
      cr.accept(cv, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
    } catch (final Exception ex) {
      log.warn("Exception while parsing bytecode", ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * Re-bases a path from the secondary output onto the real output; the path must lie under
   * secondaryOutput.
   */
  private Path toRealOutput(Path path, Path realOutput, Path secondaryOutput) {
    return realOutput.resolve(secondaryOutput.relativize(path));
  }

  /**
   * Collects each plugin's class-info visitor for the class; a null visitor means the plugin is
   * not interested and is dropped.
   */
  private Collection<ClassInfoVisitor> createClassInfoVisitors(List<AnnotationProcessorPlugin> runPlugins, String className) {
    List<ClassInfoVisitor> result = new ArrayList<>();

    for (AnnotationProcessorPlugin plugin : runPlugins) {
      ClassInfoVisitor visitor = plugin.createClassInfoVisitor(className);

      if (visitor != null) {
        result.add(visitor);
      }
    }

    return result;
  }

  /**
   * Collects each plugin's source visitor for the top-level class, dropping nulls.
   */
  private List<PluginAdapter> createPluginSourceVisitors(List<? extends Plugin> runPlugins, TypeResolver resolver, String topLevelClassName) {
    List<PluginAdapter> visitors = new ArrayList<>();

    for (Plugin plugin : runPlugins) {
      PluginAdapter visitor = plugin.createSourceVisitor(resolver, topLevelClassName);

      if (visitor != null) {
        visitors.add(visitor);
      }
    }

    return visitors;
  }

  /**
   * Like createClassInfoVisitors, but asks for the APT source visitor used on generated sources.
   */
  private List<ClassInfoVisitor> createAptClassInfoVisitors(List<AnnotationProcessorPlugin> runPlugins, String className) {
    List<ClassInfoVisitor> result = new ArrayList<>();

    for (AnnotationProcessorPlugin plugin : runPlugins) {
      ClassInfoVisitor visitor = plugin.createAptSourceVisitor(className);

      if (visitor != null) {
        result.add(visitor);
      }
    }

    return result;
  }

  /**
   * Each plugin may wrap the visitor built so far, so the last plugin's visitor ends up outermost.
   * Plugins returning null leave the chain unchanged. The chain starts from null and is finally
   * wrapped in a ClassToSourceFileVisitor.
   */
  private ClassVisitor chainBytecodePluginVisitors(ClassVisitor cv, String className, List<IncrementalCompilerPlugin> runPlugins) {
    for (IncrementalCompilerPlugin plugin : runPlugins) {
      ClassVisitor visitor = plugin.createBytecodeVisitor(cv, className);
      
      if (visitor != null) {
        cv = visitor;
      }
    }

    cv = new ClassToSourceFileVisitor(cv, className, cache);
    
    return cv;
  }

  /**
   * Only a file named exactly "rt.jar" counts as a system library.
   */
  private boolean isSystemLib(File path) {
    return path.getName().equals("rt.jar");
  }

  /**
   * Any '$' in the name counts as inner, including anonymous classes and lambdas.
   */
  private boolean isInner(String name) {
    return name.indexOf('$') > -1;
  }

  /**
   * Builds the saved form of the committed state plus the plugins. It is synchronized on the
   * compiler's monitor, so it cannot run in the middle of a build or the background parse. The
   * spec comes from the current input, so input must be set.
   */
  synchronized IncrementalData toWire() {
    IncrementalData.Builder data = new IncrementalData.Builder();

    data.spec(this.input.getSpec().toWire());
    data.jarFingerPrints(this.jarFingerPrints.toWire());
    data.classFingerPrints(this.classFingerPrints.toWire());
    data.srcFingerPrints(this.srcFingerPrints.toWire());
    data.previousClassFingerPrints(this.previousClassFingerPrints.toWire());

    data.cache(this.cache.toWire());
    data.procSources(new ArrayList<>(this.procSources));
    data.previousNonReloadableJars(new ArrayList<>(this.previousNonReloadableJars));

    // The capacity matches exactly: plugins holds the pre plugins plus the two post plugins, and
    // those are exactly the entries written below.
    List<PluginData> wirePlugins = new ArrayList<>(this.plugins.size());

    // Pre plugins are keyed by processor type and post plugins by their id, the keys
    // initPluginsFromWire looks up.
    for (AnnotationProcessorPlugin plugin : this.prePlugins) {
      wirePlugins.add(new PluginData(plugin.getType().toString(), ByteString.of(plugin.toWire())));
    }

    for (IncrementalCompilerPlugin plugin : this.postPlugins) {
      wirePlugins.add(new PluginData(plugin.getId(), ByteString.of(plugin.toWire())));
    }

    data.plugins(wirePlugins);
    return data.build();
  }
  
  /**
   * Sources that JavaSourceFile.shouldParse rejects are left out. The map only has keys for change
   * types that occurred, which is why callers use getOrDefault. The concurrent grouping matches
   * the parallel stream, and the flag passed to fileChangedType is the inverse of preCompile.
   */
  private Map<FileChangeHandler.FileChangeType, Set<File>> changedSources(Set<File> sources, boolean preCompile) {
    return sources.parallelStream().filter(JavaSourceFile::shouldParse).collect(Collectors.groupingByConcurrent(file -> reloadSrcFingerPrints.fileChangedType(file.toPath(), !preCompile), Collectors.toSet()));
  }

  /**
   * Fingerprinted sources that are neither generated nor in the current input. Example: stored
   * {A.java, B.java, Gen.java} with Gen.java generated and input {A.java} gives {B.java}.
   */
  private Set<String> deletedSources(CompilerInput input) {
    Set<String> removedSources = new HashSet<>(reloadSrcFingerPrints.getStoredFiles());
    removedSources.removeAll(procSources);

    for (File file : input.getSourceFiles()) {
      removedSources.remove(file.getAbsolutePath());
    }

    return removedSources;
  }


  /**
   * True for names ending in "R$" followed by one of the listed resource kinds, or whose simple
   * name is exactly R. Example: "com.app.R$layout" and "com.app.R" match; "com.app.Rx" does not.
   */
  public static boolean isRClass(String name) {
    return
      name.endsWith("R$anim") || name.endsWith("R$animator") ||
        name.endsWith("R$array") || name.endsWith("R$attr") ||
        name.endsWith("R$bool") || name.endsWith("R$color") ||
        name.endsWith("R$dimen") || name.endsWith("R$drawable") ||
        name.endsWith("R$fraction") || name.endsWith("R$font") ||
        name.endsWith("R$id") || name.endsWith("R$integer") ||
        name.endsWith("R$interpolator") || name.endsWith("R$layout") ||
        name.endsWith("R$menu") || name.endsWith("R$mipmap") ||
        name.endsWith("R$plurals") || name.endsWith("R$raw") ||
        name.endsWith("R$string") || name.endsWith("R$style") ||
        name.endsWith("R$styleable") || name.endsWith("R$transition") ||
        name.endsWith("R$xml") || isRRootClass(name);
  }

  /**
   * The simple name is the text after the last '.'; a name without a dot is used whole, since
   * lastIndexOf returns -1.
   */
  private static boolean isRRootClass(String name) {
    String simpleName = name.substring(name.lastIndexOf(".") + 1);
    return simpleName.equals("R");
  }
}
