/*
 * Adapts the build's resource-processing task to the AaptCompat interface, reaching its private
 * members by reflection. The static block looks up the androidBuilder field on BaseTask and the
 * package-folder getter once, then shares both across all instances. getResourcePackage and
 * generateOutput pick the same ApkData: a full split chosen from args, or the main split when
 * there are none. The resource package file name is built from that ApkData.
 * createAapt2ProcessOutputHandler builds a parser and message-rewriting chain and hides it behind
 * WrappingHandler, which converts the build's process output types to the Aapt2 ones.
 */
package com.zt.jra.gradle;

import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.scope.OutputScope;
import com.android.build.gradle.internal.scope.TaskOutputHolder;
import com.android.build.gradle.internal.tasks.BaseTask;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.core.AndroidBuilder;
import com.android.ide.common.blame.MergingLog;
import com.android.ide.common.blame.MergingLogRewriter;
import com.android.ide.common.blame.MessageReceiver;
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

public class AaptCompat30a6 implements AaptCompat {
    /**
     * Private AndroidBuilder field declared on BaseTask, read per task by getBuilder.
     */
    private static final Field ANDROID_BUILDER;
    /**
     * Private getter on ProcessAndroidResources that returns the folder where resource packages
     * are written.
     */
    private static final Method GET_PACKAGE_OUTPUT_FOLDER;

    static {
        try {
            ANDROID_BUILDER = BaseTask.class.getDeclaredField("androidBuilder");
            // Without setAccessible, later get and invoke calls on these private members would
            // throw IllegalAccessException.
            ANDROID_BUILDER.setAccessible(true);
            GET_PACKAGE_OUTPUT_FOLDER = ProcessAndroidResources.class.getDeclaredMethod("getResPackageOutputFolder");
            GET_PACKAGE_OUTPUT_FOLDER.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException e) {
            // Rethrowing unchecked makes class initialization fail, so the class is never usable
            // with null reflective handles.
            throw new RuntimeException(e);
        }
    }

    @Override
    public File getResourcePackage(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant) {
        ApkData apkData = getApkData(args, variant);
        return getPackageOutputFile(processResources, apkData);
    }

    /**
     * FULL_SPLIT outputs take priority. For example, a variant with no splits yields an empty
     * list, so the main split is used and Splits.selectOutput is never called.
     */
    private ApkData getApkData(GradleArgs args, ApplicationVariant variant) {
        OutputScope outputScope = Variants.data(variant).getOutputScope();
        List<ApkData> apks = outputScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
        return apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
    }

    private static File getPackageOutputFile(ProcessAndroidResources processResources, ApkData apkData) {
        try {
            // The getter's result is used as the parent folder. For example, if getFullName
            // returns "debug", the result is that folder plus resources-debug.ap_.
            return new File((File) GET_PACKAGE_OUTPUT_FOLDER.invoke(processResources), "resources-" + apkData.getFullName() + ".ap_");
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
        AndroidBuilder builder = getBuilder(processResources);
        // The merge blame log lets positions in merged resource files be mapped back to the source
        // files they came from.
        MergingLog mergingLog = new MergingLog(processResources.getMergeBlameLogFolder());

        // Each line of aapt2 output goes to ToolOutputParser, which tries JrAapt2OutputParser
        // wrapping AaptOutputParser and logs through the task logger. Parsed messages pass to
        // MergingLogRewriter, which maps their positions with mergingLog.find and forwards them to
        // the builder's error reporter.
        return new WrappingHandler(new ParsingProcessOutputHandler(
                new ToolOutputParser(
                        new JrAapt2OutputParser(new AaptOutputParser()),
                        new LoggerWrapper(processResources.getLogger())),
                new MessageReceiver[]{new MergingLogRewriter(
                        (Function<SourceFilePosition, SourceFilePosition>) mergingLog::find,
                        builder.getErrorReporter())}));
    }

    @Override
    public void generateOutput(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant, Consumer<File> resourcePackageAction) throws IOException {
        // This selection repeats getApkData and must stay in step with it, so that
        // getResourcePackage and generateOutput name the same file.
        OutputScope outputScope = Variants.data(variant).getOutputScope();
        List<ApkData> apks = outputScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
        ApkData apk = apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
        File packageOut = getPackageOutputFile(processResources, apk);
        // The action runs before anything is recorded, so if it throws, the split is neither
        // registered nor saved.
        resourcePackageAction.accept(packageOut);
        // Registers packageOut as this split's PROCESSED_RES output.
        outputScope.addOutputForSplit(TaskOutputHolder.TaskOutputType.PROCESSED_RES, apk, packageOut);
        // Saves the PROCESSED_RES records into the package file's parent folder, the same folder
        // returned by the reflected getter.
        outputScope.save(TaskOutputHolder.TaskOutputType.PROCESSED_RES, packageOut.getParentFile());
    }

    @Override
    public File getAndroidJar(ProcessAndroidResources processResources) {
        AndroidBuilder androidBuilder = getBuilder(processResources);
        // 1 selects the target's android.jar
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

    private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
        try {
            // Reads the reflected field from this particular task instance.
            return (AndroidBuilder) ANDROID_BUILDER.get(processResources);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exposes a ProcessOutput's streams as an Aapt2ProcessOutput and keeps the original so that
     * WrappingHandler can hand it back.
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

    /**
     * Converts between Aapt2ProcessOutputHandler and the wrapped ProcessOutputHandler. Outputs
     * must come from this handler's createOutput.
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
            // Only a WrappingOutput carries the original ProcessOutput the wrapped handler
            // expects; any other type is rejected.
            if (processOutput instanceof WrappingOutput) {
                ((WrappingOutput) processOutput).wrapped.close();
                // The output is closed first, so writing to its streams has ended before the
                // wrapped handler processes it.
                wrapped.handleOutput(((WrappingOutput) processOutput).wrapped);
            } else {
                throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
            }
        }
    }
}
