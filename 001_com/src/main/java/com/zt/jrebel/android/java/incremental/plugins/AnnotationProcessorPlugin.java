package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Plugin that tracks annotated classes for a particular annotation processor type.
 */
public interface AnnotationProcessorPlugin extends Plugin {

    AnnotationProcessorType getType();

    /**
     * Null means no class info visitor is used for this class.
     */
    @Nullable
    public ClassInfoVisitor createClassInfoVisitor(String className);

    @Nullable
    public ClassInfoVisitor createAptSourceVisitor(String targetName);

    boolean isActivated();

    Set<String> getExtraClassesToRecompile(Set<String> touchedSources);

    List<DeleteSpec> getFilesToDelete(Set<File> deletedClasses);

    void unmarkChangedSource(Set<File> touchedSources);

    /**
     * @return true when change made, false otherwise
     */
    boolean updateMetaData(String className, AnnotationMetaData metadata);

    /**
     * check if an extra processor run is needed.
     *
     * @param recompileGroup recompile class group.
     * @return true when processor requests an extra run, false otherwise.
     */
    boolean needExtraProcRun(Set<String> recompileGroup);

    /**
     * Returns classes to be recompiled for the extra processor run.
     *
     * @param allRecompileClasses all classes for recompiling.
     * @return additional classes to be recompiled for extra run.
     */
    Set<String> getClassesToRecompileForExtraProcRun(Set<String> allRecompileClasses);

    /**
     * Filters classes to be deleted first on new round of processing.
     *
     * @param allClassesToDelete all classes to be deleted in this processor run.
     * @return Classes to be deleted only for extra run.
     */
    List<DeleteSpec> getExtraClassesToDelete(Set<String> allClassesToDelete);

}
