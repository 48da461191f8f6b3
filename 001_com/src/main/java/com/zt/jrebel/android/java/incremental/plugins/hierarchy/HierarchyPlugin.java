/*
 * Keeps a record of which classes carry a matching annotation, through the marked-class manager,
 * along with per-class annotation metadata. It uses the parser cache's class hierarchies to widen
 * a set of changed classes to the related marked classes that must also be recompiled. State
 * starts empty, or is rebuilt from wire messages, and toWire encodes it back as one
 * HierarchyPluginData. Metadata edits are journaled in rollBackMetaData so that rollBack restores
 * the map and commit discards the journal. Marked classes are committed or rolled back at the same
 * time.
 */
package com.zt.jrebel.android.java.incremental.plugins.hierarchy;

import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AbstractProcessingPlugin;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData;
import com.zt.jrebel.java.incremental.plugins.HierarchyPluginData;
import com.zt.jrebel.java.incremental.plugins.MarkedClassData;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An abstract superclass for {@link Plugin}s that do not need to hold on to any information
 * outside the hierarchy they're part of.
 */
public abstract class HierarchyPlugin extends AbstractProcessingPlugin {
	
	/**
	 * A marker (not really for public consumption) that indicates that metadata did not previously exist.
	 */
	protected static final AnnotationMetaData NEW_METADATA_MARKER = new AnnotationMetaData();
	
	/**
	 * Source of class nodes and inner-class names for the recompilation walk.
	 */
	protected final ParserCache cache;
	protected final MarkedClassManager markedClasses;
	protected Map<String, AnnotationMetaData> metadata;
	/**
	 * Holds, per class, the metadata from before its first change since the last commit or
	 * rollback, or NEW_METADATA_MARKER if the class had none. It is transient, so it is left out
	 * of Java serialization.
	 */
	protected transient Map<String, AnnotationMetaData> rollBackMetaData = new HashMap<String, AnnotationMetaData>();
	/**
	 * Handed unchanged to every visitor this plugin creates.
	 */
	private final boolean matchMethods;
	
	protected HierarchyPlugin(ParserCache cache, MarkedClassManager markedClassManager) {
		// Convenience form with method matching turned off; each overload below follows the same
		// pattern.
		this(cache, markedClassManager, false);
	}
	protected HierarchyPlugin(ParserCache cache, MarkedClassManager markedClassManager, boolean matchMethods) {
		this.cache=cache;
		this.markedClasses=markedClassManager;
		this.metadata=new HashMap<String, AnnotationMetaData>();
		this.matchMethods = matchMethods;
	}

	protected HierarchyPlugin(ParserCache cache, MarkedClassData markedClassData, AnnotationMetaDataGroupsData metadata) {
		this(cache, markedClassData, metadata, false);
	}
	/**
	 * Rebuilds state from separate wire messages rather than from one encoded blob.
	 */
	protected HierarchyPlugin(ParserCache cache, MarkedClassData markedClassData, AnnotationMetaDataGroupsData metadata, boolean matchMethods) {
		this.cache=cache;
		this.markedClasses=new MarkedClassManager(markedClassData);
		this.metadata=AnnotationMetaData.metaDataFromWire(metadata);
		this.matchMethods = matchMethods;
	}

	protected HierarchyPlugin(ParserCache cache, ByteString data) throws IOException {
		this(cache, data, false);
	}
	protected HierarchyPlugin(ParserCache cache, ByteString data, boolean matchMethods) throws IOException {
		this.cache=cache;
		// Decoding throws IOException on malformed data before any field is set.
		HierarchyPluginData hierarchyPluginData = HierarchyPluginData.ADAPTER.decode(data);
		this.markedClasses=new MarkedClassManager(hierarchyPluginData.markedClasses);
		this.metadata=AnnotationMetaData.metaDataFromWire(hierarchyPluginData.metadata);
		this.matchMethods = matchMethods;
	}

	@Override
	@Nullable
	public ClassInfoVisitor createClassInfoVisitor(String className) {
		// Each call builds a new visitor around the shared marked-class manager and the subclass's
		// matcher.
		return new GenericClassInfoVisitor(className, markedClasses, this, getAnnotationMatcher(), matchMethods);
	}

	@Override
	public void commit() {
		markedClasses.commit();
		// Clearing the journal makes the next round record fresh prior values.
		rollBackMetaData.clear();
	}

	@Override
	public void rollBack() {
		markedClasses.rollBack();
		rollBackMetaData();
	}

	private void rollBackMetaData() {
		// Entries holding the marker were new this round, so they are removed; all others get
		// their saved value back.
		for (Map.Entry<String, AnnotationMetaData> annotationMetaDataEntry : rollBackMetaData.entrySet()) {
			String className = annotationMetaDataEntry.getKey();
			AnnotationMetaData metaData = annotationMetaDataEntry.getValue();
			if (metaData == NEW_METADATA_MARKER) {
				metadata.remove(className);
			} else {
				metadata.put(className, metaData);
			}
		}
		rollBackMetaData.clear();
	}

	@Override
	public byte[] toWire() {
		HierarchyPluginData.Builder builder = new HierarchyPluginData.Builder();
		builder.markedClasses(markedClasses.toWire())
				.metadata(AnnotationMetaData.metaDataToWire(metadata));
		return builder.build().encode();
	}

	@Override
	public boolean isActivated() {
		return markedClasses.isActivated();
	}

	@Override
	public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
		// Repeats until a pass adds nothing. Changed {A}, with A activated and marked B in A's
		// hierarchy, gives {A,B}; the size grew, so B is visited next pass. The result drops A and
		// returns {B}.
		Set<String> toRecompile=new HashSet<String>(changedClasses);
		// This snapshot lets the caller's own classes be stripped from the result.
		Set<String> originalClasses=new HashSet<String>(changedClasses);
		int count;
		do {
			count=toRecompile.size();
			for (String changedClass : changedClasses) {
				if (markedClasses.isActivated(changedClass)) {
					addForRecompilation(changedClass, toRecompile);
				}
			}
			// This grows the caller's set in place, so later passes also walk the newly added
			// classes.
			changedClasses.addAll(toRecompile);
		} while (count!=toRecompile.size());
		toRecompile.removeAll(originalClasses);
		return toRecompile;
	}

	/**
	 * Adds the class, then the globally marked classes in its hierarchy. If the class itself is
	 * globally marked, the marked classes in its inner classes' hierarchies are added too.
	 */
	private void addForRecompilation(String className, Set<String> toRecompile) {
		toRecompile.add(className);

		ClassNode node=cache.getClassNode(className);
		// A class unknown to the cache contributes only itself.
		if (node!=null) {
			addHierarchyClassForRecompilation(node, toRecompile);
			Set<String> innerNames = cache.getInnerNames(className);
			for (String innerName : innerNames) {
				// The test depends on the outer class alone, so it gives the same answer for every
				// inner name.
				if (markedClasses.isGloballyMarked(className)) {
					ClassNode innerClassNode = cache.getClassNode(innerName);
					if (innerClassNode != null) {
						addHierarchyClassForRecompilation(innerClassNode, toRecompile);
					}
				}
			}
		}
	}

	private void addHierarchyClassForRecompilation(ClassNode node, Set<String> toRecompile) {
		// Only globally marked members of the full hierarchy are added.
		for (ClassNode hierarchy : node.getFullHierarchy()) {
			if (markedClasses.isGloballyMarked(hierarchy.getName())) {
				toRecompile.add(hierarchy.getName());
			}
		}
	}

	@Override
	public void classNameRemoved(String className) {
		markedClasses.removeMarkedClass(className);
		if (metadata.containsKey(className)) {
			// putIfAbsent keeps the earliest saved value, so a class updated and then removed in
			// one round rolls back to its value from before the round.
			rollBackMetaData.putIfAbsent(className, metadata.get(className));
		}
		metadata.remove(className);
	}

	@Override
	public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
		// Yields one spec per unmarked class for which the subclass returns a non-null spec.
		List<DeleteSpec> toDelete = new ArrayList<DeleteSpec>();
		Set<String> unmarked = markedClasses.getUnmarkedClasses();
		for (String clazz : unmarked) {
			DeleteSpec spec = getDeleteSpec(clazz);
			if (spec != null) {
				toDelete.add(spec);
			}
		}
		return toDelete;
	}

	protected MarkedClassManager getMarkedClasses() {
		return markedClasses;
	}

	@Nullable
	protected abstract DeleteSpec getDeleteSpec(String className);
	protected abstract AnnotationMatcher getAnnotationMatcher();

	/**
	 * Matches a sibling named validDelete + suffix + ".java". With "Foo" and "$$Icepick",
	 * "Foo$$Icepick.java" matches, while "Bar$$Icepick.java" does not.
	 */
	protected static DeleteSpec constructDeleteSpec(final String validDelete, final String... validSuffixes) {
		return new SiblingDeleteSpec(validDelete) {
			@Override
			public boolean shouldDelete(String notDeletedName, String siblingName) {
				// The first suffix contained in the name decides the result, and later suffixes
				// are not tried. The contains test is case-sensitive, even though the final
				// comparison ignores case.
				for (String validSuffix : validSuffixes) {
					if (siblingName.contains(validSuffix)) {
						return siblingName.equalsIgnoreCase(notDeletedName + validSuffix + ".java");
					}
				}
				return false;
			}
		};
	}

	@Override
	public boolean updateMetaData(String className, AnnotationMetaData data) {
		final boolean changed;
		// Saves the prior value on the first update of a round so rollBack can undo it. A new class
		// records the marker instead and always counts as changed.
		if (metadata.containsKey(className)) {
			// The result compares the old value with the new one, but the new value is stored
			// either way.
			changed = metadata.get(className).metaDataChanged(data);
			rollBackMetaData.putIfAbsent(className, metadata.get(className));
		} else {
			changed = true;
			rollBackMetaData.putIfAbsent(className, NEW_METADATA_MARKER);
		}
		metadata.put(className, data);
		return changed;
	}
}
