/*
 * Wraps resource-task access: switching off crunching on a resource merge, and reading symbol
 * files, merged assets and aapt settings from a processing task.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.SymbolFile;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;

public interface ResourcesCompat {
    void disableCrunchAndProcess(MergeResources mergeResources);

    List<SymbolFile> getSymbolFiles(ProcessAndroidResources processTask);

    /**
     * Can return null when no merged assets location is known, so callers must handle its absence.
     */
    @Nullable
    File getMergedAssets(ProcessAndroidResources processTask);

    boolean isStockAapt2Enabled(ProcessAndroidResources task);

    String getAaptGeneration(ProcessAndroidResources task);
}
