/*
 * Extends the generic class visitor so that every constructor it is shown gets recorded: after the
 * base handling, a constructor not yet declared in the inherited metadata is added and
 * annotationDetected is set, marking the class as having something for the plugin to track.
 */
package com.zt.jrebel.android.java.incremental.plugins.autofactory;

import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class AutoFactoryClassInfoVisitor extends GenericClassInfoVisitor {
	public AutoFactoryClassInfoVisitor(String className, MarkedClassManager markerManager, AutoFactoryPlugin plugin,
	                                   AnnotationMatcher annotationMatcher) {
		super(className, markerManager, plugin, annotationMatcher);
	}

	@Override
	public void visitConstructorInfo(ConstructorInfo ci) {
		super.visitConstructorInfo(ci);
		if (!metadata.containsDeclaration(ci)) {
			metadata.add(ci);
			annotationDetected = true;
		}
	}
}
