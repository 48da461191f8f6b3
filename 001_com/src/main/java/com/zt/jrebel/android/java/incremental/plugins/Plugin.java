package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

public interface Plugin {


    /**
     * Starts a transaction whose changes are later kept by commit or discarded by rollBack.
     */
    void setupTransaction();

    /**
     * Performs a first pass over a source file.
     *
     *
     * @param typeResolver resolves the types used in the compilation unit
     * @param sourceFilePath The source file
     * @return a visitor to be passed to the compilation unit if one needs to be executed, null if no
     * visiting work is done in this pass
     */
    @Nullable
    PluginAdapter createSourceVisitor(TypeResolver typeResolver, String sourceFilePath);

    /**
     * Called after the first pass is performed but before any second pass
     * is performed
     */
    void initialPostProcess();


    /**
     * Notification that a class name has been removed, any associated resources should be removed
     * by impls
     * @param className the class name
     */
    void classNameRemoved(String className);

    /**
     * Serialized committed state of the plugin.
     */
    byte[] toWire();

    void commit();

    /**
     * Discards changes made since the last commit.
     */
    void rollBack();
}
