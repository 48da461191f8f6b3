/*
 * Implements AaptCompat for a task whose resource packages are written per split into a package
 * output folder that the code reaches only by reflection. A package is chosen by taking the full
 * split that matches the arguments, or the main split when there are no full splits, and its file
 * is named after that split's full name. generateOutput hands that file to the caller and then
 * records it as the split's processed-resources output and saves the record next to it. The aapt2
 * output handler parses tool output, looks positions up in the merge blame log and reports them
 * through the builder's error reporter.
 */
package com.zt.jra.gradle;

import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.scope.SplitScope;
import com.android.build.gradle.internal.scope.TaskOutputHolder;
import com.android.build.gradle.internal.tasks.BaseTask;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.core.AndroidBuilder;
import com.android.ide.common.blame.MergingLog;
import com.android.ide.common.blame.MergingLogRewriter;
import com.android.ide.common.blame.ParsingProcessOutputHandler;
import com.android.ide.common.blame.SourceFilePosition;
import com.android.ide.common.blame.parser.ToolOutputParser;
import com.android.ide.common.blame.parser.aapt.AaptOutputParser;
import com.android.ide.common.build.ApkData;
import com.android.ide.common.process.ProcessOutput;
import com.android.ide.common.process.ProcessOutputHandler;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutput;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;
import com.zt.jra.gradle.aapt2.JrAapt2OutputParser;
import com.zt.jra.gradle.compat.AaptCompat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class AaptCompat30 implements AaptCompat {

   /**
    * The androidBuilder field declared on BaseTask, read by getBuilder for the error reporter and
    * target.
    */
   private static final Field ANDROID_BUILDER;
   /**
    * The task's getResPackageOutputFolder method, called reflectively because it is declared on
    * the task and not reachable here otherwise.
    */
   private static final Method GET_PACKAGE_OUTPUT_FOLDER;

   static {
      // Either reflective lookup failing throws out of the static initializer, so the class fails
      // to load at once instead of on first use.
      try {
         ANDROID_BUILDER = BaseTask.class.getDeclaredField("androidBuilder");
         ANDROID_BUILDER.setAccessible(true);
         GET_PACKAGE_OUTPUT_FOLDER = ProcessAndroidResources.class.getDeclaredMethod("getResPackageOutputFolder");
         GET_PACKAGE_OUTPUT_FOLDER.setAccessible(true);
      } catch (NoSuchFieldException | NoSuchMethodException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Returns the resource package file produced by aapt.
    */
   @Override
   public File getResourcePackage(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant) {
      // Split selection and path building are split out so generateOutput can reuse the same
      // steps.
      ApkData apkData = getApkData(args, variant);
      return getPackageOutputFile(processResources, apkData);
   }

   /**
    * Returns the {@link ApkData} matching the given args, or the main split if there are no full splits.
    */
   private ApkData getApkData(GradleArgs args, ApplicationVariant variant) {
      // The split scope comes from the variant data that Variants.data returns.
      SplitScope splitScope = Variants.data(variant).getSplitScope();
      List<ApkData> apks = splitScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
      // The match among several full splits is delegated to Splits.selectOutput, which is given
      // each ApkData's filters.
      return apks.isEmpty() ? splitScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
   }

   /**
    * Builds the resource package path inside the task's package output folder,
    * which is only reachable through reflection.
    */
   private static File getPackageOutputFile(ProcessAndroidResources processResources, ApkData apkData) {
      try {
         // For a split whose full name is "debug", this yields "resources-debug.ap_" inside the
         // folder the reflected method returns; failures of the call are rethrown unchecked.
         return new File ((File)GET_PACKAGE_OUTPUT_FOLDER.invoke(processResources),
             "resources-" + apkData.getFullName() + ".ap_");
      } catch (IllegalAccessException | InvocationTargetException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
      AndroidBuilder builder = getBuilder(processResources);
      MergingLog mergingLog = new MergingLog(processResources.getMergeBlameLogFolder());
      // Positions are looked up in the merge log as they are, with no folder rewriting.
      Function<SourceFilePosition, SourceFilePosition> lookup = mergingLog::find;
      // JrAapt2OutputParser wraps the stock aapt parser; parsed messages go through the lookup
      // before reaching the builder's error reporter.
      return new WrappingHandler(new ParsingProcessOutputHandler(
          new ToolOutputParser(new JrAapt2OutputParser(new AaptOutputParser()), new LoggerWrapper(processResources.getLogger())),
          new MergingLogRewriter(lookup, builder.getErrorReporter())));
   }

   @Override
   public void generateOutput(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant,
         Consumer<File> resourcePackageAction) throws IOException {
      // Same split choice as getApkData, done inline because the split scope is needed again
      // below.
      SplitScope splitScope = Variants.data(variant).getSplitScope();
      List<ApkData> apks = splitScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
      ApkData apk = apks.isEmpty() ? splitScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
      File packageOut = getPackageOutputFile(processResources, apk);
      // The consumer runs first; if it throws, the split output is neither recorded nor saved.
      resourcePackageAction.accept(packageOut);
      // Registers the package file as the processed-resources output for the chosen split.
      splitScope.addOutputForSplit(TaskOutputHolder.TaskOutputType.PROCESSED_RES, apk, packageOut);
      // Saves the recorded processed-resources outputs into the folder that holds the package
      // file.
      splitScope.save(TaskOutputHolder.TaskOutputType.PROCESSED_RES, packageOut.getParentFile());
   }

   @Override
   public File getAndroidJar(ProcessAndroidResources processResources) {
      AndroidBuilder androidBuilder = getBuilder(processResources);
      // The file comes from the builder's target, so it also relies on the reflected
      // androidBuilder field.
      return androidBuilder.getTarget().getFile(1);
   }

   @Override
   public String getPackageForR(ProcessAndroidResources processResources) {
      return processResources.getPackageForR();
   }

   @Override
   public AaptOptions getAaptOptions(ProcessAndroidResources processResources) {
      return processResources.getAaptOptions();
   }

   @Override
   public boolean getDebuggable(ProcessAndroidResources processResources) {
      return processResources.getDebuggable();
   }

   @Override
   public File getManifestFile(ProcessAndroidResources processResources) {
      return processResources.getManifestFile();
   }

   /**
    * Reads the reflected field from the task; IllegalAccessException is rethrown as a
    * RuntimeException.
    */
   private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
      try {
         return (AndroidBuilder)ANDROID_BUILDER.get(processResources);
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Adapts a ProcessOutputHandler to the Aapt2 interface; only outputs made by its own
    * createOutput can be handled.
    */
   private static class WrappingHandler implements Aapt2ProcessOutputHandler {

      private final ProcessOutputHandler wrapped;

      private WrappingHandler(ProcessOutputHandler wrapped) {
         this.wrapped = wrapped;
      }

      @Override
      public Aapt2ProcessOutput createOutput() {
         return new WrappingOutput(wrapped.createOutput());
      }

      @Override
      public void handleOutput(Aapt2ProcessOutput processOutput) throws Exception {
         // The wrapped output is always closed before the wrapped handler reads it, so parsing
         // works on a finished output; a foreign output type gets IllegalStateException.
         if (processOutput instanceof WrappingOutput) {
            ((WrappingOutput)processOutput).wrapped.close();
            wrapped.handleOutput(((WrappingOutput)processOutput).wrapped);
         } else {
            throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
         }
      }
   }

   /**
    * Passes both streams of the wrapped ProcessOutput through unchanged and keeps it for
    * handleOutput to unwrap.
    */
   private static class WrappingOutput implements Aapt2ProcessOutput {

      private final ProcessOutput wrapped;

      private WrappingOutput(ProcessOutput wrapped) {
         this.wrapped = wrapped;
      }

      @Override
      public OutputStream getStandardOutput() {
         return wrapped.getStandardOutput();
      }

      @Override
      public OutputStream getErrorOutput() {
         return wrapped.getErrorOutput();
      }
   }


}
