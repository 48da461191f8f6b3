/*
 * Tracks permissions.dispatcher annotations and stores each class's annotation metadata. A journal
 * keeps the value each class held before its first change in a round, so rollBack can restore it,
 * while commit discards the journal. Classes that became unmarked yield delete specs for sibling
 * files named with the PermissionsDispatcher suffix.
 */
package com.zt.jrebel.android.java.incremental.plugins.permissions;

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

public class PermissionsPlugin extends GenericPlugin {
	private static AnnotationMatcher matcher = AnnotationMatchers.prefix("permissions.dispatcher.");
	/**
	 * Compared by identity only, this records in the journal that a class had no metadata before
	 * this round.
	 */
	private static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();

	private Map<String, AnnotationMetaData> metadata;

	/**
	 * Holds the value each class had before its first update in this round, used to
	 * restore it on rollback.
	 */
	private transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<>();

	public PermissionsPlugin() {
		metadata = new HashMap<>();
	}

	public PermissionsPlugin(PermissionsPluginData data) throws IOException {
		super(new MarkedClassManager(data.markerManager));
		metadata = AnnotationMetaData.metaDataFromWire(data.metadata);
	}

	@Override
	public AnnotationProcessorType getType() {
		return AnnotationProcessorType.PERMISSIONS;
	}

	@Override
	protected AnnotationMatcher getAnnotationMatcher() {
		return matcher;
	}

	public static PermissionsPlugin deserialize(ByteString fromCache) throws IOException {
		return new PermissionsPlugin(PermissionsPluginData.ADAPTER.decode(fromCache));
	}

	@Override
	public byte[] toWire() {
		PermissionsPluginData.Builder data = new PermissionsPluginData.Builder();
		data.markerManager(this.markerManager.toWire());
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

	private void rollBackMetaData() {
		// Replays the journal: a marker entry removes the class, and any other entry puts the
		// earlier value back. For example, a class first added this round disappears, while a
		// class updated twice returns to its value from before the first update.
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
		List<DeleteSpec> specs = new ArrayList<>();
		// Only classes the marker manager reports as unmarked get a spec.
		for (String className : this.markerManager.getUnmarkedClasses()) {
			DeleteSpec spec = this.constructDeleteSpec(className, "PermissionsDispatcher");
			if (spec != null) {
				specs.add(spec);
			}
		}
		return specs;
	}

	private DeleteSpec constructDeleteSpec(String className, String... validSuffixes) {
		return new SiblingDeleteSpec(className) {
			@Override
			public boolean shouldDelete(String simpleClassName, String candidateFileName) {
				// The first suffix found anywhere in the name decides the result, so later
				// suffixes are not tried. The comparison ignores case, so for simple name Main,
				// MainPermissionsDispatcher.java is deleted but OtherPermissionsDispatcher.java is
				// not.
				for (String suffix : validSuffixes) {
					if (candidateFileName.contains(suffix)) {
						return candidateFileName.equalsIgnoreCase(simpleClassName + suffix + ".java");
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
			changed = metadata.get(className).metaDataChanged(meta);
			// putIfAbsent keeps the value from before the round's first update, so later updates
			// do not overwrite the restore point.
			rollBackMetaData.putIfAbsent(className, metadata.get(className));
		} else {
			// A class with no previous metadata counts as changed.
			changed = true;
			rollBackMetaData.putIfAbsent(className, NEW_METADATA_MARKER);
		}
		metadata.put(className, meta);

		return changed;
	}

	@Override
	public void classNameRemoved(String className) {
        super.classNameRemoved(className);
        if (metadata.containsKey(className)) {
            // Journals the removed value so rollBack can put it back. A class with no metadata
            // leaves nothing to restore.
            rollBackMetaData.putIfAbsent(className, metadata.get(className));
        }
        metadata.remove(className);
    }
}
