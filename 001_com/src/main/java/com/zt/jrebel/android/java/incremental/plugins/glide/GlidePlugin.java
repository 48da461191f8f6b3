/*
 * Tracks Glide annotation use across incremental builds and decides which generated Glide sources
 * to delete. Visitors made by createClassInfoVisitor report module membership through
 * registerClassToModule and update three marker managers: general, extension and library-module.
 * Membership changes are staged in two transient maps, which getFilesToDelete reads. commit merges
 * the staged maps into the committed ones and rollBack drops them. toWire writes only committed
 * state, and deserializing rebuilds the module-to-classes index from the saved class-to-module
 * pairs.
 */
package com.zt.jrebel.android.java.incremental.plugins.glide;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpecs;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.PackageDeleteSpec;
import com.zt.jrebel.java.incremental.StringPair;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plugin for glide.<br>
 * <a href="https://github.com/bumptech/glide">https://github.com/bumptech/glide</a>
 */
public class GlidePlugin extends ManyToOnePlugin {

    /**
     * Matches any annotation in the Glide annotation package.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("com.bumptech.glide.annotation.");
    private final MarkedClassManager extensionMarker;
    private final MarkedClassManager libraryModuleMarker;

    /**
     * Maps class names to the name of the generated module they belong to
     */
    private final Map<String, String> classToModule;
    /**
     * Classes registered to each module
     */
    private final Map<String, Set<String>> modulesToClasses;
    /**
     * These hold pending changes since the last commit or rollBack and are not serialized. A null
     * value here marks a class whose mapping is to be removed.
     */
    private final transient Map<String, String> uncommittedClassToModule = new HashMap<>();
    /**
     * Holds full copies of committed class sets with the pending edits applied, not deltas.
     */
    private final transient Map<String, Set<String>> uncommittedModulesToClasses = new HashMap<>();

    public GlidePlugin() {
        extensionMarker = new MarkedClassManager();
        libraryModuleMarker = new MarkedClassManager();
        classToModule = new HashMap<>();
        modulesToClasses = new HashMap<>();
    }

    private GlidePlugin(GlidePluginData data) {
        super(new MarkedClassManager(data.markedClasses), AnnotationMetaData.metaDataFromWire(data.metadata));
        extensionMarker = new MarkedClassManager(data.extensionMarker);
        libraryModuleMarker = new MarkedClassManager(data.libraryModuleMarker);
        // Only class-to-module pairs are stored, so the reverse map is rebuilt here by grouping
        // class names by module. Pairs (A, m) and (B, m) give m -> {A, B}.
        classToModule = new HashMap<>(data.classToModule.size());
        modulesToClasses = new HashMap<>();

        for (StringPair wireClassToModule : data.classToModule) {
            String moduleName = wireClassToModule.value;
            String className = wireClassToModule.key;
            classToModule.put(className, moduleName);
            modulesToClasses.computeIfAbsent(moduleName, x -> new HashSet<>())
                    .add(className);
        }
    }

    public static GlidePlugin deserialize(ByteString data) throws IOException {
        return new GlidePlugin(GlidePluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        GlidePluginData.Builder dataBuilder = new GlidePluginData.Builder()
                .markedClasses(markerManager.toWire())
                .extensionMarker(extensionMarker.toWire())
                .libraryModuleMarker(libraryModuleMarker.toWire())
                .metadata(AnnotationMetaData.metaDataToWire(metadata));
        // Only committed mappings are written; entries still in the uncommitted maps are not
        // saved.
        List<StringPair> classToModule = new ArrayList<>(this.classToModule.size());
        for (Map.Entry<String, String> entry : this.classToModule.entrySet()) {
            classToModule.add(new StringPair(entry.getKey(), entry.getValue()));
        }

        dataBuilder.classToModule(classToModule);
        return dataBuilder.build().encode();
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        // One visitor per class, sharing this plugin's marker managers so its postProcess updates
        // them directly.
        return new GlideClassInfoVisitor(className, markerManager, extensionMarker, libraryModuleMarker, this, getAnnotationMatcher());
    }

    void registerClassToModule(String className, @Nullable String module) {
        log.debug("Registering class {} -> module {}", className, module);
        // The lookup uses the committed map, so the class is taken out of the module it had at the
        // last commit.
        String oldModule = classToModule.get(className);
        if (oldModule != null) {
            // The first time a module is touched in a round, its set is copied from the committed
            // one and then edited, and later calls edit that copy. Example: committed m -> {A, B};
            // moving A elsewhere leaves pending m -> {B}.
            uncommittedModulesToClasses.computeIfAbsent(oldModule, k -> new HashSet<>(modulesToClasses.getOrDefault(k, Collections.emptySet())))
                    .remove(className);
        }

        if (module == null) {
            // A null entry is held until commit, which then removes the committed mapping from
            // classToModule.
            uncommittedClassToModule.put(className, null);
        } else {
            uncommittedClassToModule.put(className, module);
            // The new module gets the same copy-on-first-touch; if it has no committed set, the
            // pending set holds only this class.
            uncommittedModulesToClasses.computeIfAbsent(module, k -> new HashSet<>(modulesToClasses.getOrDefault(module, Collections.emptySet())))
                    .add(className);
        }
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.GLIDE;
    }

    @Override
    public AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();
        // Each class no longer marked gets a sibling spec for "<package>.Glide" with the Requests,
        // Options and Request suffixes.
        for (String className : markerManager.getUnmarkedClasses()) {
            String pkg = "";
            int index = className.lastIndexOf(".");
            if (index != -1) {
                pkg = className.substring(0, index);
            }
            specs.add(DeleteSpecs.siblings(pkg + ".Glide", "Requests", "Options", "Request"));
        }

        // The generated request manager factory and app module impl are queued whenever any class
        // is marked or unmarked at all.
        if (!markerManager.getUnmarkedClasses().isEmpty() || !markerManager.getMarkedClasses().isEmpty()) {
            specs.add(DeleteSpecs.specific("com.bumptech.glide", "GeneratedRequestManagerFactory"));
            specs.add(DeleteSpecs.specific("com.bumptech.glide", "GeneratedAppGlideModuleImpl"));
        }

        //Delete Modules that have no children
        for (Map.Entry<String, Set<String>> moduleToClasses : uncommittedModulesToClasses.entrySet()) {
            // Only modules touched since the last commit appear here. A module whose pending set
            // is empty, for example after its only class lost @GlideModule, is deleted by its
            // fully qualified name. This must run before commit, which clears these maps.
            log.debug("Considering clearing module {} with classes {}", moduleToClasses.getKey(), moduleToClasses.getValue());
            if (moduleToClasses.getValue().isEmpty()) {
                specs.add(DeleteSpecs.specific(moduleToClasses.getKey()));
            }
        }

        /* Glide index classes:
           com.bumptech.glide.annotation.compiler.GlideIndexer_GlideModule_(FullyQualifiedModuleWithDotsReplacedWithUnderscores)
           com.bumptech.glide.annotation.compiler.GlideIndexer_GlideExtension_(FullyQualifiedModuleWithDotsReplacedWithUnderscores)
         */
        for (String className : extensionMarker.getUnmarkedClasses()) {
            // "com.example.MyExtension" becomes
            // "GlideIndexer_GlideExtension_com_example_MyExtension".
            String underScoreName = className.replace('.', '_');
            specs.add(DeleteSpecs.specific("com.bumptech.glide.annotation.compiler", "GlideIndexer_GlideExtension_" + underScoreName));
        }
        for (String className : libraryModuleMarker.getUnmarkedClasses()) {
            String underScoreName = className.replace('.', '_');
            specs.add(DeleteSpecs.specific("com.bumptech.glide.annotation.compiler", "GlideIndexer_GlideModule_" + underScoreName));
        }
        // With no class globally marked anywhere, the shared generated files are queued as well.
        if (markerManager.getGloballyMarkedClasses().isEmpty()) {
            specs.add(DeleteSpecs.specific("com.bumptech.glide", "GeneratedRequestManagerFactory"));
            specs.add(DeleteSpecs.specific("com.bumptech.glide", "GeneratedAppGlideModuleImpl"));
        }

        // Every GlideIndexer_ source and class file in the compiler package is queued, whichever
        // class it names.
        specs.add(new PackageDeleteSpec("com.bumptech.glide.annotation.compiler", EnumSet.of(DeleteSpec.Kind.SOURCES, DeleteSpec.Kind.CLASSES),
                                        simpleName -> simpleName.startsWith("GlideIndexer_")));
        return specs;
    }

    @Override
    public void commit() {
        super.commit();
        extensionMarker.commit();
        libraryModuleMarker.commit();
        // putAll also copies the null entries, and removeIf then deletes them, removing mappings
        // for classes registered with a null module.
        classToModule.putAll(uncommittedClassToModule);
        classToModule.values().removeIf(v -> v == null);
        // Each pending set replaces its module's committed set wholesale, and empty sets stay in
        // the map.
        modulesToClasses.putAll(uncommittedModulesToClasses);
        uncommittedClassToModule.clear();
        uncommittedModulesToClasses.clear();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        extensionMarker.rollBack();
        libraryModuleMarker.rollBack();
        // Only pending maps are cleared here; the committed maps are left as they were at the last
        // commit.
        uncommittedClassToModule.clear();
        uncommittedModulesToClasses.clear();
    }

    @Override
    public void classNameRemoved(String className) {
        super.classNameRemoved(className);
        extensionMarker.removeMarkedClass(className);
        libraryModuleMarker.removeMarkedClass(className);
        // Registering null removes the class from its committed module's pending set now and drops
        // its mapping at the next commit.
        registerClassToModule(className, null);
    }
}
