/*
 * Reports the absolute folders of library dependencies that belong to a project in the build,
 * taken from the variant configuration's full library list. getDirectReloadableJars returns an
 * empty set for every input.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.variant.BaseVariantData;
import com.android.builder.dependency.LibraryDependency;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Project;

@SuppressWarnings("unused")
public class AarCompat20 implements AarCompat {

    @Override
    public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project gradleProject) {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getReloadableAars(BaseVariantData variantData, Project gradleProject) {
        Set<String> reloadableAars = new HashSet<>();
        // Libraries whose getProject() is null are skipped; the HashSet keeps each folder path
        // once even if several dependencies share it.
        for (LibraryDependency dependency : variantData.getVariantConfiguration().getAllLibraries()) {
            if (dependency.getProject() != null) {
                reloadableAars.add(dependency.getFolder().getAbsolutePath());
            }
        }
        return reloadableAars;
    }
}
