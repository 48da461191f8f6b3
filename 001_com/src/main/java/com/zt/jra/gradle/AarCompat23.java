/*
 * Reports the extracted folders of flattened compile-time Android libraries that are submodules,
 * as absolute paths. getDirectReloadableJars returns an empty set for every input.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.variant.BaseVariantData;
import com.android.builder.dependency.level2.AndroidDependency;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.gradle.api.Project;

public class AarCompat23 implements AarCompat {
	@Override
	public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project gradleProject) {
		return Collections.emptySet();
	}

	@Override
	public Set<String> getReloadableAars(BaseVariantData variantData, Project gradleProject) {
		// Dependencies failing isSubModule are dropped, and Collectors.toSet removes repeated
		// paths.
		return variantData.getVariantConfiguration().getFlatCompileAndroidLibraries().stream()
				.filter(AndroidDependency::isSubModule)
				.map(dep -> dep.getExtractedFolder().getAbsolutePath())
				.collect(Collectors.toSet());
	}
}
