/*
 * Reports, for a variant of a project, which jars and which AARs count as reloadable, as string
 * sets.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.internal.variant.BaseVariantData;

import java.util.Set;

import org.gradle.api.Project;

public interface AarCompat {
    Set<String> getDirectReloadableJars(BaseVariantData variantData, Project project);
    Set<String> getReloadableAars(BaseVariantData variantData, Project project);
}
