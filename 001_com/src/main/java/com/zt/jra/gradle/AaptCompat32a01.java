/*
 * Bridges the Android Gradle plugin's resource-linking task to the AaptCompat interface, using
 * reflection for the non-public builder field and the package-output-folder getter and casts for
 * the task's public getters. Both reflective handles are resolved once in a static initializer and
 * reused by all instance methods. The resource package path comes from one ApkData, which is the
 * main split when there are no full splits and otherwise the full split that Splits.selectOutput
 * picks from the Gradle arguments. generateOutput first passes that path to the caller's action,
 * then saves an InternalArtifactType.PROCESSED_RES build-output record into the package's folder.
 * createAapt2ProcessOutputHandler builds a parser and merge-log rewriter chain and wraps it so
 * callers only deal with the program's aapt2 output types.
 */
package com.zt.jra.gradle;

import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.res.LinkApplicationAndroidResourcesTask;
import com.android.build.gradle.internal.scope.BuildOutput;
import com.android.build.gradle.internal.scope.InternalArtifactType;
import com.android.build.gradle.internal.scope.OutputScope;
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

@SuppressWarnings("unused")
public class AaptCompat32a01 implements AaptCompat {

    /**
     * Shared by every instance and read only in getBuilder; setAccessible in the static block is
     * what allows get() on this non-public field.
     */
    private static final Field ANDROID_BUILDER;
    /**
     * Invoked on the task to obtain the folder that holds the .ap_ file; since it is declared on
     * LinkApplicationAndroidResourcesTask, the target must be that task type.
     */
    private static final Method GET_PACKAGE_OUTPUT_FOLDER;

    static {
        // A missing field or method turns into a RuntimeException during class initialization, so
        // every later use of this class fails instead of individual calls failing.
        try {
            ANDROID_BUILDER = AndroidBuilderTask.class.getDeclaredField("androidBuilder");
            ANDROID_BUILDER.setAccessible(true);
            GET_PACKAGE_OUTPUT_FOLDER = LinkApplicationAndroidResourcesTask.class.getDeclaredMethod("getResPackageOutputFolder");
            GET_PACKAGE_OUTPUT_FOLDER.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public File getResourcePackage(GradleArgs gradleArgs, ProcessAndroidResources processResources, ApplicationVariant applicationVariant) {
        ApkData apkData = getApkData(gradleArgs, applicationVariant);
        return getPackageOutputFile(processResources, apkData);
    }

    /**
     * An empty full-split list means the main split is used; a non-empty one is narrowed to a
     * single split by matching each split's filters against the Gradle arguments.
     */
    private ApkData getApkData(GradleArgs gradleArgs, ApplicationVariant applicationVariant) {
        OutputScope outputScope = Variants.data(applicationVariant).getOutputScope();
        List<ApkData> apks = outputScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
        return apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, gradleArgs, ApkData::getFilters);
    }

    private static File getPackageOutputFile(ProcessAndroidResources processResources, ApkData apkData) {
        try {
            // For a split whose full name is debug this yields resources-debug.ap_ within the
            // folder returned by the task's getter.
            return new File((File) GET_PACKAGE_OUTPUT_FOLDER.invoke(processResources), "resources-" + apkData.getFullName() + ".ap_");
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
        AndroidBuilder androidBuilder = getBuilder(processResources);
        // Casting through Object lets the compiler accept the cast regardless of the declared
        // type; the task must actually be a LinkApplicationAndroidResourcesTask at run time, or a
        // ClassCastException is thrown.
        MergingLog mergingLog = new MergingLog(((LinkApplicationAndroidResourcesTask) (Object) processResources).getMergeBlameLogFolder());
        // The parser chain reads aapt2 output with the program's parser around the stock aapt
        // parser; each resulting message is passed to the rewriter, which remaps its source
        // position through mergingLog.find and forwards it to the builder's message receiver.
        return new WrappingHandler(new ParsingProcessOutputHandler(
                new ToolOutputParser(new JrAapt2OutputParser(new AaptOutputParser()),
                        new LoggerWrapper(processResources.getLogger())),
                new MessageReceiver[] {
                        new MergingLogRewriter((Function<SourceFilePosition, SourceFilePosition>) mergingLog::find, androidBuilder.getMessageReceiver())
                }));
    }

    @Override
    public void generateOutput(GradleArgs gradleArgs, ProcessAndroidResources processResources, ApplicationVariant applicationVariant, Consumer<File> resourcePackageAction) throws IOException {
        OutputScope outputScope = Variants.data(applicationVariant).getOutputScope();
        List<ApkData> apks = outputScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
        // The split is chosen exactly as in getApkData, repeated inline here.
        ApkData apkData = apks.isEmpty() ? outputScope.getMainSplit() : Splits.selectOutput(apks, gradleArgs, ApkData::getFilters);
        File packageOut = getPackageOutputFile(processResources, apkData);
        // The action sees the package path before the record is written, so its work on that file
        // happens first.
        resourcePackageAction.accept(packageOut);
        // The record ties the PROCESSED_RES artifact type and the chosen split to the package file
        // and is saved into the folder that contains the package.
        new BuildOutput(InternalArtifactType.PROCESSED_RES, apkData, packageOut)
                .save(packageOut.getParentFile());
    }

    @Override
    public File getAndroidJar(ProcessAndroidResources processResources) {
        // Obtained through the reflective field read in getBuilder.
        AndroidBuilder androidBuilder = getBuilder(processResources);
        return androidBuilder.getTarget().getFile(1);
    }

    @Override
    public String getPackageForR(ProcessAndroidResources processResources) {
        // This and the following getters read the task's public accessors after the same unchecked
        // cast through Object.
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


    /**
     * The field belongs to AndroidBuilderTask; a task that is not one makes Field.get throw
     * IllegalArgumentException, which passes through uncaught.
     */
    private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
        try {
            return (AndroidBuilder) ANDROID_BUILDER.get(processResources);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exposes the plugin's ProcessOutput through the Aapt2ProcessOutput interface and keeps the
     * original so WrappingHandler can pass it back to the plugin handler.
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
     * Exposes a plugin ProcessOutputHandler as an Aapt2ProcessOutputHandler; it only accepts
     * outputs produced by its own createOutput.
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
            // Closing the wrapped output before handing it over ends writes to its streams before
            // processing; any other output type triggers an IllegalStateException.
            if (processOutput instanceof WrappingOutput) {
                ((WrappingOutput) processOutput).wrapped.close();
                wrapped.handleOutput(((WrappingOutput) processOutput).wrapped);
            } else {
                throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
            }
        }

    }

}
