/*
 * Examines one class for Glide annotations and records the findings in the shared GlidePlugin
 * state. visitClassInfo only sets flags and registers module names. postProcess runs the
 * superclass's processing first. It then turns the flags into additions to, or removals from, the
 * extension and library-module markers, and clears the class's module mapping when no @GlideModule
 * was found.
 */
package com.zt.jrebel.android.java.incremental.plugins.glide;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.List;

public class GlideClassInfoVisitor extends GenericClassInfoVisitor {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private static final String EXTENSION_ANNOTATION = "com.bumptech.glide.annotation.GlideExtension";
    private static final String MODULE_ANNOTATION = "com.bumptech.glide.annotation.GlideModule";
    private static final String LIBRARY_GLIDE_MODULE = "com.bumptech.glide.module.LibraryGlideModule";

    private final MarkedClassManager extensionMarker;
    private final MarkedClassManager libraryModuleMarker;
    /**
     * Per-visitor flags that start false; they are set only in visitClassInfo and read only in
     * postProcess.
     */
    private transient boolean extensionDetected;
    private transient boolean libraryModuleDetected;
    private transient boolean moduleRegistered;
    private final String packagePrefix;
    private final GlidePlugin glidePlugin;

    public GlideClassInfoVisitor(String className, MarkedClassManager markerManager, MarkedClassManager extensionMarker, MarkedClassManager libraryModuleMarker, GlidePlugin glidePlugin, AnnotationMatcher annotationMatcher) {
        super(className, markerManager, glidePlugin, annotationMatcher);
        this.extensionMarker = extensionMarker;
        this.libraryModuleMarker = libraryModuleMarker;
        this.glidePlugin = glidePlugin;
        // "com.example.MyModule" gives the prefix "com.example.", while a class with no dot gives
        // "", leaving module names unqualified.
        int lastDot = className.lastIndexOf('.');
        if (lastDot == -1) {
            packagePrefix = "";
        } else {
            packagePrefix = className.substring(0, lastDot) + ".";
        }
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        if (ci.hasAnnotation(AnnotationMatchers.specific(EXTENSION_ANNOTATION))) {
            extensionDetected = true;
        }
        AnnotationInfo annotation = ci.getAnnotation(MODULE_ANNOTATION);
        if (annotation != null) {
            // A module counts as a library module only when its direct superclass is
            // LibraryGlideModule, since only getSuperClassName is compared.
            if (LIBRARY_GLIDE_MODULE.equals(ci.getSuperClassName())) {
                libraryModuleDetected = true;
            }
            List<? extends com.zt.jrebel.android.java.incremental.info.AnnotationValue> glideName = annotation.getAnnotationValues("glideName");
            if (!glideName.isEmpty()) {
                for (AnnotationValue value : glideName) {
                    // Quotes are stripped from the raw value and the package prefix is added, so
                    // glideName "MyGlide" on com.example.MyModule registers "com.example.MyGlide".
                    // With several values each is registered in turn, and the last one holds the
                    // class's entry in the plugin's pending class-to-module map.
                    glidePlugin.registerClassToModule(className, packagePrefix + value.getRawValue().replaceAll("\"", ""));
                    moduleRegistered = true;
                }
            } else {
                // Without glideName, the module defaults to GlideApp in the class's own package.
                glidePlugin.registerClassToModule(className, packagePrefix + "GlideApp");
                moduleRegistered = true;
            }
        }

        super.visitClassInfo(ci);
    }

    @Override
    public void postProcess() {
        super.postProcess();
        if (!moduleRegistered) {
            // A null module tells the plugin the class belongs to no module, so its mapping is
            // dropped at the next commit.
            glidePlugin.registerClassToModule(className, null);
        }
        if (extensionDetected) {
            // A class already globally marked is not added again. A class without the annotation
            // is removed from the marker instead.
            if (!extensionMarker.isGloballyMarked(className)) {
                extensionMarker.addClass(className);
            }
        } else {
            extensionMarker.removeMarkedClass(className);
        }
        if (libraryModuleDetected) {
            if (!libraryModuleMarker.isGloballyMarked(className)) {
                libraryModuleMarker.addClass(className);
            }
        } else {
            libraryModuleMarker.removeMarkedClass(className);
        }
    }
}
