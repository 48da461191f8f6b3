/*
 * Scans one class's info elements with an AnnotationMatcher, recording matching elements into an
 * AnnotationMetaData and noting whether any annotation matched. The caller visits the class and
 * its members, then calls postProcess. postProcess hands the collected metadata to the plugin and
 * marks or unmarks the class in the MarkedClassManager based on the plugin's answer.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.info.AnnotatedElementInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

public class GenericClassInfoVisitor implements ClassInfoVisitor {
    protected final static Logger log = LoggerFactory.getLogger(GenericClassInfoVisitor.class);

    protected final String className;
    protected final AnnotationMetaData metadata = new AnnotationMetaData();
    protected final MarkedClassManager markerManager;
    protected final AnnotationMatcher matcher;
    protected final AnnotationProcessorPlugin plugin;
    protected boolean annotationDetected;
    /**
     * When true, every visited method is recorded even without a matching annotation, so any
     * change in a method's string form alters the metadata.
     */
    private final boolean matchMethods;

    public GenericClassInfoVisitor(String className, MarkedClassManager markedClasses, AnnotationProcessorPlugin plugin, AnnotationMatcher matcher) {
        this(className, markedClasses, plugin, matcher, false);
    }

    public GenericClassInfoVisitor(String className, MarkedClassManager markedClasses, AnnotationProcessorPlugin plugin, AnnotationMatcher matcher, boolean matchAllMethods) {
        this.className = className;
        this.markerManager = markedClasses;
        this.matcher = matcher;
        this.plugin = plugin;
        this.matchMethods = matchAllMethods;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        checkAnnotations(ci);
        // The class itself is always recorded, so its string form takes part in every comparison.
        metadata.add(ci);
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        checkAnnotations(fi);
    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        checkAnnotations(mi);
        // A method counts as annotated when any of its reported parameters carries a matching
        // annotation.
        if(mi.hasAnnotatedParameter(matcher)) {
            annotationDetected = true;
            metadata.add(mi);
        }
        // The containsDeclaration check keeps this path from adding a method that is already
        // recorded.
        if (matchMethods && !metadata.containsDeclaration(mi)) {
            metadata.add(mi);
        }
    }

    @Override
    public void visitConstructorInfo(ConstructorInfo ci) {
        checkAnnotations(ci);
    }

    protected void checkAnnotations(AnnotatedElementInfo aci) {
        if(aci.hasAnnotation(matcher)) {
            annotationDetected = true;
            metadata.add(aci);
        }
    }

    @Override
    public void postProcess() {
        boolean changedMembers = plugin.updateMetaData(className, metadata);
        // Changed and annotated marks the class, changed without any match unmarks it, and
        // unchanged leaves the marker as it is.
        if(annotationDetected && changedMembers) {
            markerManager.addClass(className);
        } else if(changedMembers) {
            markerManager.removeMarkedClass(className);
        }
    }

}
