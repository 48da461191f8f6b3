/*
 * Reports the absolute folders of compile-time Android libraries that belong to a project in the
 * build, read from the variant configuration. getDirectReloadableJars returns an empty set for
 * every input.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.variant.BaseVariantData;
import com.android.builder.model.AndroidLibrary;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Project;

@SuppressWarnings("unused")
public class AarCompat22 implements AarCompat {

	@Override
	public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project gradleProject) {
		return Collections.emptySet();
	}

	@Override
	public Set<String> getReloadableAars(BaseVariantData variantData, Project gradleProject) {
		Set<String> ret = new HashSet<>();
		// Only compile libraries with a non-null project are kept, and the set drops duplicate
		// folder paths.
		for (AndroidLibrary dependency : variantData.getVariantConfiguration().getCompileAndroidLibraries()) {
			if (dependency.getProject() != null) {
				ret.add(dependency.getFolder().getAbsolutePath());
			}
		}
		return ret;
	}
}
