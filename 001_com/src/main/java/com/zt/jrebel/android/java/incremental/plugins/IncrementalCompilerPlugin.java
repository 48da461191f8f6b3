package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.objectweb.asm.ClassVisitor;

import java.util.Set;

/**
 * Adds a bytecode pass to the plugin lifecycle; a null from createBytecodeVisitor leaves the
 * parent visitor chain as it was.
 */
public interface IncrementalCompilerPlugin extends Plugin {

    /**
     * Id for a given plugin
     * @return the id
     */
    String getId();

    /**
     * After a first pass compile is performed, any particular class dependencies designated
     * by the plugin should be recompiled, this method should return them accordingly
     * @return set of class names to be recompiled
     */
    Set<String> getClassesToRecompile();

    /**
     * During compilation this method will be called, the return visitor if available is used for
     * the next compilation pass
     * @param parent the previous visitor
     * @param className the name of the class
     * @return the new visitor, null if none is needed
     */
    @Nullable
    ClassVisitor createBytecodeVisitor(ClassVisitor parent, String className);
}
