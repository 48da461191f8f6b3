// Compile-time stand-in of AGP pre-release API, never packaged (stubs/agp-prerelease): ahead of
// AGP 3.0.1 on the class path of agp/agp-prerelease only. It replaces the 3.0.1 class there, so it
// holds every member AaptCompat24, AaptCompat30, AaptCompat31a01/31a02 and ResourcesCompat30/31a01
// call on it. No served AGP has getMergeResourcesOutputDir (AaptCompat24), getSymbolFiles
// (ResourcesCompat30) or getDependenciesFileCollection (ResourcesCompat31a01); 3.0.1 also lacks
// getPackageOutputFile and getResDir (AaptCompat24).
package com.android.build.gradle.tasks;

import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.tasks.IncrementalTask;

import java.io.File;

import org.gradle.api.file.FileCollection;

public abstract class ProcessAndroidResources extends IncrementalTask {
    public abstract File getPackageOutputFile();
    public abstract File getResDir();
    public abstract File getMergeResourcesOutputDir();
    public abstract File getMergeBlameLogFolder();
    public abstract File getManifestFile();
    public abstract String getPackageForR();
    public abstract String getOriginalApplicationId();
    public abstract AaptOptions getAaptOptions();
    public abstract boolean getDebuggable();
    public abstract boolean isAapt2Enabled();
    public abstract String getAaptGeneration();
    public abstract FileCollection getSymbolFiles();
    public abstract FileCollection getDependenciesFileCollection();
}
