/*
 * Extends the generic class visitor so that, after the usual handling, each visited field and
 * method is added to the inherited metadata. A member is skipped when an entry with the same
 * declaration is already there, so revisiting a member never adds it twice.
 */
package com.zt.jrebel.android.java.incremental.plugins.logansquare;

import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class LoganSquareClassInfoVisitor extends GenericClassInfoVisitor {

    public LoganSquareClassInfoVisitor(String className, MarkedClassManager markerManager, LoganSquarePlugin loganSquarePlugin, AnnotationMatcher prefix) {
        super(className, markerManager, loganSquarePlugin, prefix);
    }

    public void visitFieldInfo(FieldInfo fi) {
        super.visitFieldInfo(fi);
        if (!metadata.containsDeclaration(fi)) {
            metadata.add(fi);
        }
    }

    public void visitMethodInfo(MethodInfo mi) {
        super.visitMethodInfo(mi);
        if (!metadata.containsDeclaration(mi)) {
            metadata.add(mi);
        }
    }

}
