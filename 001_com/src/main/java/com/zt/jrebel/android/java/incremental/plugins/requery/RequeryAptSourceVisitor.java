/*
 * Scans generated annotation processor sources and hands the full name of the one whose simple
 * name is exactly Models to the RequeryPlugin, which deletes it once no entities remain.
 */
package com.zt.jrebel.android.java.incremental.plugins.requery;

import com.zt.jrebel.android.java.incremental.info.EmptyClassInfoVisitor;

/**
 * Records the generated {@code Models} class found among annotation processor sources.
 */
public class RequeryAptSourceVisitor extends EmptyClassInfoVisitor {
    private final RequeryPlugin plugin;
    private final String className;

    public RequeryAptSourceVisitor(final String className, final RequeryPlugin plugin) {
        this.plugin = plugin;
        this.className = className;
    }

    @Override public void postProcess() {
        String simpleName = className;
        // For com.app.Models the simple name is Models and the full name is passed on, while
        // com.app.MyModels is ignored. A later match overwrites the stored name.
        int dot = className.lastIndexOf(".");
        if (dot != -1) {
            simpleName = className.substring(dot + 1);
        }
        if (simpleName.equals("Models")) {
            plugin.addModelsClassName(className);
        }
    }
}
