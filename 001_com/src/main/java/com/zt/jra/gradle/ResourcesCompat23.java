/*
 * Supplies resource-task operations for a plugin API whose MergeResources exposes public setters
 * for its crunch and processing flags. AAPT is always reported as the first generation, with stock
 * AAPT2 off. Symbol files come from the library input files. Each R.txt that sits next to an
 * AndroidManifest.xml becomes a symbol file tagged with the application id read from that
 * manifest.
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

public class ResourcesCompat23 implements ResourcesCompat {
    public void disableCrunchAndProcess(MergeResources task) {
        task.setCrunchPng(false);
        task.setProcessResources(false);
    }

    @Nullable
    public File getMergedAssets(ProcessAndroidResources processResources) {
        // No merged-assets directory is supplied, so callers get null here, as the annotation
        // warns.
        return null;
    }

    public boolean isStockAapt2Enabled(ProcessAndroidResources processResources) {
        return false;
    }

    public String getAaptGeneration(ProcessAndroidResources processResources) {
        return "AAPT_V1";
    }

    /**
     * A file is kept only if its name equals R.txt ignoring case, a sibling AndroidManifest.xml
     * exists, and SymbolFile.exists holds. That last check drops entries whose application id came
     * back null or whose R.txt is no longer on disk.
     */
    public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
        return processResources.getInputFilesFromLibraries().stream()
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
