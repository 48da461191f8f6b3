/*
 * Tracks classes that carry annotations from the android.arch.lifecycle package during incremental
 * builds, and picks the generated adapter sources to delete once a class is no longer marked.
 * Per-class annotation metadata lives in one map. updateMetaData and classNameRemoved save each
 * class's prior value into rollBackMetaData the first time the class is touched in a round.
 * rollBack uses that journal to restore the map, and commit throws it away. State round-trips
 * through LifeCyclePluginData via toWire and deserialize.
 */
package com.zt.jrebel.android.java.incremental.plugins.lifecycle;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.GenericPlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.shaded.okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LifeCyclePlugin extends GenericPlugin {

    /**
     * Matches any annotation whose fully qualified name starts with this package prefix, including
     * the trailing dot.
     */
    private static AnnotationMatcher matcher = AnnotationMatchers.prefix(
            "android.arch.lifecycle."
    );

    /**
     * Sentinel recorded in the journal for classes that had no metadata before the round;
     * rollBackMetaData compares with == so no real metadata entry can be mistaken for it.
     */
    private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

    private Map<String, AnnotationMetaData> metadata;

    /**
     * Journal of pre-round values keyed by class name; transient, so it is never persisted and
     * starts empty in every instance.
     */
    private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();

    /**
     * Fresh plugin with empty metadata; the marker manager comes from GenericPlugin's no-argument
     * constructor.
     */
    public LifeCyclePlugin() {
        this.metadata = new HashMap<>();
    }

    /**
     * Rebuilds markers and metadata from a decoded message; the rollback journal starts empty, so
     * a restored plugin has nothing to undo.
     */
    public LifeCyclePlugin(LifeCyclePluginData data) throws IOException {
        super(new MarkedClassManager(data.markerManager));
        metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.LIFECYCLE;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return matcher;
    }

    public static LifeCyclePlugin deserialize(ByteString data) throws IOException {
        return new LifeCyclePlugin(LifeCyclePluginData.ADAPTER.decode(data));
    }

    /**
     * Uncommitted metadata changes are written as they stand, while the journal that could undo
     * them is not written.
     */
    @Override
    public byte[] toWire() {
        LifeCyclePluginData.Builder data = new LifeCyclePluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));
        return data.build().encode();
    }

    @Override
    public void commit() {
        super.commit();
        rollBackMetaData.clear();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        rollBackMetaData();
    }

    /**
     * Undoes the round: a class journaled with the sentinel was new and is dropped, and any other
     * journaled value is put back. Example: A had m1, was updated to m2 and then removed; the
     * journal still holds m1, so A comes back with m1.
     */
    private void rollBackMetaData() {
        for (Map.Entry<String,AnnotationMetaData> entry : rollBackMetaData.entrySet()) {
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
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();
        // For each class the marker manager reports as unmarked, the nested-class separator $
        // becomes _, e.g. Outer$Inner gives Outer_Inner, before building its sibling delete spec.
        for (String className : markerManager.getUnmarkedClasses()) {
            className = className.replace('$', '_');
            DeleteSpec spec = constructDeleteSpec(className, "_LifecycleAdapter");
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }

    /**
     * Matches sibling sources named after the class followed by one of the given suffixes.
     */
    private DeleteSpec constructDeleteSpec(String className, String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                // The first suffix the file name contains decides the result: with simple name
                // Foo, Foo_LifecycleAdapter.java matches regardless of case, while
                // Bar_LifecycleAdapter.java contains the suffix but fails the comparison.
                for (String suffix : validSuffixes) {
                    if (fileName.contains(suffix)) {
                        return fileName.equalsIgnoreCase(simpleName + suffix + ".java");
                    }
                }
                return false;
            }
        };
    }

    @Override
    public boolean updateMetaData(String className, AnnotationMetaData meta) {
        boolean changed;
        // Only the first update of a class in a round should record its prior value; a second
        // update keeps the saved original.
        if (metadata.containsKey(className)) {
            // A known class counts as changed only when metaDataChanged reports a difference; a
            // class seen for the first time always counts as changed.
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
        super.classNameRemoved(className);
        // Saves the value before removing it so rollBack can restore it; if the class was added in
        // this round, putIfAbsent keeps the sentinel and rollBack removes the class again.
        if (metadata.containsKey(className)) {
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        }
        metadata.remove(className);
    }
}
