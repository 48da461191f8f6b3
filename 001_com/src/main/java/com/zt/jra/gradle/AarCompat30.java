/*
 * Reports the class files of module dependencies on the variant's compile classpath as absolute
 * paths, obtained from the variant scope's artifact collection. getReloadableAars returns an empty
 * set for every input.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.publishing.AndroidArtifacts;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.gradle.api.Project;

public class AarCompat30 implements AarCompat {

	@Override
	public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project gradleProject) {
		// The query is restricted to the COMPILE_CLASSPATH configuration, MODULE scope and CLASSES
		// artifacts; each artifact's file becomes one absolute path, with duplicates removed by
		// the set.
		return variantData.getScope().getArtifactCollection(
				AndroidArtifacts.ConsumedConfigType.COMPILE_CLASSPATH,
				AndroidArtifacts.ArtifactScope.MODULE,
				AndroidArtifacts.ArtifactType.CLASSES
		).getArtifacts().stream()
				.map(artifact -> artifact.getFile().getAbsolutePath())
				.collect(Collectors.toSet());
	}

	@Override
	public Set<String> getReloadableAars(BaseVariantData variantData, Project gradleProject) {
		return Collections.emptySet();
	}
}
