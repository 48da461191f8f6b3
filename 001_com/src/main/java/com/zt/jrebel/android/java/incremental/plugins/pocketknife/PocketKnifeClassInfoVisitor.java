/*
 * Scans one class for pocketknife annotations and records in shared markers which annotation kinds
 * the class uses. visitFieldInfo looks for SaveState and BindExtra on fields, and visitMethodInfo
 * looks for BundleBuilder, FragmentBuilder and IntentBuilder on methods; each lets the superclass
 * visit first and then sets flags. postProcess must run after all visits, because it reads the
 * five flags to decide the class's membership in each marker. The markers are the same instances
 * held by the plugin that created this visitor, so the changes land in that plugin's state.
 */
package com.zt.jrebel.android.java.incremental.plugins.pocketknife;

import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

public class PocketKnifeClassInfoVisitor extends GenericClassInfoVisitor {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Exact annotation names matched by AnnotationMatchers.specific; the first two are checked on
     * fields, the last three on methods.
     */
    private static final String SAVE_STATE = "pocketknife.SaveState";
    private static final String BIND_EXTRA = "pocketknife.BindExtra";
    private static final String BUNDLES_BUILDER = "pocketknife.BundleBuilder";
    private static final String FRAGMENTS_BUILDER = "pocketknife.FragmentBuilder";
    private static final String INTENTS_BUILDER = "pocketknife.IntentBuilder";

    /**
     * Shared with the creating plugin; postProcess adds this class to or removes it from each of
     * them.
     */
    private final MarkedClassManager bundleMarker;
    private final MarkedClassManager bindExtraMarker;
    private final MarkedClassManager bundleBuilderMarker;
    private final MarkedClassManager fragmentBuilderMarker;
    private final MarkedClassManager intentBuilderMarker;

    /**
     * Flags start false for each new visitor and are only ever set to true, so one matching member
     * anywhere in the class is enough.
     */
    private boolean bundleDeteted;
    private boolean bindExtraDetected;
    private boolean bundleBuilderDetected;
    private boolean fragmentBuilderDetected;
    private boolean intentBuilderDetected;

    public PocketKnifeClassInfoVisitor(String className, MarkedClassManager markedClasses, MarkedClassManager bundleMarker, MarkedClassManager bindExtraMarker, MarkedClassManager bundleBuilderMarker, MarkedClassManager fragmentBuilderMarker, MarkedClassManager intentBuilderMarker, PocketKnifePlugin pocketKnifePlugin, AnnotationMatcher annotationMatcher) {
        super(className, markedClasses, pocketKnifePlugin, annotationMatcher);
        this.bundleMarker = bundleMarker;
        this.bindExtraMarker = bindExtraMarker;
        this.bundleBuilderMarker = bundleBuilderMarker;
        this.fragmentBuilderMarker = fragmentBuilderMarker;
        this.intentBuilderMarker = intentBuilderMarker;
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        super.visitFieldInfo(fi);

        // Both checks run for every field, so one field carrying both annotations sets both flags.
        if(fi.hasAnnotation(AnnotationMatchers.specific(SAVE_STATE))) {
            bundleDeteted = true;
        }

        if(fi.hasAnnotation(AnnotationMatchers.specific(BIND_EXTRA))) {
            bindExtraDetected = true;
        }
    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        super.visitMethodInfo(mi);

        // The three checks are independent, so a method with several builder annotations sets each
        // matching flag.
        if(mi.hasAnnotation(AnnotationMatchers.specific(BUNDLES_BUILDER))) {
            bundleBuilderDetected = true;
        }

        if(mi.hasAnnotation(AnnotationMatchers.specific(FRAGMENTS_BUILDER))) {
            fragmentBuilderDetected = true;
        }

        if(mi.hasAnnotation(AnnotationMatchers.specific(INTENTS_BUILDER))) {
            intentBuilderDetected = true;
        }
    }

    @Override
    public void postProcess() {
        super.postProcess();

        // Each of the five blocks follows the same rule: a true flag adds the class unless
        // isGloballyMarked already reports it, and a false flag removes it, so a class whose last
        // SaveState field was deleted is taken out of bundleMarker on its next scan.
        if(bundleDeteted) {
            if(!bundleMarker.isGloballyMarked(className)) {
                bundleMarker.addClass(className);
            }
        } else {
            bundleMarker.removeMarkedClass(className);
        }

        if(bindExtraDetected) {
            if(!bindExtraMarker.isGloballyMarked(className)) {
                bindExtraMarker.addClass(className);
            }
        } else {
            bindExtraMarker.removeMarkedClass(className);
        }

        if(bundleBuilderDetected) {
            if(!bundleBuilderMarker.isGloballyMarked(className)) {
                bundleBuilderMarker.addClass(className);
            }
        } else {
            bundleBuilderMarker.removeMarkedClass(className);
        }

        if(fragmentBuilderDetected) {
            if(!fragmentBuilderMarker.isGloballyMarked(className)) {
                fragmentBuilderMarker.addClass(className);
            }
        } else {
            fragmentBuilderMarker.removeMarkedClass(className);
        }

        if(intentBuilderDetected) {
            if(!intentBuilderMarker.isGloballyMarked(className)) {
                intentBuilderMarker.addClass(className);
            }
        } else {
            intentBuilderMarker.removeMarkedClass(className);
        }
    }
}
