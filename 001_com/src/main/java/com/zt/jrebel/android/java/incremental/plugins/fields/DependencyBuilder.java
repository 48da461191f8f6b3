package com.zt.jrebel.android.java.incremental.plugins.fields;

import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.java.incremental.plugins.fields.FieldDepData;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates a list of dependencies for classes that have constant dependencies.
 */
class DependencyBuilder {
    /**
     * Committed map from a constant field to the source paths that read it.
     */
    private final Map<FieldInfo, Set<String>> recompileDeps;
    /**
     * Pending entries for constants first seen in this transaction; merged into recompileDeps by
     * toWire and dropped by rollBack.
     */
    private final Map<FieldInfo, Set<String>> recompileDepsDiff = new HashMap<FieldInfo, Set<String>>();
    /**
     * Reverse of recompileDeps: source path to the constants it reads.
     */
    private final Map<String, Set<FieldInfo>> reverseDeps;
    private final Map<String, Set<FieldInfo>> reverseDepsDiff = new HashMap<String, Set<FieldInfo>>();
    /**
     * Source paths to strip from every dependency set at the next toWire.
     */
    private final Set<String> removedDeps =new HashSet<String>();
    DependencyBuilder() {
        recompileDeps = new HashMap<FieldInfo, Set<String>>();
        reverseDeps = new HashMap<String, Set<FieldInfo>>();
    }

    /**
     * Create a dependency builder with a map of the previous stored dependencies of constants to classes.
     *
     * @param data recompile deps (fields that are referenced to in classes as constants)
     */
    DependencyBuilder(List<FieldDepData> data) {
        // Both maps are sized from the entry count as a starting capacity only.
        this.recompileDeps = new HashMap<FieldInfo, Set<String>>(data.size());
        this.reverseDeps = new HashMap<String, Set<FieldInfo>>(data.size());
        for (FieldDepData fieldDepData : data) {
            // Each saved entry becomes a key here, and the reverse map is rebuilt from the same
            // entries instead of being stored.
            FieldInfo key = new FieldInfo(fieldDepData.key.name, fieldDepData.key.value, fieldDepData.key.declaringClass);
            recompileDeps.put(key, new HashSet<String>(fieldDepData.classes));
            for (String callerClass : fieldDepData.classes) {
                Set<FieldInfo> infos = reverseDeps.get(callerClass);
                if (infos == null) {
                    infos = new HashSet<FieldInfo>();
                    reverseDeps.put(callerClass, infos);
                }
                infos.add(key);
            }
        }
    }
    public List<FieldDepData> toWire(){
        // Pending diffs and removals are folded into committed state here, so calling toWire also
        // commits.
        recompileDeps.putAll(recompileDepsDiff);
        recompileDepsDiff.clear();
        reverseDeps.putAll(reverseDepsDiff);
        reverseDepsDiff.clear();
        // Runs after the merge so removed classes are also stripped from sets added this
        // transaction.
        commitRemovedDeps();
        List<FieldDepData> data = new ArrayList<FieldDepData>(recompileDeps.size());
        for (Map.Entry<FieldInfo, Set<String>> entry : recompileDeps.entrySet()) {
            data.add(new FieldDepData(entry.getKey().toWire(),new ArrayList<String>(entry.getValue())));
        }
        return  data;
    }

    public void rollBack() {
        removedDeps.clear();
        recompileDepsDiff.clear();
        reverseDepsDiff.clear();
    }
    private static final Logger log = LoggerFactory.getLogger(DependencyBuilder.class);

    /**
     * A set found in recompileDeps is changed in place, so only constants new to this transaction
     * go through the diff map and rollBack cannot undo additions to existing sets.
     */
    private void addRecompileDep(String callerClass, FieldInfo info) {
        Set<String> deps = getRecompileDep(info);
        if (deps == null) {
            deps = new HashSet<String>();
            recompileDepsDiff.put(info, deps);
        }

        deps.add(callerClass);
        Set<FieldInfo> infos = getReverseDeps(callerClass);
        if (infos == null) {
            infos = new HashSet<FieldInfo>();
            // Reverse entries go straight into the committed map, not the diff, so rollBack leaves
            // them.
            reverseDeps.put(callerClass, infos);
        }
        infos.add(info);
    }

    private Set<String> getRecompileDep(FieldInfo info) {
        Set<String> deps = recompileDepsDiff.get(info);
        if (deps == null) {
            deps = recompileDeps.get(info);
        }
        return deps;
    }

    private Set<FieldInfo> getReverseDeps(String callerClass) {
        Set<FieldInfo> infos = reverseDepsDiff.get(callerClass);
        if (infos == null) {
            infos = reverseDeps.get(callerClass);
        }
        return infos;
    }

    void removeDependenciesForClass(String sourcePath) {
       removedDeps.add(sourcePath);
    }
    void commitRemovedDeps(){
        for (String sourcePath : removedDeps) {
            for (Set<String> set : recompileDeps.values()) {
                // Empty sets are kept after removal; getRecompileDeps then returns an empty set.
                set.remove(sourcePath);
            }
            reverseDeps.remove(sourcePath);
        }
        removedDeps.clear();
    }
    /**
     * Returns a list of dependencies that need to get recompiled as a result of the provided changed
     * compile time constant value.
     */
    Set<String> getRecompileDeps(FieldInfo changed){
        Set<String> deps = recompileDepsDiff.get(changed);
        if(deps==null){
            deps = recompileDeps.get(changed);
        }
        // Read-only view, so callers cannot change the stored dependency set.
        return deps!=null? Collections.<String>unmodifiableSet(deps):Collections.<String>emptySet();
    }
    /**
     * Build the dependency tree after compiling the java fields attempting to build a map of all classes dependent on a given
     * class's field value. This will be used in addition to the recompiles with a modified constant.
     */
    void buildDependencyTree(FieldsCache cache, ParserCache parserCache) {
        for (Map.Entry<String, Set<FieldAccessInfo>> entry : cache.getAllFieldAccess().entrySet()) {
            String callerClass = entry.getKey();
            Set<FieldAccessInfo> infos = entry.getValue();
            for (FieldAccessInfo info : infos) {
                // Matches by field name only, so every class declaring a field of that name counts
                // as a declaring class.
                Set<String> classesWithField = cache.getDeclaringClasses(info);
                if (classesWithField != null) {
                    for (String item : classesWithField) {
                        // The caller accesses a field declared in another class; record the caller's source
                        // so it gets recompiled when that compile time constant changes.
                        if (!callerClass.equals(item)) {
                            String sourcePath = parserCache.getSourcePathFromClassName(callerClass);
                            if(sourcePath==null){
                                log.debug("source path was null for caller class {}", callerClass);
                                // Callers with no known source path are skipped because nothing
                                // could be recompiled for them.
                                continue;
                            }
                            // Throws IllegalStateException if the declaring class has no field of
                            // that name.
                            addRecompileDep(sourcePath, cache.getFieldInfoFromClass(item, info.getName()));
                        }
                    }
                }
            }
        }
        // Accesses are consumed once turned into dependencies; a second build finds nothing new to
        // add.
        cache.clearFieldAccessDeps();
    }

}
