/*
 * Answers resource-task questions for a newer plugin API, in which merged assets are not reported
 * and AAPT2 is always reported off, with the generation AAPT_V1. Symbol files are looked for among
 * the files the resources task takes from libraries. Each one is paired with the application id
 * read from the manifest stored next to it.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

public class ResourcesCompat22 implements ResourcesCompat {

    @Override
    public void disableCrunchAndProcess(MergeResources task) {
        task.setProcess9Patch(false);
        task.setCrunchPng(false);
    }

    @Override
    public @Nullable
    File getMergedAssets(ProcessAndroidResources processResources) {
        // Always null here, so callers get no merged asset directory from this API.
        return null;
    }

    @Override
    public boolean isStockAapt2Enabled(ProcessAndroidResources processResources) {
        return false;
    }

    @Override
    public String getAaptGeneration(ProcessAndroidResources processResources) {
        return "AAPT_V1";
    }

    @Override
    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        // Example: libs/foo/r.TXT is kept because the name check ignores case, but only if
        // libs/foo/AndroidManifest.xml exists; an entry whose symbol file then proves missing is
        // dropped at the end.
        return processResources.getInputFilesFromLibraries().stream()
                // Filter to R.txt files only
                .filter(file -> file.getName().equalsIgnoreCase("R.txt"))
                // Filter to libraries with a manifest
                .filter(file -> Files.exists(file.toPath()
                        .resolveSibling("AndroidManifest.xml")))
                // Map to symbol file with the application id from the library manifest
                .map(file -> SymbolFile.create(
                        Util.getApplicationId(
                                file.toPath().resolveSibling("AndroidManifest.xml")),
                        file))
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }

}
