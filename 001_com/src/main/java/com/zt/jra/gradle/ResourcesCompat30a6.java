/*
 * Supplies resource-task operations for a plugin API whose symbol lists already carry their
 * package names. Merge flags are cleared by reflection, and AAPT2 counts as enabled when the
 * task's generation string starts with AAPT_V2. Symbol files are taken from the task's
 * package-aware symbol lists, so no manifest is read to find a package.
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

public class ResourcesCompat30a6 implements ResourcesCompat{
    static final Logger log = LoggerFactory.getLogger(ResourcesCompat30a6.class);

    public void disableCrunchAndProcess(MergeResources task) {
        try {
            // A missing processResources or crunchPng field surfaces as a RuntimeException.
            // processResources is cleared before crunchPng is looked up.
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
        // This is a prefix test, not an equality test: AAPT_V2 gives true and AAPT_V1 gives false.
        return processResources.getAaptGeneration().startsWith("AAPT_V2");
    }

    public String getAaptGeneration(ProcessAndroidResources processResources) {
        return processResources.getAaptGeneration();
    }

    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        // Only files named package-aware-r.txt, ignoring case, are kept. Each becomes a
        // package-aware symbol file with no package name, so exists() then checks only that the
        // file is on disk.
        return processResources.getSymbolListsWithPackageNames().getFiles().stream()
                .filter(file -> file.getName().equalsIgnoreCase("package-aware-r.txt"))
                .map(SymbolFile::createPackageAware)
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }
}
