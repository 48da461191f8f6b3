/*
 * Keeps the incremental-compile state for AndroidAnnotations: the classes marked by the inherited
 * hierarchy logic, a second marker set of enhanced components, and a two-way map between each
 * class and the types it injects. For every compiled class, createClassInfoVisitor pairs the base
 * visitor with an AndroidAnnotationsVisitor, which calls back into registerDeps and updates
 * enhancedComponents. getExtraClassesToRecompile then uses the injection map to pull in the
 * injectors of any component that lost its enhanced mark. commit and rollBack must reach both
 * marker sets together, and toWire and deserialize carry all of this state through the
 * Wire-encoded AndroidAnnotationsPluginData.
 */
package com.zt.jrebel.android.java.incremental.plugins.androidannotations;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.MultiClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.hierarchy.HierarchyPlugin;
import com.zt.jrebel.android.java.incremental.plugins.parceler.AndroidAnnotationsPluginData;
import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles AndroidAnnotations incremental compiling.
 * <p>
 * This plugin tracks enhanced components and the types they inject. When an enhanced component is unmarked, all
 * classes that inject it are recompiled as well.
 */
public class AndroidAnnotationsPlugin extends HierarchyPlugin {
    static final Logger log = LoggerFactory.getLogger(AndroidAnnotationsPlugin.class);

    // annotation processor arguments, used to look up the generated class suffix
    private final Map<String, String> processorArguments;

    // the set of enhanced components
    private final MarkedClassManager enhancedComponents;

    // injected type -> classes that inject it
    private final Map<String, Set<String>> injectionDependencies;

    // forward dependencies: class -> injected types
    private final Map<String, List<String>> reverseInjectionDependencies;

    // matches all AndroidAnnotations annotations
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.union(
            AnnotationMatchers.prefix("org.androidannotations."),
            AnnotationMatchers.specific("android.annotation.TargetApi")
    );

    public AndroidAnnotationsPlugin(ParserCache parserCache, Map<String, String> processorArguments) {
        // The base class gets its own fresh MarkedClassManager, separate from enhancedComponents,
        // so the two marker sets are committed and rolled back independently.
        super(parserCache, new MarkedClassManager());
        this.processorArguments = processorArguments;

        injectionDependencies = new HashMap<>();
        reverseInjectionDependencies = new HashMap<>();

        enhancedComponents = new MarkedClassManager();
    }


    private AndroidAnnotationsPlugin(ParserCache parserCache,
                                     Map<String, String> processorArguments,
                                     AndroidAnnotationsPluginData data) throws IOException {
        // Rebuilds the in-memory state from decoded data, and each injected-type list becomes a
        // HashSet, so repeated class names in the stored data collapse into one entry.
        super(parserCache, data.markedClasses, data.metadata);
        this.processorArguments = processorArguments;

        // Both maps are pre-sized to the number of stored pairs, since each pair becomes exactly
        // one map entry.
        injectionDependencies = new HashMap<>(data.injectionDependencies.size());
        enhancedComponents = new MarkedClassManager(data.enhancedClasses);
        for (StringListPair injectionDependency : data.injectionDependencies) {
            injectionDependencies.put(injectionDependency.key, new HashSet<>(injectionDependency.values));
        }

        reverseInjectionDependencies = new HashMap<>(data.reverseInjectionDependencies.size());
        for (StringListPair revInjectionDependency : data.reverseInjectionDependencies) {
            reverseInjectionDependencies.put(revInjectionDependency.key,
                    new ArrayList<>(revInjectionDependency.values));
        }
    }

    /**
     * Decodes the bytes that toWire produced and hands them to the private constructor; a decode
     * failure surfaces as an IOException.
     */
    public static AndroidAnnotationsPlugin deserialize(ParserCache parserCache,
                                                       Map<String, String> processorArguments, ByteString data)
            throws IOException {
        return new AndroidAnnotationsPlugin(parserCache, processorArguments,
                AndroidAnnotationsPluginData.ADAPTER.decode(data));
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.ANDROID_ANNOTATIONS;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        // Each compiled class is seen by both the hierarchy visitor and the enhanced-component
        // visitor, and the latter reports back through registerDeps.
        return new MultiClassInfoVisitor(super.createClassInfoVisitor(className),
                new AndroidAnnotationsVisitor(className, enhancedComponents, this));
    }

    @Override
    public boolean isActivated() {
        // The plugin counts as active when either the inherited marked classes or the enhanced
        // components report activity.
        return super.isActivated() || enhancedComponents.isActivated();
    }

    @Override
    public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
        // The base result is copied into a new set so that adding injectors does not change the
        // set returned by super.
        Set<String> ret = new HashSet<>(super.getExtraClassesToRecompile(changedClasses));
        // Example: if the component Foo was unmarked and injectionDependencies maps Foo to {Bar,
        // Baz}, then Bar and Baz are added to the result; an unmarked class that nothing injects
        // adds nothing.
        for (String unmarkedClass : enhancedComponents.getUnmarkedClasses()) {
            Set<String> deps = injectionDependencies.get(unmarkedClass);
            if (deps != null) {
                ret.addAll(deps);
            }
        }

        return ret;
    }

    /** Deletes classes based on the used classSuffix. */
    @Nullable
    @Override
    protected DeleteSpec getDeleteSpec(String className) {
        // When the processor arguments carry no classSuffix entry, "_" is used, so a class Main is
        // passed to constructDeleteSpec with the suffix "_".
        String classSuffix = processorArguments.get("classSuffix");
        if (classSuffix == null) {
            classSuffix = "_";
        }
        return constructDeleteSpec(className, classSuffix);
    }

    @Override
    public void commit() {
        // The inherited state and the enhanced components are committed together, so both stay in
        // step for the next round.
        super.commit();
        enhancedComponents.commit();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        enhancedComponents.rollBack();
    }

    /**
     * Replaces the injected types recorded for className, keeping the forward and reverse maps
     * consistent with each other.
     */
    void registerDeps(String className, List<String> deps) {
        log.debug("Registering dependencies {} -> {}", deps, className);

        // clear any reverse injections
        List<String> revDeps = reverseInjectionDependencies.get(className);
        // Removes className from every type it injected last time, so a type the class no longer
        // injects stops pointing back to it; a set left empty stays in the map.
        if (revDeps != null) {
            for (String revDep : revDeps) {
                Set<String> injDeps = injectionDependencies.get(revDep);
                if (injDeps != null) {
                    injDeps.remove(className);
                }
            }
        }
        // The stored list is the same object the caller passed in, not a copy.
        reverseInjectionDependencies.put(className, deps);

        // add the new injections
        for (String dep : deps) {
            Set<String> injDeps = injectionDependencies.get(dep);
            if (injDeps == null) {
                injDeps = new HashSet<>();
                injectionDependencies.put(dep, injDeps);
            }

            // Example: if A previously injected [B, D] and now injects [B, C], then A is removed
            // from the sets for B and D and added to the sets for B and C, leaving B -> {A}, C ->
            // {A} and D -> {}.
            injDeps.add(className);
        }
    }

    @Override
    public byte[] toWire() {
        AndroidAnnotationsPluginData.Builder data = new AndroidAnnotationsPluginData.Builder();
        data.markedClasses(getMarkedClasses().toWire());

        data.enhancedClasses(enhancedComponents.toWire());

        data.metadata(AnnotationMetaData.metaDataToWire(metadata));

        // copy injection dependencies
        List<StringListPair> injectionDependencies = new ArrayList<>(this.injectionDependencies.size());
        for (Map.Entry<String, Set<String>> injectionDep : this.injectionDependencies.entrySet()) {
            // Each HashSet is turned into a list because the wire form is StringListPair; the
            // order follows the set's iteration order.
            injectionDependencies.add(new StringListPair(injectionDep.getKey(),
                    new ArrayList(injectionDep.getValue())));
        }
        data.injectionDependencies(injectionDependencies);

        // copy reverse injection dependencies
        List<StringListPair> revInjectionDependencies = new ArrayList<>(reverseInjectionDependencies.size());
        for (Map.Entry<String, List<String>> revInjectionDep : reverseInjectionDependencies.entrySet()) {
            // Reverse lists are already lists, so they are passed to the pair as they are.
            revInjectionDependencies
                    .add(new StringListPair(revInjectionDep.getKey(), revInjectionDep.getValue()));
        }
        data.reverseInjectionDependencies(revInjectionDependencies);

        return data.build().encode();
    }
}
