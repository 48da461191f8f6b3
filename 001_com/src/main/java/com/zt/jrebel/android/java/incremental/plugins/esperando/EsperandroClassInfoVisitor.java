/*
 * Runs after a class has been scanned and decides what a change in its Esperandro metadata means.
 * It merges the scanned metadata into the plugin and then, based on whether anything was added and
 * whether the annotation was seen, marks the class, unmarks it, or hands it to the plugin as a
 * changed candidate for the later interface walk.
 */
package com.zt.jrebel.android.java.incremental.plugins.esperando;

import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class EsperandroClassInfoVisitor extends GenericClassInfoVisitor {
    /**
     * Kept with its concrete type so postProcess can call updateMetaData and addChangedCandidate
     * on it.
     */
    private final EsperandroPlugin esperandroPlugin;

    public EsperandroClassInfoVisitor(
        final String className,
        final MarkedClassManager markerManager,
        final EsperandroPlugin esperandroPlugin,
        final AnnotationMatcher annotationMatcher
    ) {
        super(
            className,
            markerManager,
            esperandroPlugin,
            annotationMatcher,
            true
        );
        this.esperandroPlugin = esperandroPlugin;
    }

    @Override
    public void postProcess() {
        // If updateMetaData reports nothing added, no branch runs, even when the annotation was
        // detected. With additions: annotation present adds the mark; annotation absent and
        // already globally marked removes the mark; otherwise the class becomes a candidate.
        final boolean addedMembers = esperandroPlugin.updateMetaData(
            this.className,
            this.metadata
        );
        if (annotationDetected && addedMembers) {
            this.markerManager.addClass(this.className);
        } else if (addedMembers) {
            if (markerManager.getGloballyMarkedClasses().contains(className)) {
                markerManager.removeMarkedClass(className);
            } else {
                esperandroPlugin.addChangedCandidate(className);
            }
        }
    }
}
