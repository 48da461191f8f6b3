/*
 * Keeps one AnnotationMetaData per class name beside the inherited class marks, and journals
 * changes so that a failed round can be undone. updateMetaData and classNameRemoved save a class's
 * prior value in rollBackMetaData the first time the class is touched. commit discards that
 * journal, and rollBack writes the saved values back.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Generic plugin base for use with annotation based indexing where
 * metadata is kept per class and changes can be rolled back.
 */
public abstract class ManyToOnePlugin extends GenericPlugin {

    /**
     * Identity sentinel stored in the journal when a class had no metadata before. It is compared
     * with ==, so rollback removes the entry rather than restoring this empty object.
     */
    private final static AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

    private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();

    protected final Map<String, AnnotationMetaData> metadata;


    public ManyToOnePlugin() {
        super();
        metadata = new HashMap<>();
    }

    public ManyToOnePlugin(MarkedClassManager markerManager, Map<String, AnnotationMetaData> metaData) {
        super(markerManager);
        this.metadata = metaData;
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

    @Override
    public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
        final Set<String> extraDeps = new HashSet<>();
        // Extra classes are returned only while the manager has pending marks or unmarks. The
        // result then holds committed and pending marked classes, minus those already being
        // compiled.
        if(markerManager.isActivated()) {
            extraDeps.addAll(markerManager.getGloballyMarkedClasses());
        }

        extraDeps.removeAll(changedClasses); //do not repeat classes already compiled
        return extraDeps;
    }


    private void rollBackMetaData() {
        for(Map.Entry<String, AnnotationMetaData> entry : rollBackMetaData.entrySet()) {
            final String className = entry.getKey();
            final AnnotationMetaData metaData = entry.getValue();
            if(metaData == NEW_METADATA_MARKER) {
                metadata.remove(className);
            } else {
                metadata.put(className, metaData);
            }
        }
        rollBackMetaData.clear();
    }

    @Override
    public boolean updateMetaData(String className, AnnotationMetaData lastMetaData) {
        //always replace metadata
        boolean metaDataUpdated;
        if(metadata.containsKey(className)) {
             metaDataUpdated = metadata.get(className).metaDataChanged(lastMetaData);
            // putIfAbsent keeps the value from before the first change in this round, so two
            // updates to class A still roll back to A's original metadata, not to the first
            // update.
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        } else { //original metadata was absent, so its always a change
            metaDataUpdated = true;
            rollBackMetaData.putIfAbsent(className, NEW_METADATA_MARKER);
        }
        metadata.put(className, lastMetaData);
        return metaDataUpdated;
    }

    @Override
    public void classNameRemoved(String className) {
        super.classNameRemoved(className);
        if(metadata.containsKey(className) && !rollBackMetaData.containsKey(className)) {
            rollBackMetaData.put(className, metadata.get(className));
        }
        metadata.remove(className);
    }
}
