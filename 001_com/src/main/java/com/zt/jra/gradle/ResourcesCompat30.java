/*
 * Supplies resource-task operations for a plugin API where the MergeResources flags are reached
 * only by reflection, and ProcessAndroidResources reports its own AAPT settings. The stock AAPT2
 * flag and the generation string are read straight from the task. Symbol files come from the
 * task's symbol-file collection, keyed by the application id of the AndroidManifest.xml beside
 * each R.txt.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

public class ResourcesCompat30 implements ResourcesCompat{
    public void disableCrunchAndProcess(MergeResources task) {
        try {
            // The private fields are written directly. If a plugin lacks a field named
            // processResources or crunchPng, the NoSuchFieldException is rethrown unchecked.
            // processResources is cleared first, so a failure on crunchPng leaves processing
            // already disabled.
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
        return processResources.isAapt2Enabled();
    }

    public String getAaptGeneration(ProcessAndroidResources processResources) {
        return processResources.getAaptGeneration();
    }

    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        // The filter chain matches the library-input form. Keep R.txt files, compared ignoring
        // case, that have a sibling AndroidManifest.xml. Then drop any whose application id is
        // null or whose file is missing.
        return processResources.getSymbolFiles().getFiles().stream()
                .filter(file -> file.getName().equalsIgnoreCase("R.txt"))
                .filter(file -> Files.exists(file.toPath().resolveSibling("AndroidManifest.xml")))
                .map(file -> SymbolFile.create(
                        Util.getApplicationId(file.toPath().resolveSibling("AndroidManifest.xml")),
                        file
                ))
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }
}
