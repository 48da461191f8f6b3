/*
 * Supplies resource-task operations for a plugin API where the AAPT accessors and the dependency
 * collection live on LinkApplicationAndroidResourcesTask rather than on ProcessAndroidResources.
 * Every task query therefore casts to that subtype first. Merge flags are still cleared by
 * reflection. Symbol files are the package-aware-r.txt entries among the task's dependencies.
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

public class ResourcesCompat31a02 implements ResourcesCompat {
    static final Logger log = LoggerFactory.getLogger(ResourcesCompat31a02.class);

    public void disableCrunchAndProcess(MergeResources task) {
        try {
            // processResources and then crunchPng are forced to false through their private
            // fields. A missing field becomes an unchecked exception.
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
        // The cast throws ClassCastException if the task passed in is a different
        // ProcessAndroidResources subtype. A generation beginning with AAPT_V2 counts as stock
        // AAPT2.
        return ((LinkApplicationAndroidResourcesTask)processResources).getAaptGeneration().startsWith("AAPT_V2");
    }

    public String getAaptGeneration(ProcessAndroidResources processResources) {
        // The same cast applies here, and the generation string is returned as the task reports
        // it.
        return ((LinkApplicationAndroidResourcesTask)processResources).getAaptGeneration();
    }

    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        // The cast is needed because the dependencies collection is reached only through the
        // subtype. The files kept are package-aware-r.txt, compared ignoring case, that still
        // exist, each with the package-aware option.
        return ((LinkApplicationAndroidResourcesTask)processResources).getDependenciesFileCollection().getFiles().stream()
                .filter(file -> file.getName().equalsIgnoreCase("package-aware-r.txt"))
                .map(SymbolFile::createPackageAware)
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }
}
