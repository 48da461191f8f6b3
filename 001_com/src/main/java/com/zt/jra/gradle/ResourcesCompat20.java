/*
 * Answers resource-task questions for an older Android plugin API. AAPT2 is always reported off,
 * with the generation fixed as AAPT_V1. Merged assets come from the resources task's asset
 * directory, which may be null. Symbol files are built from the task's library list, pairing each
 * library's symbol file with the application id read from its manifest.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.dependency.SymbolFileProviderImpl;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ResourcesCompat20 implements ResourcesCompat {

    @Override
    public void disableCrunchAndProcess(MergeResources task) {
        task.setProcess9Patch(false);
        task.setCrunchPng(false);
    }

    @Override
    public @Nullable
    File getMergedAssets(ProcessAndroidResources processResources) {
        return processResources.getAssetsDir();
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
        List<SymbolFileProviderImpl> libraries = processResources.getLibraries();
        // A null library list gives an empty result instead of failing.
        if (libraries == null) {
            return Collections.emptyList();
        }
        // Libraries without a manifest are dropped before it is parsed, and entries whose symbol
        // file does not exist are dropped after creation; list order is kept.
        return libraries.stream()
                .filter(sym -> sym.getManifest().exists())
                .map(sym -> SymbolFile.create(
                        Util.getApplicationId(sym.getManifest().toPath()),
                        sym.getSymbolFile()))
                .filter(SymbolFile::exists)
                .collect(Collectors.toList());
    }
}
