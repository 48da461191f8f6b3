/*
 * Three desugaring passes, each pairing the scopes whose classes it rewrites with the scopes it
 * only reads as classpath. Each later pass reads what earlier ones rewrite: LIBS reads nothing,
 * MODULES reads external libraries, and CODE reads every scope of the other two.
 */
package com.zt.jra.gradle.desugar;

import com.android.build.api.transform.QualifiedContent.Scope;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum DesugarTransformType {
	LIBS(
			EnumSet.of(Scope.EXTERNAL_LIBRARIES),
			Collections.emptySet()),
	MODULES(
			EnumSet.of(Scope.SUB_PROJECTS, Scope.PROJECT_LOCAL_DEPS, Scope.SUB_PROJECTS_LOCAL_DEPS),
			EnumSet.of(Scope.EXTERNAL_LIBRARIES)),
	CODE(
			EnumSet.of(Scope.PROJECT),
			EnumSet.of(Scope.SUB_PROJECTS, Scope.PROJECT_LOCAL_DEPS, Scope.SUB_PROJECTS_LOCAL_DEPS, Scope.EXTERNAL_LIBRARIES));

	private final Set<Scope> scopes;
	private final Set<Scope> referencedScopes;

	DesugarTransformType(Set<Scope> scopes, Set<Scope> referencedScopes) {
		this.scopes = scopes;
		this.referencedScopes = referencedScopes;
	}

	public Set<Scope> getReferencedScopes() {
		return referencedScopes;
	}

	public Set<Scope> getScopes() {
		return scopes;
	}
}
