/*
 * Per-class visitor that, besides the generic marking done by its superclass, notes whether the
 * class has exactly the Table annotation and, in postProcess, adds it to or removes it from the
 * table marker shared with OlliePlugin, which commits and rolls that marker back. visitClassInfo
 * must run before postProcess for the flag to count.
 */
package com.zt.jrebel.android.java.incremental.plugins.ollie;

import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class OllieClassInfoVisitor extends GenericClassInfoVisitor {

    private static final String TABLE_ANNOTATION = "ollie.annotation.Table";

    private final MarkedClassManager tableMarker;
    /**
     * Set once the Table annotation is seen and never reset here, so it stays true for the rest of
     * this visitor's use.
     */
    private transient boolean tableDetected;

    public OllieClassInfoVisitor(String className, MarkedClassManager markerManager,
                                 MarkedClassManager tableMarker, OlliePlugin olliePlugin,
                                 AnnotationMatcher annotationMatcher) {
        super(className, markerManager, olliePlugin, annotationMatcher);
        this.tableMarker = tableMarker;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        if (ci.hasAnnotation(AnnotationMatchers.specific(TABLE_ANNOTATION))) {
            tableDetected = true;
        }

        super.visitClassInfo(ci);
    }

    @Override
    public void postProcess() {
        super.postProcess();

        if (tableDetected) {
            if (!tableMarker.isGloballyMarked(className)) {
                tableMarker.addClass(className);
            }
        } else {
            // Without the annotation the class is unmarked as a table, whether or not it was
            // marked before.
            tableMarker.removeMarkedClass(className);
        }
    }
}
