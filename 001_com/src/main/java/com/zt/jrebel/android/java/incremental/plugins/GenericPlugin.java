/*
 * Adapts one MarkedClassManager to the plugin lifecycle: commit, rollback, wire encoding,
 * activation and class removal all go to that manager. Each class also gets a visitor that shares
 * the manager with this plugin and the subclass's annotation matcher.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

/**
 * Plugin base, basic implementation for plugins based off class level annotations.
 * Subclasses supply the annotation matcher used to detect marked classes.
 */
public abstract class GenericPlugin extends AbstractProcessingPlugin {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    protected final MarkedClassManager markerManager;

    public GenericPlugin() {
        markerManager = new MarkedClassManager();
    }

    /**
     * Lets the caller supply a shared or prefilled manager; the no-argument form starts with an
     * empty one.
     */
    public GenericPlugin(MarkedClassManager markerManager) {
        this.markerManager = markerManager;
    }


    protected abstract AnnotationMatcher getAnnotationMatcher();

    @Override
    public void commit() {
        markerManager.commit();
    }

    @Override
    public void rollBack() {
        markerManager.rollBack();
    }

    @Override
    public byte[] toWire() {
        return markerManager.toWire().encode();
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return new GenericClassInfoVisitor(className, markerManager, this, getAnnotationMatcher());
    }

    @Override
    public boolean isActivated() {
        return markerManager.isActivated();
    }

    @Override
    public void classNameRemoved(String className) {
        // Removing a class moves its committed global mark into the manager's unmarked set, so a
        // rollback would restore it.
        markerManager.removeMarkedClass(className);
    }
}
