/*
 * Gives compiler plugins empty or null defaults, so a subclass only has to supply its id, the
 * classes to recompile, and commit and rollBack. Both visitor factories return null, as their
 * @Nullable contract allows.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.objectweb.asm.ClassVisitor;

import java.util.Set;

public abstract class AbstractCompilerPlugin implements IncrementalCompilerPlugin {

    @Override
    public abstract String getId();

    @Override
    @Nullable
    public ClassVisitor createBytecodeVisitor(ClassVisitor cv, String className) {
        return null;
    }

    @Override
    @Nullable
    public PluginAdapter createSourceVisitor(TypeResolver resolver, String targetFileName) {
        return null;
    }

    @Override
    public abstract Set<String> getClassesToRecompile();

    @Override
    public void initialPostProcess() {
    }

    @Override
    public void classNameRemoved(String className) {
    }

    @Override
    public abstract void commit();

    @Override
    public abstract void rollBack();

    @Override
    public void setupTransaction() {
    }
}
