/*
 * Gives the packaging task and APK path for a variant output, using deprecated output calls. Only
 * APK outputs yield a task and all others get null. The APK path is taken directly from the output
 * file, without reading the args.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.BaseVariantOutput;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

import org.gradle.api.Task;

public class OutputCompat22 implements OutputCompat {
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
