/*
 * Supplies resource-task operations for a plugin API where the AAPT accessors and dependencies are
 * on LinkApplicationAndroidResourcesTask, reached by casting the ProcessAndroidResources argument.
 * Merge flags are cleared by reflection. Symbol files are built with the second package-aware
 * factory, so each one is passed with --input-package-aware-symbol-file2 rather than the first
 * package-aware option.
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

public class ResourcesCompat32a01 implements ResourcesCompat {
    static final Logger log = LoggerFactory.getLogger(ResourcesCompat32a01.class);

    public void disableCrunchAndProcess(MergeResources task) {
        try {
            // Each flag is looked up by its declared name and written even though it is private.
            // Reflection failures are rethrown as RuntimeException after processResources may
            // already be false.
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
        // The result is true when the generation string starts with AAPT_V2. A task that is not a
        // LinkApplicationAndroidResourcesTask fails the cast.
        return ((LinkApplicationAndroidResourcesTask)processResources).getAaptGeneration().startsWith("AAPT_V2");
    }

    public String getAaptGeneration(ProcessAndroidResources processResources) {
        return ((LinkApplicationAndroidResourcesTask)processResources).getAaptGeneration();
    }

    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        // The filter chain matches the preceding API. The one change is createPackageAware2, which
        // selects the option string handed on with each symbol file.
        return ((LinkApplicationAndroidResourcesTask)processResources).getDependenciesFileCollection().getFiles().stream()
                .filter(file -> file.getName().equalsIgnoreCase("package-aware-r.txt"))
                .map(SymbolFile::createPackageAware2)
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }
}
