/*
 * Extends the hierarchy plugin for org.parceler annotations by remembering, for each class, which
 * external classes it names through ParcelClass. When a class reports a new set, any names it no
 * longer lists are queued so that their $$Parcelable sibling files get deleted. The queue is
 * cleared on commit or rollBack. The per-class map is written to and read from ParcelerPluginData
 * together with the marked classes and metadata.
 */
package com.zt.jrebel.android.java.incremental.plugins.parceler;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.hierarchy.HierarchyPlugin;
import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParcelerPlugin extends HierarchyPlugin {
	private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("org.parceler.");

	/**
	 * {
	 * className -> marked external class names,
	 * ...
	 * }
	 */
	private final Map<String, Set<String>> externallyTrackedClasses;
	/**
	 * External classes that are no longer referenced by the class that tracked them. Needed so we know which
	 * $$Parcelable classes to delete
	 */
	private final Set<String> unmarkedExternalParcelClasses;

	public ParcelerPlugin(ParserCache parserCache) {
		super(parserCache, new MarkedClassManager());
		this.externallyTrackedClasses = new HashMap<>();
		this.unmarkedExternalParcelClasses = new HashSet<>();
	}

	/**
	 * Rebuilds state from cached data. Each stored value list becomes a mutable HashSet, and the
	 * unmarked queue starts empty.
	 */
	private ParcelerPlugin(ParserCache parserCache, ParcelerPluginData data) throws IOException {
		super(parserCache, data.parcelerClasses, data.metadata);
		this.unmarkedExternalParcelClasses = new HashSet<>();
		this.externallyTrackedClasses = new HashMap<>(data.externalParcelClasses.size());
		for (StringListPair externalParcelClass : data.externalParcelClasses) {
			this.externallyTrackedClasses.put(externalParcelClass.key, new HashSet<>(externalParcelClass.values));
		}
	}

	public static ParcelerPlugin deserialize(ParserCache parserCache, ByteString fromCache) throws IOException {
		return new ParcelerPlugin(parserCache, ParcelerPluginData.ADAPTER.decode(fromCache));
	}

	@Override
	public byte[] toWire() {
		// Each map entry becomes one key/list pair, and the list order follows HashSet iteration,
		// so the order carries no meaning.
		List<StringListPair> externalClasses = new ArrayList<>();
		for (String external : this.externallyTrackedClasses.keySet()) {
			externalClasses.add(new StringListPair(external, new ArrayList<>(this.externallyTrackedClasses.get(external))));
		}
		return new ParcelerPluginData.Builder()
				.parcelerClasses(this.getMarkedClasses().toWire())
				.metadata(AnnotationMetaData.metaDataToWire(metadata))
				.externalParcelClasses(externalClasses)
				.build()
				.encode();
	}

	@Override
	public AnnotationProcessorType getType() {
		return AnnotationProcessorType.PARCELER;
	}

	@Nullable
	@Override
	public ClassInfoVisitor createClassInfoVisitor(String className) {
		return new ParcelerClassInfoVisitor(className, this.getMarkedClasses(), this.getAnnotationMatcher(), this);
	}

	@Override
	public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
		Set<String> extraDeps = super.getExtraClassesToRecompile(changedClasses);
		// All tracking classes are added only when the hierarchy logic already found extra
		// classes, and this includes classes whose tracked set is now empty. For example, super
		// returning {A} with tracking keys P and Q gives {A, P, Q}, while an empty result stays
		// empty.
		if (!extraDeps.isEmpty()) {
			extraDeps.addAll(externallyTrackedClasses.keySet());
		}
		return extraDeps;
	}

	@Override
	public void commit() {
		super.commit();
		// Clearing the queued names here keeps one round's deletions out of the next round.
		this.clearRecompileState();
	}

	@Override
	public void rollBack() {
		super.rollBack();
		this.clearRecompileState();
	}

	private void clearRecompileState() {
		this.unmarkedExternalParcelClasses.clear();
	}

	@Override
	public void classNameRemoved(String className) {
		super.classNameRemoved(className);
		// Reporting an empty set queues every external class this class tracked. The class itself
		// stays in the map as a key with an empty set.
		this.addExternallyTrackedClasses(className, Collections.emptySet());
	}

	@Override
	public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
		ArrayList<DeleteSpec> specs = new ArrayList<>(super.getFilesToDelete(changedSources));
		// Adds a $$Parcelable delete spec for each queued external class on top of the specs from
		// the base logic.
		for (String unmarkedExternalClass : this.unmarkedExternalParcelClasses) {
			specs.add(constructDeleteSpec(unmarkedExternalClass, "$$Parcelable"));
		}
		return specs;
	}

	@Nullable
	@Override
	protected DeleteSpec getDeleteSpec(String className) {
		return constructDeleteSpec(className, "$$Parcelable");
	}

	@Override
	protected AnnotationMatcher getAnnotationMatcher() {
		return ANNOTATION_MATCHER;
	}

	/**
	 * On a class's first report the set is stored without queuing anything. After that, each
	 * previously tracked name missing from the new set is queued. For example, tracked {A, B} and
	 * found {B, C} queues A and stores {B, C}.
	 */
	void addExternallyTrackedClasses(String className, Set<String> foundExternalClasses) {
		Set<String> tracked = this.externallyTrackedClasses.get(className);
		if (tracked == null) {
			this.externallyTrackedClasses.put(className, foundExternalClasses);
		} else {
			// see if any external class we used to track were removed, if so we'll need to delete their files
			for (String str : tracked) {
				if (!foundExternalClasses.contains(str)) {
					this.unmarkedExternalParcelClasses.add(str);
				}
			}
			this.externallyTrackedClasses.put(className, foundExternalClasses);
		}
	}
}
