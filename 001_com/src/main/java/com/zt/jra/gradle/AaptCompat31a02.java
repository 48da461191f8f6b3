/*
 * Implements AaptCompat for a layout in which the resource-processing task is a
 * LinkApplicationAndroidResourcesTask. Most task accessors are reached by casting the
 * ProcessAndroidResources argument through Object to that type. Private members are resolved
 * reflectively once in the static block. One ApkData is chosen per call, a FULL_SPLIT selected
 * from args or else the main split, and the .ap_ path is derived from it and from the reflected
 * package folder. generateOutput passes that path to a caller action, then records and saves it as
 * PROCESSED_RES. aapt2 output passes through WrappingHandler into a parser whose messages are
 * position-rewritten and sent to the builder's message receiver.
 */
package com.zt.jra.gradle;

import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.res.LinkApplicationAndroidResourcesTask;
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

public class AaptCompat31a02 implements AaptCompat {
    /**
     * Private androidBuilder field on AndroidBuilderTask, read per task by getBuilder.
     */
    private static final Field ANDROID_BUILDER;
    /**
     * Declared on LinkApplicationAndroidResourcesTask. Invoking it on a task of another type
     * throws IllegalArgumentException, which is not caught below.
     */
    private static final Method GET_PACKAGE_OUTPUT_FOLDER;

    static {
        try {
            ANDROID_BUILDER = AndroidBuilderTask.class.getDeclaredField("androidBuilder");
            // Makes the private field readable through reflection.
            ANDROID_BUILDER.setAccessible(true);
            GET_PACKAGE_OUTPUT_FOLDER = LinkApplicationAndroidResourcesTask.class.getDeclaredMethod("getResPackageOutputFolder");
            GET_PACKAGE_OUTPUT_FOLDER.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException e) {
            // Failure here aborts class initialization, so the reflective handles are never null
            // in use.
            throw new RuntimeException(e);
        }
    }

    @Override
    public File getResourcePackage(GradleArgs args, ProcessAndroidResources processResources, ApplicationVariant variant) {
        ApkData apkData = getApkData(args, variant);
        return getPackageOutputFile(processResources, apkData);
    }

    /**
     * Without full splits, for example a single-APK variant, the main split is returned.
     */
    private ApkData getApkData(GradleArgs args, ApplicationVariant variant) {
        OutputScope outputScope = Variants.data(variant).getOutputScope();
        List<ApkData> apks = outputScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
        return apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
    }

    private static File getPackageOutputFile(ProcessAndroidResources processResources, ApkData apkData) {
        try {
            // For example, a full name of "debug" gives resources-debug.ap_ inside the folder
            // returned by the reflected getter.
            return new File((File) GET_PACKAGE_OUTPUT_FOLDER.invoke(processResources), "resources-" + apkData.getFullName() + ".ap_");
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Any exception thrown by the getter arrives as InvocationTargetException and is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
        AndroidBuilder builder = getBuilder(processResources);
        // Casting through Object lets this compile however the two types relate at compile time.
        // At run time it throws ClassCastException if the task is not a
        // LinkApplicationAndroidResourcesTask.
        MergingLog mergingLog = new MergingLog(((LinkApplicationAndroidResourcesTask) (Object) processResources).getMergeBlameLogFolder());

        // Output lines are parsed by JrAapt2OutputParser over AaptOutputParser, with unparsed
        // lines logged. Messages have their positions mapped through mergingLog.find and are
        // delivered to the builder's message receiver.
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
        // This must stay identical to getApkData, so that getResourcePackage and generateOutput
        // agree on the file.
        ApkData apk = apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, args, ApkData::getFilters);
        File packageOut = getPackageOutputFile(processResources, apk);
        // The caller's action receives the path first. If it throws, nothing is registered or
        // saved.
        resourcePackageAction.accept(packageOut);
        // Registers the package file as the chosen split's PROCESSED_RES output.
        outputScope.addOutputForSplit(TaskOutputHolder.TaskOutputType.PROCESSED_RES, apk, packageOut);
        // Writes the PROCESSED_RES records into the package file's parent folder.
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
        // The R package comes from the original application id. Like the accessors below, it
        // relies on the same cast through Object and throws ClassCastException for other task
        // types.
        return ((LinkApplicationAndroidResourcesTask) (Object) processResources).getOriginalApplicationId();
    }

    @Override
    public AaptOptions getAaptOptions(ProcessAndroidResources processResources) {
        return ((LinkApplicationAndroidResourcesTask) (Object) processResources).getAaptOptions();
    }

    @Override
    public boolean getDebuggable(ProcessAndroidResources processResources) {
        return ((LinkApplicationAndroidResourcesTask) (Object) processResources).getDebuggable();
    }

    @Override
    public File getManifestFile(ProcessAndroidResources processResources) {
        return ((LinkApplicationAndroidResourcesTask) (Object) processResources).getManifestFile();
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
     * Exposes the streams of a ProcessOutput and keeps the original for WrappingHandler to unwrap.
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
     * Converts between Aapt2ProcessOutputHandler and ProcessOutputHandler. It accepts back only
     * the outputs that its own createOutput produced.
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
            // Only a WrappingOutput holds the ProcessOutput the wrapped handler expects; other
            // types raise IllegalStateException.
            if (processOutput instanceof WrappingOutput) {
                ((WrappingOutput) processOutput).wrapped.close();
                // The underlying output was closed just before this call, so writing to it has
                // ended before it is processed.
                wrapped.handleOutput(((WrappingOutput) processOutput).wrapped);
            } else {
                throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
            }
        }
    }
}
