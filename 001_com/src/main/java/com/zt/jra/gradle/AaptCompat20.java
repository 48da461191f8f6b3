/*
 * Implements AaptCompat by reading resource settings straight from ProcessAndroidResources and by
 * reaching the task's AndroidBuilder through a reflected private field. The resource package is
 * the task's own package output file, and generateOutput only passes that file on. The aapt2
 * output handler parses tool output and rewrites message positions through the merge blame log
 * before reporting them, wrapped so callers see only the Aapt2 process types.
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
import com.android.ide.common.blame.parser.ToolOutputParser;
import com.android.ide.common.blame.parser.aapt.AaptOutputParser;
import com.android.ide.common.process.ProcessOutput;
import com.android.ide.common.process.ProcessOutputHandler;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutput;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;
import com.zt.jra.gradle.aapt2.JrAapt2OutputParser;
import com.zt.jra.gradle.compat.AaptCompat;

import java.io.Closeable;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.function.Consumer;

public class AaptCompat20 implements AaptCompat {

   /**
    * The androidBuilder field declared on BaseTask, made accessible once and shared by all
    * instances; getBuilder reads it from each task.
    */
   private static final Field ANDROID_BUILDER;

   static {
      // If the field is absent, the RuntimeException escapes the static initializer, so this class
      // fails to load instead of failing later on first use.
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
      // The builder is needed only for its error reporter, which receives the rewritten messages.
      AndroidBuilder builder = getBuilder(processResources);
      // JrAapt2OutputParser wraps the stock aapt parser; each parsed message has its position
      // looked up in the merge log in the task's blame folder before it reaches the error
      // reporter.
      return new WrappingHandler(new ParsingProcessOutputHandler(
          new ToolOutputParser(new JrAapt2OutputParser(new AaptOutputParser()), new LoggerWrapper(processResources.getLogger())),
          new MergingLogRewriter(new MergingLog(processResources.getMergeBlameLogFolder()), builder.getErrorReporter())));
   }

   @Override
   public void generateOutput(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant,
         Consumer<File> resourcePackageAction) {
      // The consumer gets exactly the file that getResourcePackage returns; no split or output
      // bookkeeping is done here.
      resourcePackageAction.accept(getResourcePackage(args, processResources, variant));
   }

   @Override
   public File getAndroidJar(ProcessAndroidResources processResources) {
      AndroidBuilder androidBuilder = getBuilder(processResources);
      // The file comes from the builder's current target, so this needs the reflected builder as
      // well.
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
    * Reads the reflected field from the given task; an IllegalAccessException is rethrown
    * unchecked, so callers need not declare it.
    */
   private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
      try {
         return (AndroidBuilder)ANDROID_BUILDER.get(processResources);
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Adapts a ProcessOutputHandler to the Aapt2 interface; handleOutput accepts only outputs that
    * this handler's createOutput made.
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
         // Any other output type cannot be unwrapped, so it is rejected with IllegalStateException
         // instead of being passed on.
         if (processOutput instanceof WrappingOutput) {
            ProcessOutput output = ((WrappingOutput)processOutput).wrapped;
            // The output is closed only when it implements Closeable, and is then handed to the
            // wrapped handler, so parsing works on a finished output.
            if (output instanceof Closeable) {
               ((Closeable) output).close();
            }
            wrapped.handleOutput(output);
         } else {
            throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
         }
      }
   }

   /**
    * Exposes the two streams of a ProcessOutput through the Aapt2 type and keeps the original so
    * handleOutput can unwrap it.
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
