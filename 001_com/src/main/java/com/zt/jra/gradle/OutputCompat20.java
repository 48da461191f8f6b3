/*
 * Finds a variant output's packaging task and APK path through the older, deprecated output calls.
 * Outputs that are not APK outputs have no package task and get null. The APK path is the output
 * file itself, and the args are not read.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.BaseVariantOutput;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

import org.gradle.api.Task;

public class OutputCompat20 implements OutputCompat {
    @SuppressWarnings("deprecation")
    @Override
    public @Nullable
    Task getPackageTask(BaseVariantOutput output) {
        if (output instanceof ApkVariantOutput) {
            return ((ApkVariantOutput) output).getPackageApplication();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Path getOutputApk(GradleArgs args, BaseVariantOutput output) {
        return output.getOutputFile().toPath();
    }
}
