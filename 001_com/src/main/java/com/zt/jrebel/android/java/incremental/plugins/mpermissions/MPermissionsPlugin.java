/*
 * Tracks classes matched by the annotation matcher built from the com.zhy.m.permission. prefix,
 * keeps per-class annotation metadata, and lists generated proxy sources to delete for classes
 * that are no longer marked. updateMetaData and classNameRemoved change the metadata map and
 * record each touched class's pre-round value in a rollback map. commit clears that record so
 * current values become the baseline, while rollBack first undoes the inherited state and then
 * restores the recorded values. toWire and deserialize convert the marker manager and the metadata
 * map to and from MPermissionsPluginData.
 */
package com.zt.jrebel.android.java.incremental.plugins.mpermissions;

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

public class MPermissionsPlugin extends GenericPlugin {
    private static AnnotationMatcher matcher = AnnotationMatchers.prefix("com.zhy.m.permission.");

    /**
     * Sentinel stored in the rollback map for classes that had no metadata before the round; it is
     * compared by identity, so it can never be mistaken for a real value.
     */
    private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

    private Map<String, AnnotationMetaData> metadata;
    /**
     * Within a round, holds each touched class's value as it was at the last commit; transient and
     * initialized here so both constructors start with an empty map.
     */
    private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();

    public MPermissionsPlugin() {
        this.metadata = new HashMap<>();
    }

    /**
     * Used by deserialize; the rollback map starts empty, so restored state has nothing to roll
     * back to.
     */
    public MPermissionsPlugin(MPermissionsPluginData data) throws IOException {
        super(new MarkedClassManager(data.markerManager));
        this.metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.MPERMISSIONS;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return matcher;
    }

    public static MPermissionsPlugin deserialize(ByteString data) throws IOException {
        return new MPermissionsPlugin(MPermissionsPluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        MPermissionsPluginData.Builder data = new MPermissionsPluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(this.metadata));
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

    private void rollBackMetaData() {
        for (Map.Entry<String, AnnotationMetaData> entry : rollBackMetaData.entrySet()) {
            String className = entry.getKey();
            AnnotationMetaData metaData = entry.getValue();
            // The class was new this round, so rolling back removes it rather than restoring a
            // value.
            if (metaData == NEW_METADATA_MARKER) {
                metadata.remove(className);
            } else {
                metadata.put(className, metaData);
            }
        }
        // Cleared so a repeated rollBack or a later round does not reapply stale entries.
        rollBackMetaData.clear();
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();

        for (String className : markerManager.getUnmarkedClasses()) {
            // Only one suffix is given, so a file is chosen only when its name equals the simple
            // name plus "$$PermissionProxy.java", ignoring case.
            DeleteSpec spec = constructDeleteSpec(className, "$$PermissionProxy");
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }

    private DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                // Only the first suffix the file name contains decides the result; later suffixes
                // are not tried. Example: simple name "Main" with file
                // "Main$$PermissionProxy.java" gives true, while "MainOld$$PermissionProxy.java"
                // contains the suffix but gives false.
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
        // Example: committed value m1, then updates with m2 and m3 in one round; the rollback map
        // keeps m1, and rollBack puts m1 back.
        if (metadata.containsKey(className)) {
            changed = metadata.get(className).metaDataChanged(meta);
            // putIfAbsent keeps the value saved by the first update in the same round, so a
            // rollback restores the committed value.
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        } else {
            // A class with no prior entry always counts as changed.
            changed = true;
            rollBackMetaData.putIfAbsent(className, NEW_METADATA_MARKER);
        }
        metadata.put(className, meta);
        return changed;
    }

    @Override
    public void classNameRemoved(String className) {
        super.classNameRemoved(className);
        // Recording the old value lets rollBack restore a class removed this round; if it is
        // re-added in the same round, putIfAbsent keeps this value instead of the new-class
        // sentinel.
        if (metadata.containsKey(className)) {
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        }
        metadata.remove(className);
    }
}
