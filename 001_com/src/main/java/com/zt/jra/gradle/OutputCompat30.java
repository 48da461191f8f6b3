/*
 * Finds the packaging task and the built APK for a variant output. For the APK it loads the output
 * list the build keeps in the package task's output directory, and lets Splits.selectOutput choose
 * one entry using the args and each entry's filters. getPackageTask returns null for a non-APK
 * output, while getOutputApk throws for one.
 */
package com.zt.jra.gradle;

import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.internal.scope.BuildOutputs;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.Collection;

import org.gradle.api.Task;

public class OutputCompat30 implements OutputCompat {
    @Override
    public @Nullable
    Task getPackageTask(BaseVariantOutput output) {
        if (output instanceof ApkVariantOutput) {
            return ((ApkVariantOutput) output).getPackageApplication();
        }
        return null;
    }

    @Override
    public Path getOutputApk(GradleArgs args, BaseVariantOutput output) {
        if (output instanceof ApkVariantOutput) {
            ApkVariantOutput apk = (ApkVariantOutput) output;

            // Prefer the outputs recorded in the package task's output directory,
            // otherwise fall back to the variant output file
            Collection<? extends VariantOutput> outputs = BuildOutputs.load(apk.getPackageApplication().getOutputDirectory());
            if (!outputs.isEmpty()) {
                // When several outputs are recorded, the args decide whose main output file
                // becomes the returned path.
                VariantOutput out = Splits.selectOutput(outputs, args, VariantOutput::getFilters);
                return out.getMainOutputFile().getOutputFile().toPath();
            } else {
                return apk.getOutputFile().toPath();
            }
        }
        // Unlike getPackageTask, a non-APK output is an error here rather than a null result.
        throw new RuntimeException("Output not apk variant output");
    }
}
