/*
 * Gives annotation processor plugins inert defaults: visitor factories return null, recompile and
 * delete queries return empty collections, and hooks do nothing. Only commit and rollBack are
 * declared abstract here, and getType and isActivated from the interface get no default either.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class AbstractProcessingPlugin implements AnnotationProcessorPlugin {

    @Override
    @Deprecated
    @Nullable
    public PluginAdapter createSourceVisitor(TypeResolver resolver, String targetFileName) {
        return null;
    }

    @Override
    @Nullable
    public ClassInfoVisitor createAptSourceVisitor(String className) {
        return null;
    }

    @Override
    @Nullable
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return null;
    }

    @Override
    public Set<String> getExtraClassesToRecompile(Set<String> touchedSources) {
        // Collections.emptySet and emptyList are immutable, so callers must copy them before
        // adding entries.
        return Collections.emptySet();
    }

    @Override
    public void initialPostProcess() {
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> deletedClasses) {
        return Collections.emptyList();
    }

    @Override
    public void classNameRemoved(String fileNameWithoutExtension) {
    }

    @Override
    public void unmarkChangedSource(Set<File> touchedSources) {
    }

    @Override
    public abstract void commit();

    @Override
    public abstract void rollBack();

    @Override
    public void setupTransaction() {
    }

    @Override
    public boolean updateMetaData(String className, AnnotationMetaData metadata) {
        // Reports every update as a change, so a GenericClassInfoVisitor using this default marks
        // or unmarks its class on each postProcess.
        return true;
    }

    @Override
    public boolean needExtraProcRun(Set<String> recompileGroup) {
        return false;
    }

    @Override
    public Set<String> getClassesToRecompileForExtraProcRun(Set<String> currentRecompileDeps) {
        return Collections.emptySet();
    }

    @Override
    public List<DeleteSpec> getExtraClassesToDelete(Set<String> extraWipes) {
        return Collections.emptyList();
    }

}
