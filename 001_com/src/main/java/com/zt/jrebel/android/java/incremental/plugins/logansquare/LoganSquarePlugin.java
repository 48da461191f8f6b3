/*
 * Plugin for annotations under the LoganSquare annotation package. It creates a visitor per class,
 * keeps annotation metadata per class name, and lists generated $$JsonObjectMapper sources to
 * delete once a class is no longer marked. Metadata edits made since the last commit are recorded,
 * so commit() discards that record and rollBack() restores the earlier map. State is turned into
 * LoganSquarePluginData bytes by toWire() and rebuilt from them by deserialize().
 */
package com.zt.jrebel.android.java.incremental.plugins.logansquare;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.GenericPlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoganSquarePlugin extends GenericPlugin {

    /**
     * Any annotation whose name starts with this package prefix matches; the visitors and
     * getAnnotationMatcher() share this one matcher.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("com.bluelinelabs.logansquare.annotation.");
    /**
     * Sentinel checked by identity: it records that a class had no entry before, so a rollback
     * removes the class rather than restoring a value.
     */
    private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();
    private Map<String, AnnotationMetaData> metadata;
    /**
     * Holds the earlier value for each class changed since the last commit or rollback. It is
     * transient and left out of toWire(), so it is not persisted.
     */
    private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();

    /**
     * Used only by deserialize; rebuilds the marker manager and the metadata map from the decoded
     * message.
     */
    private LoganSquarePlugin(LoganSquarePluginData data) {
        super(new MarkedClassManager(data.markerManager));
        metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
    }

    public LoganSquarePlugin() {
        metadata = new HashMap<>();
    }

    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.LOGANSQUARE;
    }

    @Nullable
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return new LoganSquareClassInfoVisitor(className, markerManager, this, ANNOTATION_MATCHER);
    }

    public AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    public static LoganSquarePlugin deserialize(ByteString data) throws IOException {
        return new LoganSquarePlugin(LoganSquarePluginData.ADAPTER.decode(data));
    }

    public byte[] toWire() {
        LoganSquarePluginData.Builder data = new LoganSquarePluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));
        // build() throws if either part is null, since both are required fields of the message.
        return data.build().encode();
    }

    public void commit() {
        super.commit();
        rollBackMetaData.clear();
    }

    public void rollBack() {
        super.rollBack();
        rollBackMetaData();
    }

    private void rollBackMetaData() {
        for (Map.Entry<String, AnnotationMetaData> entry : rollBackMetaData.entrySet()) {
            String className = entry.getKey();
            AnnotationMetaData metaData = entry.getValue();
            // A class first seen after the last commit is dropped; any other class gets its
            // committed metadata back.
            if (metaData == NEW_METADATA_MARKER) {
                metadata.remove(className);
            } else {
                metadata.put(className, metaData);
            }
        }

        rollBackMetaData.clear();
    }

    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();
        for (String className : markerManager.getUnmarkedClasses()) {
            // For a class User this targets its sibling User$$JsonObjectMapper.java.
            DeleteSpec spec = constructDeleteSpec(className, "$$JsonObjectMapper");
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }

    private DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {
        // The first suffix found in the file name decides the result. With simpleName "User",
        // "user$$JsonObjectMapper.java" matches because case is ignored.
        // "Admin$$JsonObjectMapper.java" returns false without trying later suffixes.
        return new SiblingDeleteSpec(className) {
            public boolean shouldDelete(String simpleName, String fileName) {
                for (String suffix : validSuffixes) {
                    if (fileName.contains(suffix)) {
                        return fileName.equalsIgnoreCase(simpleName + suffix + ".java");
                    }
                }
                return false;
            }
        };
    }

    /**
     * Returns true when the class is new or its metadata differs from the stored one. Only the
     * first update to a class after a commit records the rollback entry, so rollBack() restores
     * the committed value.
     */
    public boolean updateMetaData(String className, AnnotationMetaData meta) {
        boolean changed;
        if (metadata.containsKey(className)) {
            changed = metadata.get(className).metaDataChanged(meta);
            if (!rollBackMetaData.containsKey(className)) {
                rollBackMetaData.put(className, metadata.get(className));
            }
        } else {
            changed = true;
            if (!rollBackMetaData.containsKey(className)) {
                rollBackMetaData.put(className, NEW_METADATA_MARKER);
            }
        }

        metadata.put(className, meta);
        return changed;
    }

    public void classNameRemoved(String className) {
        super.classNameRemoved(className);
        if (metadata.containsKey(className)) {
            // putIfAbsent keeps an earlier record, so a class added and then removed in the same
            // round still maps to the sentinel and a rollback leaves it absent.
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        }
        metadata.remove(className);
    }
}
