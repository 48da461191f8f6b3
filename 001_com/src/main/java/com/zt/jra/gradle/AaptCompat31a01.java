/*
 * Implements AaptCompat for a layout of the resource-processing task whose AndroidBuilder sits in
 * a private field of AndroidBuilderTask, with reflective handles resolved once in the static
 * block. One ApkData is chosen per call, either a FULL_SPLIT picked by Splits.selectOutput using
 * args or the main split, and the .ap_ file path is derived from it. generateOutput hands that
 * path to a caller action and then records and saves it as the split's PROCESSED_RES output. aapt2
 * output flows through WrappingHandler into a parsing handler that rewrites source positions via
 * the merge blame log and reports to the builder's message receiver.
 */
package com.zt.jra.gradle;

import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.scope.OutputScope;
import com.android.build.gradle.internal.scope.TaskOutputHolder;
import com.android.build.gradle.internal.tasks.AndroidBuilderTask;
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

public class AaptCompat31a01 implements AaptCompat {
    /**
     * Private androidBuilder field on AndroidBuilderTask, read per task by getBuilder.
     */
    private static final Field ANDROID_BUILDER;
    /**
     * Private getter on ProcessAndroidResources that returns the folder holding the resource
     * packages.
     */
    private static final Method GET_PACKAGE_OUTPUT_FOLDER;

    static {
        try {
            ANDROID_BUILDER = AndroidBuilderTask.class.getDeclaredField("androidBuilder");
            // Lets later reflective reads bypass the field's private access.
            ANDROID_BUILDER.setAccessible(true);
            GET_PACKAGE_OUTPUT_FOLDER = ProcessAndroidResources.class.getDeclaredMethod("getResPackageOutputFolder");
            GET_PACKAGE_OUTPUT_FOLDER.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException e) {
            // A missing field or method fails class initialization, so no instance exists with
            // unresolved handles.
            throw new RuntimeException(e);
        }
    }

    @Override
    public File getResourcePackage(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant) {
        ApkData apkData = getApkData(args, variant);
        return getPackageOutputFile(processResources, apkData);
    }

    /**
     * An empty FULL_SPLIT list, for example when no splits are configured, falls back to the main
     * split.
     */
    private ApkData getApkData(GradleArgs args, ApplicationVariant variant) {
        OutputScope outputScope = Variants.data(variant).getOutputScope();
        List<ApkData> apks = outputScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
        return apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
    }

    private static File getPackageOutputFile(ProcessAndroidResources processResources, ApkData apkData) {
        try {
            // The file name has the form "resources-" + full name + ".ap_". For example, the full
            // name "release" gives resources-release.ap_ inside the reflected folder.
            return new File((File) GET_PACKAGE_OUTPUT_FOLDER.invoke(processResources), "resources-" + apkData.getFullName() + ".ap_");
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Both reflective failures become unchecked, so callers see a RuntimeException whose
            // cause is the original.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
        AndroidBuilder builder = getBuilder(processResources);
        // Built from the task's merge blame log folder, this lets reported positions in merged
        // files be traced back to their source.
        MergingLog mergingLog = new MergingLog(processResources.getMergeBlameLogFolder());

        // Parsed aapt2 messages have their positions rewritten by mergingLog.find, then go to the
        // builder's message receiver. Unparsed output is logged through the task's logger.
        return new WrappingHandler(new ParsingProcessOutputHandler(
                new ToolOutputParser(
                        new JrAapt2OutputParser(new AaptOutputParser()),
                        new LoggerWrapper(processResources.getLogger())),
                new MessageReceiver[]{new MergingLogRewriter(
                        (Function<SourceFilePosition, SourceFilePosition>) mergingLog::find,
                        builder.getMessageReceiver())}));
    }

    @Override
    public void generateOutput(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant, Consumer<File> resourcePackageAction) throws IOException {
        OutputScope outputScope = Variants.data(variant).getOutputScope();
        List<ApkData> apks = outputScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
        // This must match getApkData's choice, or the file reported by getResourcePackage would
        // differ from the one registered here.
        ApkData apk = apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
        File packageOut = getPackageOutputFile(processResources, apk);
        // The action is given the path before it is recorded. An exception here leaves the output
        // scope unchanged.
        resourcePackageAction.accept(packageOut);
        // Records the file as the PROCESSED_RES output of the chosen split.
        outputScope.addOutputForSplit(TaskOutputHolder.TaskOutputType.PROCESSED_RES, apk, packageOut);
        // Persists the PROCESSED_RES outputs into the folder containing the package file.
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
        // The R class package is taken from the task's original application id.
        return processResources.getOriginalApplicationId();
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
            // Reads the field from the given task instance.
            return (AndroidBuilder) ANDROID_BUILDER.get(processResources);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adapts a ProcessOutput to Aapt2ProcessOutput and keeps the original so that it can be
     * unwrapped later.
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
     * Bridges the two handler types; only outputs produced by its own createOutput are accepted
     * back.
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
            // Any output other than a WrappingOutput has no underlying ProcessOutput to pass on,
            // so it is rejected.
            if (processOutput instanceof WrappingOutput) {
                ((WrappingOutput) processOutput).wrapped.close();
                // The wrapped output was closed on the line above, so its streams are finished
                // before the wrapped handler processes it.
                wrapped.handleOutput(((WrappingOutput) processOutput).wrapped);
            } else {
                throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
            }
        }
    }
}
