/*
 * Tracks classes using StorIO SQLite annotations through two markers: the inherited general one
 * and a table marker for classes with the StorIOSQLiteType annotation. It also keeps a per-class
 * metadata map. Metadata changes are undoable: updateMetaData and classNameRemoved save each
 * class's first prior value in rollBackMetaData, commit discards those saved values, and rollBack
 * restores them along with both markers. State is saved by toWire as StorIOSQLLitePluginData and
 * restored by deserialize. getFilesToDelete builds delete specs for generated resolver and mapping
 * sources beside each class the table marker reports as unmarked.
 */
package com.zt.jrebel.android.java.incremental.plugins.storiosqllite;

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

public class StorIOSQLLitePlugin extends GenericPlugin {

  /**
   * Any annotation in this package counts, not just one type.
   */
  private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("com.pushtorefresh.storio.sqlite.annotations.");

  /**
   * Sentinel compared by identity in rollBackMetaData, meaning the class had no metadata before
   * this round.
   */
  private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

  private final MarkedClassManager tableMarker;

  private Map<String, AnnotationMetaData> metadata;
  /**
   * Not encoded; it holds undo values for the current round only, keyed by class name.
   */
  private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();


  @Override
  public AnnotationProcessorType getType() {

    return AnnotationProcessorType.STORIOSQLLITE;
  }

  @Override
  public AnnotationMatcher getAnnotationMatcher() {

    return ANNOTATION_MATCHER;
  }

  public static StorIOSQLLitePlugin deserialize(ByteString bytes) throws IOException {

    return new StorIOSQLLitePlugin(StorIOSQLLitePluginData.ADAPTER.decode(bytes));
  }

  /**
   * The undo map is not encoded and starts empty from its field initializer.
   */
  private StorIOSQLLitePlugin(StorIOSQLLitePluginData data) {

    super(new MarkedClassManager(data.markerManager));

    this.tableMarker = new MarkedClassManager(data.tableMarker);
    this.metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
  }

  public StorIOSQLLitePlugin() {

    tableMarker = new MarkedClassManager();
    metadata = new HashMap<>();
  }

  @Override
  public byte[] toWire() {

    StorIOSQLLitePluginData.Builder data = new StorIOSQLLitePluginData.Builder();
    data.markerManager(markerManager.toWire());
    data.tableMarker(tableMarker.toWire());
    data.metadata(AnnotationMetaData.metaDataToWire(metadata));

    return data.build().encode();
  }

  @Override
  public void commit() {

    super.commit();
    tableMarker.commit();
    // Cleared so that the next round records fresh restore values.
    this.rollBackMetaData.clear();
  }

  @Override
  public void rollBack() {

    super.rollBack();
    tableMarker.rollBack();
    rollBackMetaData();
  }

  private void rollBackMetaData() {

    for (Map.Entry<String, AnnotationMetaData> rollBackEntry : rollBackMetaData.entrySet()) {

      String className = rollBackEntry.getKey();
      AnnotationMetaData metaData = rollBackEntry.getValue();

      // Identity check against the sentinel: the class first got metadata this round, so undoing
      // removes the entry.
      if (metaData == NEW_METADATA_MARKER)
        metadata.remove(className);

      else
        metadata.put(className, metaData);
    }
    // Cleared so that a second rollBack without new changes does not reapply old values.
    this.rollBackMetaData.clear();
  }

  @Override
  @Nullable
  public ClassInfoVisitor createClassInfoVisitor(String className) {

    return new StorIOSQLLiteClassInfoVisitor(className, markerManager, tableMarker, this, getAnnotationMatcher());
  }

  @Override
  public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {

    List<DeleteSpec> toDelete = new ArrayList<>();

    for (String className : tableMarker.getUnmarkedClasses()) {

      // For class "com.a.Foo", the siblings matched are "com.a.FooStorIOSQLitePutResolver.java",
      // the Get and Delete resolvers, and "com.a.FooSQLiteTypeMapping.java".
      DeleteSpec deleteSpec = constructDeleteSpec(className, "StorIOSQLitePutResolver", "StorIOSQLiteGetResolver",
           "StorIOSQLiteDeleteResolver", "SQLiteTypeMapping");

      if (deleteSpec != null)
        toDelete.add(deleteSpec);
    }

    return toDelete;
  }

  private DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {

    return new SiblingDeleteSpec(className) {

      @Override
      public boolean shouldDelete(String className, String siblingFileName) {

        for (String validSuffix : validSuffixes) {
          // Only the first suffix contained in the name is compared; the method returns there
          // either way.
          if (siblingFileName.contains(validSuffix))
            return siblingFileName.equalsIgnoreCase(className + validSuffix + ".java");
        }
        return false;
      }
    };
  }

  @Override
  public boolean updateMetaData(String className, AnnotationMetaData newMetaData) {

    // A class with no stored metadata counts as changed.
    boolean metaDataChanged = true;

    if (metadata.containsKey(className)) {

      AnnotationMetaData existingMetaData = metadata.get(className);
      metaDataChanged = existingMetaData.metaDataChanged(newMetaData);

      // Only the first value per round is the restore target.
      rollBackMetaData.putIfAbsent(className, metadata.get(className));
    }

    else
      rollBackMetaData.putIfAbsent(className, NEW_METADATA_MARKER);

    // The new value is stored even when it is unchanged; the earlier saved value stays the restore
    // target.
    metadata.put(className, newMetaData);

    return metaDataChanged;
  }

  @Override
  public void classNameRemoved(String className) {

    super.classNameRemoved(className);

    tableMarker.removeMarkedClass(className);
    // Saving before removal lets rollBack put the entry back. A class with no entry records
    // nothing, so there is nothing to restore.
    if (metadata.containsKey(className)) {
      rollBackMetaData.putIfAbsent(className, metadata.get(className));
    }
    metadata.remove(className);
  }
}
