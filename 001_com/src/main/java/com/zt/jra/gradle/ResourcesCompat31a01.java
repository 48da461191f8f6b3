/*
 * Supplies resource-task operations for a plugin API where the package-aware symbol lists are
 * reached through the task's dependencies file collection. Merge flags are cleared by reflection.
 * The AAPT generation and the AAPT2 test both come from the task's generation string. Each
 * package-aware-r.txt in the dependencies becomes a symbol file passed with the package-aware
 * option.
 */
package com.zt.jra.gradle;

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

public class ResourcesCompat31a01 implements ResourcesCompat {
    static final Logger log = LoggerFactory.getLogger(ResourcesCompat31a01.class);

    public void disableCrunchAndProcess(MergeResources task) {
        try {
            // If either private field is absent, the reflection error is wrapped in a
            // RuntimeException. The two flags are set in order, processResources then crunchPng.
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
        // The result is true for any generation name that begins with AAPT_V2, for example AAPT_V2
        // itself. AAPT_V1 gives false.
        return processResources.getAaptGeneration().startsWith("AAPT_V2");
    }

    public String getAaptGeneration(ProcessAndroidResources processResources) {
        return processResources.getAaptGeneration();
    }

    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        // The dependency collection may hold other files. Only package-aware-r.txt entries,
        // matched ignoring case, survive, and exists() then drops any not present on disk.
        return processResources.getDependenciesFileCollection().getFiles().stream()
                .filter(file -> file.getName().equalsIgnoreCase("package-aware-r.txt"))
                .map(SymbolFile::createPackageAware)
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }
}
