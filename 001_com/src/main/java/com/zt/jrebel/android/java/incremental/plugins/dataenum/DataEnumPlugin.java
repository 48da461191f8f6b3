/*
 * Tracks classes carrying the DataEnum annotation, and the annotation metadata recorded for each,
 * so an incremental build can delete generated sources that have gone stale. The first time a
 * class's metadata is updated or removed in a round, its prior value is saved in rollBackMetaData.
 * commit then discards that saved state, while rollBack puts it back after the superclass has
 * handled its own state. toWire and deserialize persist the marker manager and the metadata
 * through DataEnumPluginData. For each unmarked class, getFilesToDelete yields a sibling delete
 * spec.
 */
package com.zt.jrebel.android.java.incremental.plugins.dataenum;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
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

public class DataEnumPlugin extends GenericPlugin {

    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific("com.spotify.dataenum.DataEnum");

    private Map<String, AnnotationMetaData> metadata;
    /**
     * Holds each class's value from before its first change in the current round, or
     * NEW_METADATA_MARKER if the class had no entry. It is not part of the wire form, so a
     * deserialized plugin starts with it empty from this initializer.
     */
    private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();
    /**
     * Compared by identity in rollBackMetaData, so it cannot be confused with real metadata even
     * if equal in content.
     */
    private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

    /**
     * Reached only from deserialize; rebuilds marker state and the metadata map from decoded wire
     * data.
     */
    private DataEnumPlugin(DataEnumPluginData data) {
        super(new MarkedClassManager(data.markerManager));
        metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
    }

    public DataEnumPlugin() {
        super();

        metadata = new HashMap<>();
    }

    @Override
    public AnnotationProcessorType getType(){
        return AnnotationProcessorType.DATAENUM;
    }

    @Override
    public AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    /**
     * Decoding throws if the bytes are malformed or lack either required field.
     */
    public static DataEnumPlugin deserialize(ByteString data) throws IOException {
        return new DataEnumPlugin(DataEnumPluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        DataEnumPluginData data = new DataEnumPluginData.Builder()
                .markerManager(markerManager.toWire())
                .metadata(AnnotationMetaData.metaDataToWire(metadata))
                .build();
        return data.encode();
    }

    @Override
    public void commit(){
        // Superclass state is settled first, then the saved metadata is dropped, making this
        // round's changes permanent.
        super.commit();
        rollBackMetaData.clear();
    }
    @Override
    public void rollBack(){
        super.rollBack();
        rollBackMetaData();
    }

    /**
     * Example: class A held m1 and was updated to m2 and then m3 in one round, so the saved value
     * is m1, and A is restored to m1. A class first seen this round carries the marker and is
     * removed instead.
     */
    private void rollBackMetaData(){
        for(Map.Entry<String, AnnotationMetaData> entry : rollBackMetaData.entrySet()){
            String className = entry.getKey();
            AnnotationMetaData metaData = entry.getValue();
            if(metaData == NEW_METADATA_MARKER){
                metadata.remove(className);
            } else {
                metadata.put(className, metaData);
            }
        }
        rollBackMetaData.clear();
    }
    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return new GenericClassInfoVisitor(className, this.markerManager, this,  getAnnotationMatcher(), true);
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        final List<DeleteSpec> deleteSpecs = new ArrayList<>();
        for (String unmarkedClass : markerManager.getUnmarkedClasses()) {
            DeleteSpec deleteSpec = constructDeleteSpec(unmarkedClass);
            if (deleteSpec != null) {
                deleteSpecs.add(deleteSpec);
            }
        }
        return deleteSpecs;
    }

    private DeleteSpec constructDeleteSpec(String changedClassName) {
        // The name argument is cut before its first "_dataenum", and a file is deleted only if its
        // name is that prefix plus ".java", ignoring case. For example, "Shape_dataenum" matches
        // "shape.java", and any name without "_dataenum" deletes nothing.
        return new SiblingDeleteSpec(changedClassName){
            @Override
            public boolean shouldDelete(String name, String fileName) {
                if(name.contains("_dataenum")){
                    String originalClassName = name.substring(0, name.indexOf("_dataenum"));
                    return fileName.equalsIgnoreCase(originalClassName + ".java");
                }
                return false;
            }
        };
    }
    @Override
    public boolean updateMetaData(String className, AnnotationMetaData metaData){
        boolean wasChanged;
        // Only the first update of a class per round should be recorded for rollback; a later
        // update in the same round keeps the value that was saved first.
        if(metadata.containsKey(className)){
            wasChanged = metadata.get(className).metaDataChanged(metaData);
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        } else {
            wasChanged = true;
            rollBackMetaData.putIfAbsent(className, NEW_METADATA_MARKER);
        }

        metadata.put(className, metaData);
        return wasChanged;
    }

    @Override
    public void classNameRemoved(String className){
        super.classNameRemoved(className);
        if (metadata.containsKey(className)) {
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        }
        metadata.remove(className);
    }
}
