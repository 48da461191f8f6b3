/*
 * Supplies resource-task operations for a plugin API where AAPT2 is always in use, so the
 * generation is fixed rather than asked of the task. Merge flags are cleared by reflection. Symbol
 * files are the task's package-aware-r.txt dependencies, built with the second package-aware
 * factory and its --input-package-aware-symbol-file2 option.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.res.LinkApplicationAndroidResourcesTask;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

public class ResourcesCompat33a01 implements ResourcesCompat {
    static final Logger log = LoggerFactory.getLogger(ResourcesCompat33a01.class);

    public void disableCrunchAndProcess(MergeResources task) {
        try {
            // processResources is set to false before crunchPng. Either field missing from
            // MergeResources ends in a RuntimeException.
            Field field = MergeResources.class.getDeclaredField("processResources");
            field.setAccessible(true);
            field.set(task, false);

            field = MergeResources.class.getDeclaredField("crunchPng");
            field.setAccessible(true);
            field.set(task, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    public File getMergedAssets(ProcessAndroidResources processResources) {
        return null;
    }

    public boolean isStockAapt2Enabled(ProcessAndroidResources processResources) {
        // The task is not consulted, and every call answers true.
        return true;
    }

    public String getAaptGeneration(ProcessAndroidResources processResources) {
        // The constant AAPT_V2 is returned. It matches the prefix the AAPT2 test in the older
        // versions looks for.
        return "AAPT_V2";
    }

    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        // The argument must be a LinkApplicationAndroidResourcesTask or the cast throws. Matching
        // package-aware-r.txt files that exist on disk become package-aware symbol files.
        return ((LinkApplicationAndroidResourcesTask)processResources).getDependenciesFileCollection().getFiles().stream()
                .filter(file -> file.getName().equalsIgnoreCase("package-aware-r.txt"))
                .map(SymbolFile::createPackageAware2)
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }
}
