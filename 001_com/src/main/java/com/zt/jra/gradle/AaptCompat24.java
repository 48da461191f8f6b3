/*
 * Implements AaptCompat by reading resource settings from ProcessAndroidResources and reaching the
 * task's AndroidBuilder through a reflected private field. The resource package is the task's own
 * package output file, and generateOutput only hands that file to the caller. The aapt2 output
 * handler parses tool output, maps each message position through the merge blame log, and reports
 * it through the builder's error reporter. Because the resource folder aapt reads can differ from
 * the merge output folder, positions may first be moved between those folders before the log
 * lookup.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.tasks.BaseTask;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.core.AndroidBuilder;
import com.android.ide.common.blame.MergingLog;
import com.android.ide.common.blame.MergingLogRewriter;
import com.android.ide.common.blame.ParsingProcessOutputHandler;
import com.android.ide.common.blame.SourceFilePosition;
import com.android.ide.common.blame.parser.ToolOutputParser;
import com.android.ide.common.blame.parser.aapt.AaptOutputParser;
import com.android.ide.common.process.ProcessOutput;
import com.android.ide.common.process.ProcessOutputHandler;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutput;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;
import com.zt.jra.gradle.aapt2.JrAapt2OutputParser;
import com.zt.jra.gradle.compat.AaptCompat;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.function.Consumer;
import java.util.function.Function;

public class AaptCompat24 implements AaptCompat {

   /**
    * The androidBuilder field declared on BaseTask, made accessible once in the static block and
    * shared by every instance.
    */
   private static final Field ANDROID_BUILDER;

   static {
      // A missing field makes the static initializer throw, so the class fails to load at once.
      try {
         ANDROID_BUILDER = BaseTask.class.getDeclaredField("androidBuilder");
         ANDROID_BUILDER.setAccessible(true);
      } catch (NoSuchFieldException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public File getResourcePackage(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant) {
      return processResources.getPackageOutputFile();
   }

   @Override
   public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
      // Only the builder's error reporter is used, as the sink for rewritten messages.
      AndroidBuilder builder = getBuilder(processResources);
      MergingLog mergingLog = new MergingLog(processResources.getMergeBlameLogFolder());
      File resDir = processResources.getResDir();
      File mergeResourcesOutputDir = processResources.getMergeResourcesOutputDir();
      // When the task reads resources from the merge output folder itself, positions go straight
      // to the merge log; otherwise each position first goes through rewriteDir for the two
      // folders and is then looked up, since the log is keyed by the merged files.
      Function<SourceFilePosition, SourceFilePosition> lookup = resDir.equals(mergeResourcesOutputDir) ? mergingLog::find :
          MergingLogRewriter.rewriteDir(resDir, mergeResourcesOutputDir).andThen(mergingLog::find);
      // JrAapt2OutputParser wraps the stock aapt parser, and the rewriter applies the lookup
      // chosen above to every parsed message.
      return new WrappingHandler(new ParsingProcessOutputHandler(
          new ToolOutputParser(new JrAapt2OutputParser(new AaptOutputParser()), new LoggerWrapper(processResources.getLogger())),
          new MergingLogRewriter(lookup, builder.getErrorReporter())));
   }

   @Override
   public void generateOutput(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant,
         Consumer<File> resourcePackageAction) {
      // The consumer receives the same file that getResourcePackage returns; nothing else is
      // recorded.
      resourcePackageAction.accept(getResourcePackage(args, processResources, variant));
   }

   @Override
   public File getAndroidJar(ProcessAndroidResources processResources) {
      AndroidBuilder androidBuilder = getBuilder(processResources);
      // The file comes from the builder's target, so this also depends on the reflected field.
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
    * Reads the reflected field from the task and rethrows an IllegalAccessException unchecked.
    */
   private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
      try {
         return (AndroidBuilder)ANDROID_BUILDER.get(processResources);
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Adapts a ProcessOutputHandler to the Aapt2 interface; it can only unwrap outputs made by its
    * own createOutput.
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
         // sees a finished output; any other output type is rejected with IllegalStateException.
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
