/*
 * Tracks which classes reference which others, and works out which dependents must be recompiled
 * when a class's public, protected or package-private API fingerprint changes. The bytecode
 * visitors from createBytecodeVisitor are handed this plugin, and registerDependency and the
 * addInitial...FingerPrint methods are the entry points that fill the dependency map and the
 * per-kind fingerprint maps. getClassesToRecompile compares those fingerprints with the hashes on
 * the cache's ClassNodes, overwrites them, and remembers the old values. Before a recompile,
 * wipeClassFilesForSource moves class files into a restore directory. commitOnSuccess then moves
 * fresh output into place, while restoreOnBuildFailure moves the saved files back and reverts the
 * hashes. Only the dependency map survives serialization through toWire and the byte-string
 * constructor.
 */
package com.zt.jrebel.android.java.incremental.plugins.dependency;

import com.zt.jrebel.android.java.incremental.APIHash;
import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.FileChangeHandler;
import com.zt.jrebel.android.java.incremental.JavaIncrementalCompiler;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.plugins.AbstractCompilerPlugin;
import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.objectweb.asm.ClassVisitor;
import com.zt.shaded.org.objectweb.asm.Type;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependencyPlugin extends AbstractCompilerPlugin {

    private static final Logger log = LoggerFactory.getLogger(DependencyPlugin.class);

    public static final String ID = "dependency";

    private final ParserCache cache;

    /**
     * Class name to fingerprint, one map per visibility kind, collected during the current compile
     * pass and cleared by commit and rollBack.
     */
    private final Map<String, String> initialPublicFingerPrints = new HashMap<>();
    private final Map<String, String> initialProtectedFingerPrints = new HashMap<>();
    private final Map<String, String> initialPackagePrivateFingerPrints = new HashMap<>();

    /**
     * Classes whose source was deleted; getClassesToRecompile treats them as public API changes,
     * since they have no new fingerprint.
     */
    private final Set<String> removedClassNames = new HashSet<>();
    /**
     * Original class file path mapped to its backup path in the restore directory, so
     * restoreOnBuildFailure can move each file back.
     */
    private final Map<Path, Path> removedClassesForRecompilation = new HashMap<>();

    /**
     * Keyed by the referenced class, valued by the classes that reference it: if A uses B,
     * dependencies.get("B") contains "A".
     */
    private final Map<String, Set<String>> dependencies = new HashMap<>();

    /**
     * Hashes overwritten by findChangedAPIs, kept so restoreOnBuildFailure can put them back if
     * the build fails.
     */
    private Set<APIHashHolder> oldAPIHashes = new HashSet<>();


    public DependencyPlugin(ParserCache cache) {
        this.cache = cache;
    }

    /**
     * Only the dependency graph is restored; fingerprint maps and saved hashes start empty. Each
     * list is copied into a new HashSet so later registrations and removals change a set this
     * plugin owns.
     */
    public DependencyPlugin(ParserCache cache, ByteString bytes) throws IOException {
        DependencyPluginData data = DependencyPluginData.ADAPTER.decode(bytes);
        this.cache = cache;
        List<StringListPair> list = data.dependencies;
        for (StringListPair pair : list) {
            dependencies.put(pair.key, new HashSet<>(pair.values));
        }
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void commit() {
        // After a commit, the new hashes are accepted, so the saved old ones are dropped too.
        clearRecompileState();
        oldAPIHashes.clear();
    }

    @Override
    public void rollBack() {
        // Unlike commit, this keeps oldAPIHashes, so restoreOnBuildFailure can still revert the
        // node hashes.
        clearRecompileState();
    }

    /**
     * oldAPIHashes is not cleared here, only in commit and restoreOnBuildFailure.
     */
    private void clearRecompileState() {
        initialPublicFingerPrints.clear();
        initialPackagePrivateFingerPrints.clear();
        initialProtectedFingerPrints.clear();
        removedClassNames.clear();
        removedClassesForRecompilation.clear();
    }

    @Override
    public ClassVisitor createBytecodeVisitor(ClassVisitor cv, String className) {
        // The returned chain starts with SimpleDependencyVisitor, built around the fingerprint
        // visitor, which is built around the caller's cv.
        cv = new FingerprintBytecodeVisitor(this, cv, className);
        cv = new SimpleDependencyVisitor(this, cv, className);
        return cv;
    }

    /**
     * For each class the cache maps to sourceFile, moves its existing class file under
     * classesRestoreDir so a failed build can restore it. When removedSource is true, the class is
     * also recorded as removed and its output fingerprint dropped. An IOException is logged for
     * that class and the loop goes on.
     */
    public void wipeClassFilesForSource(String sourceFile, boolean removedSource, Path classesRestoreDir, FileChangeHandler handler) {
        Set<String> classNames = cache.getClassNamesFromSourcePath(sourceFile);
        for (String name : classNames) {
            String fileName = cache.getClassPathFromClassName(name);
            if (fileName == null) {
                log.debug("Don't know the file for class {}, skipping...", name);
                continue;
            }
            try {
                Path path = java.nio.file.Paths.get(fileName);
                if (Files.exists(path)) {
                    if (removedSource) {
                        removedClassNames.add(name);
                        handler.removeFingerPrint(path.toFile().getAbsolutePath());
                    }
                    // The class name becomes a package path, e.g. "com.a.B" becomes
                    // classesRestoreDir/com/a/B.class.
                    Path tmpPath = classesRestoreDir.resolve(name.replace('.', '/') + ".class");
                    if (tmpPath != null) {
                        Files.createDirectories(tmpPath.getParent());
                        // Files.move without REPLACE_EXISTING throws if the backup already exists;
                        // the catch then logs it, and the class is not recorded for restoration.
                        Files.move(path, tmpPath);
                        removedClassesForRecompilation.put(path, tmpPath);
                        log.trace("deleting .class before recompilation {}", path.toFile().getAbsolutePath());
                    }
                } else {
                    Files.delete(java.nio.file.Paths.get(fileName));
                    log.trace("deleting .class before recompilation {}", path.toFile().getAbsolutePath());
                }
            } catch (IOException ex) {
                log.debug("failed to delete class file {} for removed source {}", fileName, sourceFile);
            }
        }
    }

    /**
     * Moves every file under secondaryOutput to the same relative path under classesOutput,
     * replacing what is there, and registers its fingerprint. For example,
     * secondaryOutput/com/a/B.class goes to classesOutput/com/a/B.class. Any IOException stops the
     * walk and becomes an IllegalStateException.
     */
    public void commitOnSuccess(Path classesOutput, Path secondaryOutput, FileChangeHandler handler) {
        try {
            java.nio.file.Files.walkFileTree(secondaryOutput, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Path finalOutputPath = classesOutput.resolve(secondaryOutput.relativize(file));
                    Files.createDirectories(finalOutputPath.getParent());
                    Files.move(file, finalOutputPath, StandardCopyOption.REPLACE_EXISTING);
                    log.trace("restore class finger print for {}", finalOutputPath.toFile().getAbsolutePath());
                    handler.addFingerPrint(finalOutputPath);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException ex) {
            throw new IllegalStateException("failed producing resulting file in output!", ex);
        }
    }

    /**
     * After the first full build the output is already in place, so each file under classesOutput
     * only gets its fingerprint recorded.
     */
    public void commitOnInitialSuccess(Path classesOutput, FileChangeHandler handler) {
        try {
            java.nio.file.Files.walkFileTree(classesOutput, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    handler.addFingerPrint(file);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException ex) {
            throw new IllegalStateException("failed producing resulting file in output!", ex);
        }
    }

    /**
     * Moves each backed-up class file back to its original path, then reverts API hashes to their
     * pre-build values. The backup map is not cleared here; commit and rollBack do that. A file
     * that fails to move is logged and skipped.
     */
    public void restoreOnBuildFailure(FileChangeHandler classFingerPrints) {
        for (Path originalPath : removedClassesForRecompilation.keySet()) {
            try {
                if (Files.exists(originalPath)) {
                    // Removed first because Files.move without REPLACE_EXISTING fails when the
                    // target exists, for example a class file the failed build did write.
                    Files.delete(originalPath);
                }
                Files.move(removedClassesForRecompilation.get(originalPath), originalPath);
                classFingerPrints.addFingerPrint(originalPath);
            } catch (IOException ex) {
                log.debug("failed to restore class file {}", originalPath.toFile().getAbsolutePath());
            }
        }

        // Restoring the hashes makes the next getClassesToRecompile compare against the API of the
        // last good build.
        for (APIHashHolder holder : oldAPIHashes) {
            holder.node().updateAPIHash(holder.value(), holder.kind());
        }
        oldAPIHashes.clear();
    }

    /**
     * The reach narrows by kind. A public change pulls in every dependent. A protected change
     * pulls in dependents in the same package or superclass relation. A package-private change
     * pulls in only same-package dependents. addedDeps skips a class at a narrower kind once a
     * broader kind has handled it. As a side effect, findChangedAPIs overwrites node hashes.
     */
    @Override
    public Set<String> getClassesToRecompile() {
        Set<String> toRecompile = new HashSet<>();
        Set<String> changedPublicAPIs = findChangedAPIs(initialPublicFingerPrints, APIHash.FingerPrintKind.PUBLIC);
        if (!removedClassNames.isEmpty()) {
            log.debug("Changed public API due to removed classes {}", Arrays.toString(removedClassNames.toArray()));
            changedPublicAPIs.addAll(removedClassNames);
        }
        Set<String> changedProtectedAPIs = findChangedAPIs(initialProtectedFingerPrints, APIHash.FingerPrintKind.PROTECTED);
        Set<String> changedPackagePrivateAPIs = findChangedAPIs(initialPackagePrivateFingerPrints, APIHash.FingerPrintKind.PACKAGEPRIVATE);

        Set<String> addedDeps = new HashSet<>();
        for (String changed : changedPublicAPIs) {
            addedDeps.add(changed);
            Set<String> deps = dependencies.get(changed);
            if (deps != null) {
                log.debug("{} has changed public API, adding for recompilation {}", changed, Arrays.toString(deps.toArray()));
                toRecompile.addAll(deps);
            }
        }

        for (String changed : changedProtectedAPIs) {
            if (addedDeps.contains(changed)) {
                continue;
            }
            addedDeps.add(changed);
            Set<String> deps = dependencies.get(changed);
            if (deps != null) {
                log.debug("{} has changed protected API", changed);
                for (String dep : deps) {
                    // Example: if com.a.Base changed its protected API, a dependent com.b.Sub
                    // whose supertypes include com.a.Base is added, while an unrelated com.b.Other
                    // is not.
                    if (isSamePackage(changed, dep) || isSameHierarchy(changed, dep)) {
                        log.debug("adding for recompilation {}", dep);
                        toRecompile.add(dep);
                    }
                }
            }
        }

        // Package-private members are visible only inside their package, so dependents elsewhere
        // need no rebuild.
        for (String changed : changedPackagePrivateAPIs) {
            if (addedDeps.contains(changed)) {
                continue;
            }
            Set<String> deps = dependencies.get(changed);
            if (deps != null) {
                log.debug("{} has changed package private API", changed);
                for (String dep : deps) {
                    if (isSamePackage(changed, dep)) {
                        log.debug("adding for recompilation {}", dep);
                        toRecompile.add(dep);
                    }
                }
            }
        }
        log.debug("Recompile deps from dependency plugin {}", toRecompile.size());
        return toRecompile;
    }

    /**
     * Stores each collected fingerprint on its node with updateAPIHash. When that reports a
     * change, the old hash is saved and the class is marked changed. A fingerprint without a cache
     * node throws IllegalStateException. Then the names of subclass and interface sub-nodes of
     * every changed class are added as well.
     */
    private Set<String> findChangedAPIs(Map<String, String> fingerPrints, APIHash.FingerPrintKind kind) throws IllegalStateException {
        Set<String> changedAPIs = new HashSet<>();
        for (Map.Entry<String, String> entry : fingerPrints.entrySet()) {
            String className = entry.getKey();
            String fingerPrint = entry.getValue();
            ClassNode node = cache.getClassNode(className);
            if (node == null) {
                throw new IllegalStateException("Class node cannot be null for class name " + className);
            }
            String oldAPIHash = node.getAPIHash(kind);
            boolean changedAPI = node.updateAPIHash(fingerPrint, kind);
            if (changedAPI) {
                oldAPIHashes.add(new APIHashHolder(node, oldAPIHash, kind));
                changedAPIs.add(className);
            }
        }
        // trigger updates for subtypes, in case of change api fingerprint for super types
        Set<String> subTypes = new HashSet<>();
        // Subtype names go into a separate set and are merged after the loop, because adding to
        // changedAPIs while iterating it would throw ConcurrentModificationException.
        for (String changed : changedAPIs) {
            ClassNode changedNode = cache.getClassNode(changed);
            if (changedNode != null) {
                Set<ClassNode> allSubNodes = new HashSet<>();
                changedNode.getAllSubNodes(allSubNodes);
                changedNode.getAllInterfaceSubNodes(allSubNodes);
                for (ClassNode subNode : allSubNodes) {
                    subTypes.add(subNode.getName());
                }
            }
        }
        changedAPIs.addAll(subTypes);
        return changedAPIs;
    }

    @Override
    public void initialPostProcess() {
        for (Map.Entry<String, String> entry : initialPublicFingerPrints.entrySet()) {
            String className = entry.getKey();
            String fingerPrint = entry.getValue();
            ClassNode node = cache.getClassNode(className);
            if (node == null) {
                throw new IllegalStateException("Class node cannot be null here!");
            }
            node.updateAPIHash(fingerPrint, APIHash.FingerPrintKind.PUBLIC);
        }
        for (Map.Entry<String, String> entry : initialProtectedFingerPrints.entrySet()) {
            String className = entry.getKey();
            String fingerPrint = entry.getValue();
            ClassNode node = cache.getClassNode(className);
            if (node == null) {
                throw new IllegalStateException("Class node cannot be null here!");
            }
            node.updateAPIHash(fingerPrint, APIHash.FingerPrintKind.PROTECTED);
        }
        for (Map.Entry<String, String> entry : initialPackagePrivateFingerPrints.entrySet()) {
            String className = entry.getKey();
            String fingerPrint = entry.getValue();
            ClassNode node = cache.getClassNode(className);
            if (node == null) {
                throw new IllegalStateException("Class node cannot be null here!");
            }
            node.updateAPIHash(fingerPrint, APIHash.FingerPrintKind.PACKAGEPRIVATE);
        }
    }

    @Override
    public byte[] toWire() {
        // Only the dependency graph is written. Each value set is copied into a list whose order
        // follows HashSet iteration.
        List<StringListPair> list = new ArrayList<>();
        for (String key : dependencies.keySet()) {
            list.add(new StringListPair(key, new ArrayList<String>(dependencies.get(key))));
        }
        return new DependencyPluginData.Builder()
                .dependencies(list)
                .build().encode();
    }

    /**
     * A later call for the same class overwrites the earlier fingerprint.
     */
    void addInitialPublicFingerPrint(String className, String fingerPrint) {
        initialPublicFingerPrints.put(className, fingerPrint);
    }

    void addInitialProtectedFingerPrint(String className, String fingerPrint) {
        initialProtectedFingerPrints.put(className, fingerPrint);
    }

    void addInitialPacakgePrivateFingerPrint(String className, String fingerPrint) {
        initialPackagePrivateFingerPrints.put(className, fingerPrint);
    }

    /**
     * Records that className depends on ownerType's class. It skips one-character descriptors
     * (primitives and void, e.g. "I"), classes the cache calls non-reloadable, R classes when the
     * cache ignores R class API, and self-references. Example: className "com.a.A" with owner
     * com.b.B adds "com.a.A" to dependencies["com.b.B"].
     */
    public void registerDependency(String className, Type ownerType) {
        String ownerClassName = ownerType.getClassName();
        if (ownerType.getDescriptor().length() != 1
                && !cache.isNonReloadableClass(ownerClassName)
                && (!JavaIncrementalCompiler.isRClass(ownerClassName) || !cache.ignoreRClassAPI())
                && !className.equals(ownerClassName)) {
            Set<String> deps = dependencies.get(ownerClassName);
            if (deps == null) {
                deps = new HashSet<>();
                dependencies.put(ownerClassName, deps);
            }
            deps.add(className);
        }
    }

    /**
     * Removes className only as a dependent. Keys, including className's own entry, remain,
     * possibly with empty sets.
     */
    public void deRegisterDependencies(String className) {
        for (Set<String> set : dependencies.values()) {
            set.remove(className);
        }
    }

    /**
     * Compares the text before the last dot. "com.a.B" and "com.a.C" both give "com.a", so the
     * result is true. Two dotless names both count as the default package, and one dotted with one
     * dotless name gives false.
     */
    private boolean isSamePackage(String changed, String dep) {
        int index1 = changed.lastIndexOf('.');
        int index2 = dep.lastIndexOf('.');
        if (index1 != -1 && index2 != -1) {
            String pkg1 = changed.substring(0, changed.lastIndexOf('.'));
            String pkg2 = dep.substring(0, dep.lastIndexOf('.'));
            return pkg1.equals(pkg2);
        }
        return index1 == -1 && index2 == -1;
    }

    /**
     * True when either name is in the set that getSuperTypesNoInterfaces fills for the other
     * class. It returns false if the cache has no node for either class.
     */
    private boolean isSameHierarchy(String changed, String dep) {
        ClassNode node1 = cache.getClassNode(changed);
        ClassNode node2 = cache.getClassNode(dep);
        if (node1 != null && node2 != null) {
            Set<String> superTypes1 = new HashSet<>();
            node1.getSuperTypesNoInterfaces(superTypes1);
            Set<String> superTypes2 = new HashSet<>();
            node2.getSuperTypesNoInterfaces(superTypes2);
            return superTypes1.contains(dep) || superTypes2.contains(changed);
        }
        return false;
    }
}
