/*
 * Gives access to variants and their pieces: actions run over application or library variants,
 * build types, product flavors, variant outputs, and a variant's asset-merge task and output.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.BaseExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.api.LibraryVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;

import java.io.File;
import java.util.Collection;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;

public interface VariantCompat {
    /**
     * The action is applied to application variants of the project.
     */
    void allAppVariants(Project project, Action<ApplicationVariant> action);

    void allLibVariants(Project project, Action<LibraryVariant> action);

    Collection<BuildType> buildTypes(BaseExtension android);
    Collection<ProductFlavor> productFlavors(AppExtension android);

    Collection<BaseVariantOutput> outputs(BaseVariant appVariant);

    /**
     * The asset-merge output directory can feed the assets directory that
     * Aapt2RepackResourcePackage packs.
     */
    Task getMergeAssets(ApplicationVariant variant);
    File getMergeAssetsOutput(ApplicationVariant variant);
}
