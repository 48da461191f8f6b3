/*
 * Scans each element's annotations and, where org.parceler.ParcelClass is present, gathers the
 * resolved class types from its values into a set for this visitor. After the base post-processing
 * runs, that set is handed to the owning ParcelerPlugin under this visitor's class name.
 */
package com.zt.jrebel.android.java.incremental.plugins.parceler;

import com.zt.jrebel.android.java.incremental.info.AnnotatedElementInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

import java.util.HashSet;
import java.util.Set;

public class ParcelerClassInfoVisitor extends GenericClassInfoVisitor {
	private static final String PARCEL_CLASS = "org.parceler.ParcelClass";

	private final ParcelerPlugin parcelerPlugin;
	/**
	 * Accumulates across every element this visitor checks, and duplicates collapse because it is
	 * a set.
	 */
	private final Set<String> foundExternalClasses = new HashSet<>();

	public ParcelerClassInfoVisitor(String className, MarkedClassManager markedClasses,
	                                AnnotationMatcher annotationMatcher,
	                                ParcelerPlugin parcelerPlugin) {
		super(className, markedClasses, parcelerPlugin, annotationMatcher);
		this.parcelerPlugin = parcelerPlugin;
	}

	@Override
	protected void checkAnnotations(AnnotatedElementInfo elementInfo) {
		super.checkAnnotations(elementInfo);
		AnnotationInfo parcelClass = elementInfo.getAnnotation(PARCEL_CLASS);
		if (parcelClass != null) {
			for (AnnotationValue annotationValue : parcelClass.getAnnotationValues("__SIMPLE_VALUE")) {
				String extraClass = annotationValue.getResolvedClassType();
				// Values whose class type could not be resolved are skipped rather than stored as
				// null.
				if (extraClass != null) {
					foundExternalClasses.add(annotationValue.getResolvedClassType());
				}
			}
		}
	}

	@Override
	public void postProcess() {
		super.postProcess();
		// The set is passed as is, and the plugin stores that same instance as the class's tracked
		// set.
		parcelerPlugin.addExternallyTrackedClasses(className, foundExternalClasses);
	}
}
