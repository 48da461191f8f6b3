/*
 * Gathers behind one interface what resource packaging needs from a ProcessAndroidResources task
 * and its variant: file locations, aapt options, the R package name and flags.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

public interface AaptCompat {
    File getResourcePackage(GradleArgs args, ProcessAndroidResources task, ApplicationVariant variant);
    Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources task);

    /**
     * Produced files are handed one at a time to jobExecutor, and I/O failures propagate as
     * IOException.
     */
    void generateOutput(GradleArgs args, ProcessAndroidResources task, ApplicationVariant variant, Consumer<File> jobExecutor) throws IOException;

    File getAndroidJar(ProcessAndroidResources task);

    String getPackageForR(ProcessAndroidResources task);
    AaptOptions getAaptOptions(ProcessAndroidResources task);

    boolean getDebuggable(ProcessAndroidResources task);

    File getManifestFile(ProcessAndroidResources task);
}
