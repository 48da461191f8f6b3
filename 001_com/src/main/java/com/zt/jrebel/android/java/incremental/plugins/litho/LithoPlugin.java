/*
 * Tracks classes with Litho spec or event annotations so an incremental build can delete stale
 * generated sources and recompile dependent classes. A LithoClassInfoVisitor, created per class,
 * fills the spec and event markers, the pending generated-name map and the spec-to-events map, and
 * calls updateMetaData, which journals prior metadata. commit folds the pending names into
 * generatedNames and clears the journal; rollBack restores the metadata and discards the pending
 * names. getFilesToDelete compares committed and pending generated names, and
 * getExtraClassesToRecompile walks eventMap in both directions.
 */
package com.zt.jrebel.android.java.incremental.plugins.litho;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.GenericPlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.java.incremental.StringListPair;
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

public class LithoPlugin extends GenericPlugin {

    /**
     * The prefixes cover the annotation packages for component specs and for section specs.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix(
            "com.facebook.litho.annotations.", // lithoSpecs
            "com.facebook.litho.sections.annotations." // section specs
    );

    /**
     * Sentinel journaled for classes that had no metadata before the round, compared by identity
     * in rollBackMetaData.
     */
    private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

    private Map<String, AnnotationMetaData> metadata;

    private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();

    /**
     * Separate marker set for classes that carry the class-level Event annotation.
     */
    private MarkedClassManager eventMarker;

    /**
     * Generated names written by visitors during the current round; transient, so never persisted,
     * and merged into generatedNames only on commit.
     */
    private transient Map<String, String> newGeneratedNames = new HashMap<>();
    /**
     * Committed map from spec class to its generated class name, where the empty string means the
     * name is derived by dropping the Spec suffix.
     */
    private Map<String, String> generatedNames = new HashMap<>();

    /**
     * Maps each spec class to the event class types listed in its annotation; addEvents replaces a
     * spec's whole entry.
     */
    private Map<String, List<String>> eventMap = new HashMap<>();

    /**
     * Reached only through deserialize; each event list is copied into a new ArrayList.
     */
    private LithoPlugin(LithoPluginData data) {
        super(new MarkedClassManager(data.markerManager));
        eventMarker = new MarkedClassManager(data.eventMarker);
        metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
        for (StringPair generatedName : data.generatedNames) {
            generatedNames.put(generatedName.key, generatedName.value);
        }
        eventMap = new HashMap<>(data.eventMap.size());
        for (StringListPair listPair : data.eventMap) {
            eventMap.put(listPair.key, new ArrayList(listPair.values));
        }
    }

    public LithoPlugin() {
        eventMarker = new MarkedClassManager();
        metadata = new HashMap<>();
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.LITHO;
    }

    @Override
    public AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    public static LithoPlugin deserialize(ByteString data) throws IOException {
        return new LithoPlugin(LithoPluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        // Only committed generated names are written, not pending ones, while markers and metadata
        // are written as they currently stand.
        LithoPluginData.Builder data = new LithoPluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.eventMarker(eventMarker.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));

        List<StringPair> generated = new ArrayList<>();
        for (Map.Entry<String, String> entry : generatedNames.entrySet()) {
            generated.add(new StringPair(entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, List<String>> entry : eventMap.entrySet()) {
            data.eventMap.add(new StringListPair(entry.getKey(), new ArrayList(entry.getValue())));
        }
        data.generatedNames(generated);
        return data.build().encode();
    }

    @Override
    public void commit() {
        super.commit();
        rollBackMetaData.clear();
        // Pending names overwrite committed ones for the same spec class.
        generatedNames.putAll(newGeneratedNames);
        eventMarker.commit();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        rollBackMetaData();
        newGeneratedNames.clear();
        eventMarker.rollBack();
    }

    @Override
    public boolean isActivated() {
        // The plugin is active if either the spec markers or the event markers report activation.
        return super.isActivated() || eventMarker.isActivated();
    }

    @Override
    public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
        Set<String> extra = new HashSet<>();
        for (String changed : changedClasses) {
            extra.addAll(eventMap.getOrDefault(changed, Collections.<String>emptyList()));
        }

        for (String eventClass : eventMarker.getActivatedClasses()) {
            for (Map.Entry<String, List<String>> entry : eventMap.entrySet()) {
                String specClass = entry.getKey();
                List<String> eventClasses = entry.getValue();
                for (String event : eventClasses) {
                    if (event.equals(eventClass)) {
                        extra.add(specClass);
                    }
                }
            }
        }
        // iterate over a snapshot, the set is extended inside the loop
        for (String changed : new ArrayList<>(extra)) {
            extra.addAll(eventMap.getOrDefault(changed, Collections.<String>emptyList()));
        }
        return extra;
    }

    /**
     * Same undo as in LifeCyclePlugin: sentinel entries are removed and other journaled values are
     * restored, then the journal is cleared.
     */
    private void rollBackMetaData() {
        for (Map.Entry<String, AnnotationMetaData> entry : rollBackMetaData.entrySet()) {
            String className = entry.getKey();
            AnnotationMetaData metaData = entry.getValue();
            if (metaData == NEW_METADATA_MARKER) {
                metadata.remove(className);
            } else {
                metadata.put(className, metaData);
            }
        }
        rollBackMetaData.clear();
    }

    @Override
    @Nullable
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        // Every visitor shares this plugin's markers and the pending names map, with method
        // processing enabled.
        return new LithoClassInfoVisitor(className, markerManager,
                eventMarker, this,
                getAnnotationMatcher(), true,
                newGeneratedNames);
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();
        // An unmarked spec loses its generated source: an explicit generated name deletes exactly
        // Name.java, and an empty one deletes the sibling named with the Spec suffix removed.
        for (String className : markerManager.getUnmarkedClasses()) {
            DeleteSpec spec;
            String generatedName = generatedNames.get(className);
            if (!generatedName.equals("")) {
                spec = constructDirectDeleteSpec(className, generatedName, DeleteSpec.Kind.SOURCES);
            } else {
                spec = constructDeleteSpec(className, DeleteSpec.Kind.SOURCES);
            }
            if (spec != null) {
                specs.add(spec);
            }
        }

        // For a marked spec whose generated name changed this round, the old generated source is
        // deleted, e.g. old FooView and new BarView deletes FooView.java.
        for (String changedSpecClass : markerManager.getMarkedClasses()) {
            String oldGeneratedName = generatedNames.get(changedSpecClass);
            DeleteSpec spec;
            String newGeneratedName = newGeneratedNames.get(changedSpecClass);
            if (!newGeneratedName.equals(oldGeneratedName)) {
                if (!"".equals(oldGeneratedName)) {
                    spec = constructDirectDeleteSpec(changedSpecClass, oldGeneratedName, DeleteSpec.Kind.SOURCES);
                } else {
                    spec = constructDeleteSpec(changedSpecClass, DeleteSpec.Kind.SOURCES);
                }
                if (spec != null) {
                    specs.add(spec);
                }
            }

            // Every marked spec also has its .props file deleted from the class outputs, anchored
            // on META-INF.litho.Dummy and matched by the full spec class name plus .props.
            specs.add(constructPropsFileDeleteSpec("META-INF.litho.Dummy", changedSpecClass, DeleteSpec.Kind.CLASSES));
        }
        return specs;
    }

    private DeleteSpec constructDeleteSpec(String className, DeleteSpec.Kind kind) {
        return new SiblingDeleteSpec(className, EnumSet.of(kind)) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                // Case-insensitive match on the name with the last "Spec" removed: FooSpec matches
                // Foo.java or foo.java, and a name not ending in Spec matches nothing.
                if (simpleName.endsWith("Spec")) {
                    String generatedName = simpleName.substring(0, simpleName.lastIndexOf("Spec"));
                    return fileName.equalsIgnoreCase(generatedName + ".java");
                }
                return false;
            }
        };
    }

    private DeleteSpec constructDirectDeleteSpec(String className, final String generatedName, DeleteSpec.Kind kind) {
        return new SiblingDeleteSpec(className, EnumSet.of(kind)) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                // Case-sensitive exact match on the stored generated name.
                return fileName.equals(generatedName + ".java");
            }
        };
    }

    private DeleteSpec constructPropsFileDeleteSpec(String className, final String specClassName, DeleteSpec.Kind kind) {
        return new SiblingDeleteSpec(className, EnumSet.of(kind)) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                return fileName.equals(specClassName + ".props");
            }
        };
    }

    @Override
    public boolean updateMetaData(String className, AnnotationMetaData meta) {
        boolean changed;
        // The first touch in a round journals the prior value or the sentinel; a new class always
        // counts as changed, and a known one only when metaDataChanged reports a difference.
        if (metadata.containsKey(className)) {
            changed = metadata.get(className).metaDataChanged(meta);
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        } else {
            changed = true;
            rollBackMetaData.putIfAbsent(className, NEW_METADATA_MARKER);
        }
        metadata.put(className, meta);
        return changed;
    }

    @Override
    public void classNameRemoved(String className) {
        // Saves the metadata before removing it so rollBack can restore it, and also drops the
        // class's event list.
        super.classNameRemoved(className);
        if (metadata.containsKey(className)) {
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        }
        metadata.remove(className);
        eventMap.remove(className);
    }

    /**
     * Replaces the event list for the class rather than merging into it; the visitor calls this
     * only when a spec's metadata changed.
     */
    public void addEvents(String className, List<String> events) {
        eventMap.put(className, events);
    }
}
