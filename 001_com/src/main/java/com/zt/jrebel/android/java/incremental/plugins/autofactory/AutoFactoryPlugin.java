/*
 * Tracks classes carrying one specific annotation across incremental builds, keeping per-class
 * annotation metadata and choosing which generated factory sources to delete. Visitors from
 * createClassInfoVisitor feed updateMetaData and classNameRemoved, and each change first saves the
 * prior value in rollBackMetaData. rollBack then restores the map from those saved values, and
 * commit discards them. State carries between runs through toWire and deserialize, which hold only
 * the marker manager and the metadata map, not pending rollback entries.
 */
package com.zt.jrebel.android.java.incremental.plugins.autofactory;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.ClassNames;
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

public class AutoFactoryPlugin extends GenericPlugin {
	private static AnnotationMatcher matcher = AnnotationMatchers.specific(
			ClassNames.shadeGuard("com|google.auto.factory.AutoFactory"));

	/**
	 * Compared by identity, never by equals, so an entry holding it means the class had no
	 * metadata before the batch and rollback should remove it rather than restore a value.
	 */
	private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

	//Map of class names to metadata
	private Map<String, AnnotationMetaData> metadata;

	//Transient map of class names to the metadata to restore on rollback
	private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<String, AnnotationMetaData>();

	public AutoFactoryPlugin() {
		metadata = new HashMap<String, AnnotationMetaData>();
	}

	/**
	 * Restores a saved state; rollBackMetaData starts empty here as well, so a deserialized plugin
	 * has no pending changes to undo.
	 */
	public AutoFactoryPlugin(AutoFactoryPluginData data) throws IOException {
		super(new MarkedClassManager(data.markerManager));
		metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
	}

	@Override
	@Nullable
	public ClassInfoVisitor createClassInfoVisitor(String className) {
		return new AutoFactoryClassInfoVisitor(className, markerManager, this, getAnnotationMatcher());
	}

	@Override
	public AnnotationProcessorType getType() {
		return AnnotationProcessorType.AUTOFACTORY;
	}

	@Override
	protected AnnotationMatcher getAnnotationMatcher() {
		return matcher;
	}
	public static AutoFactoryPlugin deserialize(ByteString data) throws IOException {
		return new AutoFactoryPlugin(AutoFactoryPluginData.ADAPTER.decode(data));
	}

	@Override
	public byte[] toWire() {
		AutoFactoryPluginData.Builder data = new AutoFactoryPluginData.Builder();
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
	 * Each entry holds the value from before the batch: the marker removes the class, anything
	 * else is put back, e.g. an entry A→old turns the current A→new back into A→old.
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
	public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
		List<DeleteSpec> specs = new ArrayList<DeleteSpec>();
		// Candidates come only from the classes the marker manager reports as unmarked, and each
		// gets a spec matching a sibling named after the class plus Factory.
		for (final String className : markerManager.getUnmarkedClasses()) {
			DeleteSpec spec = constructDeleteSpec(className, "Factory");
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
				//The first valid suffix found in the file name decides; the name is compared ignoring case.
				for (String suffix : validSuffixes) {
					// For example, with simpleName Foo, FooFactory.java matches but
					// BarFactory.java does not, and a file without the suffix is never deleted.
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
		if (metadata.containsKey(className)) {
			// The result reports whether the stored value differs from the new one as judged by
			// metaDataChanged; a class seen for the first time always counts as changed.
			changed = metadata.get(className).metaDataChanged(meta);
			// Only the first saved value of a batch is kept, so rollback restores the value from
			// before the batch.
			if (!rollBackMetaData.containsKey(className)) {
				rollBackMetaData.put(className, metadata.get(className));
			}
		} else {
			changed = true;
			// If the class already has a rollback entry, that entry is kept; otherwise the marker
			// is stored, so rollback removes the class.
			if (!rollBackMetaData.containsKey(className)) {
				rollBackMetaData.put(className, NEW_METADATA_MARKER);
			}
		}
		metadata.put(className, meta);
		return changed;
	}

	@Override
	public void classNameRemoved(String className) {
		super.classNameRemoved(className);
		if (metadata.containsKey(className)) {
			// putIfAbsent keeps an earlier saved value, so a class added and then removed in the
			// same batch keeps the marker and is not brought back on rollback.
			rollBackMetaData.putIfAbsent(className, metadata.get(className));
		}
		metadata.remove(className);
	}
}
