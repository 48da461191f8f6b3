/*
 * Extends the generic annotation visitor so that only classes annotated io.requery.Entity are
 * processed. visitClassInfo sets the entity flag and reports the entity's custom name to the
 * plugin before delegating to the superclass. Every later field, method and constructor callback
 * checks that flag, so for non-entity classes the superclass never sees any callback.
 */
package com.zt.jrebel.android.java.incremental.plugins.requery;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.List;

public class RequeryClassInfoVisitor extends GenericClassInfoVisitor {
    private final static Logger log = LoggerFactory
            .getLogger(RequeryClassInfoVisitor.class);
    private final RequeryPlugin plugin;

    public RequeryClassInfoVisitor(final String className, final MarkedClassManager markerManager, final RequeryPlugin plugin, final AnnotationMatcher annotationMatcher) {
        super(className, markerManager, plugin, annotationMatcher);
        this.plugin = plugin;
    }

    /**
     * The plugin creates one visitor per class, so this flag tells whether the current class is an
     * entity. It must be set by visitClassInfo before the member callbacks run.
     */
    private boolean entityClass;

    @Override
    public void visitClassInfo(ClassInfo ci) {
        AnnotationInfo annotation = ci.getAnnotation("io.requery.Entity");
        if (annotation != null) {
            entityClass = true;
            // empty when the annotation has no name value
            String generatedName = "";
            List<? extends AnnotationValue> name = annotation.getAnnotationValues("name");
            for (AnnotationValue value : name) {
                // the last name value wins
                generatedName = value.getRawValue().replace("\"", "");
            }
            // The raw value keeps its source quotes, which the loop strips, so "\"People\""
            // becomes People. The name is registered even when none is given, and the empty string
            // then selects the standard naming rules at delete time.
            plugin.registerGeneratedClassName(className, generatedName);
            super.visitClassInfo(ci);
        }

    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        if (entityClass) {
            super.visitMethodInfo(mi);
            // Methods of an entity are also added to the inherited metadata after the generic
            // handling.
            metadata.add(mi);
        }
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        if (entityClass) {
            super.visitFieldInfo(fi);
        }
    }

    @Override
    public void visitConstructorInfo(ConstructorInfo ci) {
        if (entityClass) {
            super.visitConstructorInfo(ci);
        }
    }
}
