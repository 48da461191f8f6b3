/*
 * Collects, per class, the methods of classes that carry a component or subcomponent annotation
 * into the inherited metadata, on top of the generic visiting done by GenericClassInfoVisitor.
 * visitClassInfo decides whether the class qualifies and visitMethodInfo depends on that flag, so
 * the class must be visited before its methods.
 */
package com.zt.jrebel.android.java.incremental.plugins.dagger2;

import com.zt.jrebel.android.java.ClassNames;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class Dagger2ClassInfoVisitor extends GenericClassInfoVisitor {

    /**
     * Annotation names looked up on each visited class; finding either one marks the class as a
     * component.
     */
    private static final String COMPONENT = ClassNames.shadeGuard("#dagger|Component");
    private static final String SUB_COMPONENT = ClassNames.shadeGuard("#dagger|Subcomponent");

    /**
     * Stays false until visitClassInfo runs, so methods visited before it are never recorded.
     */
    private boolean isComponent;

    public Dagger2ClassInfoVisitor(
            String className,
            MarkedClassManager markerManager,
            Dagger2Plugin dagger2Plugin,
            AnnotationMatcher annotationMatcher) {

        super(className, markerManager, dagger2Plugin, annotationMatcher);
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        super.visitClassInfo(ci);

        isComponent =
                ci.getAnnotation(COMPONENT) != null
                || ci.getAnnotation(SUB_COMPONENT) != null;
    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        super.visitMethodInfo(mi);

        if (isComponent) {
            // Every method of a (sub)component is recorded as metadata.
            metadata.add(mi);
        }
    }
}
