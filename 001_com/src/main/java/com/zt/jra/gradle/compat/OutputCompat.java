/*
 * Locates the packaging task and the output APK path for a variant output.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.api.BaseVariantOutput;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

import org.gradle.api.Task;

public interface OutputCompat {
    /**
     * Can return null, so callers must check before wiring anything to the task.
     */
    @Nullable
    Task getPackageTask(BaseVariantOutput output);
    Path getOutputApk(GradleArgs args, BaseVariantOutput output);
}
