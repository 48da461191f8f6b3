/*
 * Works out which Dagger 1 generated files must be removed after sources change. It maps the
 * changed source files to class names through the ParserCache and adds the classes the marker
 * manager reports as unmarked. For each of these classes it emits two sibling specs, one over
 * generated sources and one over compiled classes. Marker and annotation metadata state persists
 * through Dagger1PluginData: toWire writes it and deserialize reads it back.
 */
package com.zt.jrebel.android.java.incremental.plugins.dagger1;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.ClassNames;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
public class Dagger1Plugin extends ManyToOnePlugin {
	public static final Logger log = LoggerFactory.getLogger(Dagger1Plugin.class);
	/**
	 * Three annotation names match exactly; the two dagger names pass through
	 * ClassNames.shadeGuard before they are compared.
	 */
	private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific(
			ClassNames.shadeGuard("#dagger|Module"),
			ClassNames.shadeGuard("#dagger|Provides"),
			"javax.inject.Inject");
	/**
	 * Used only to turn absolute source paths into class names in getFilesToDelete.
	 */
	private final ParserCache cache;

	/**
	 * Relies on the superclass's no-argument constructor for the initial marker and metadata
	 * state.
	 */
	public Dagger1Plugin(final ParserCache cache) {
		this.cache = cache;
	}

	/**
	 * Reached only through deserialize; restores both the marked classes and the annotation
	 * metadata from the decoded message.
	 */
	private Dagger1Plugin(final ParserCache cache, final Dagger1PluginData data) {
		super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));
		this.cache = cache;
	}

	/**
	 * Decoding throws when the bytes are malformed or when either required field is missing.
	 */
	public static Dagger1Plugin deserialize(final ParserCache cache, final ByteString data) throws IOException {
		return new Dagger1Plugin(cache, Dagger1PluginData.ADAPTER.decode(data));
	}


	@Override
	public byte[] toWire() {
		// Both fields are required, so build() fails if either wire conversion yields null.
		final Dagger1PluginData.Builder data = new Dagger1PluginData.Builder();
		data.markerManager(markerManager.toWire());
		data.metadata(AnnotationMetaData.metaDataToWire(metadata));
		return data.build().encode();
	}

	@Override
	public List<DeleteSpec> getFilesToDelete(final Set<File> changedSources) {
		final List<DeleteSpec> specs = new ArrayList<>();

		final List<String> changedClasses = new ArrayList<>();
		for (final File file : changedSources) {
			// Files that the cache cannot map to a class yield null and are skipped.
			final String className = cache.getClassNameFromJavaSourcePath(file.getAbsolutePath());
			if (className != null) {
				changedClasses.add(className);
			}
		}

		// Unmarked classes are added even if their source did not change; duplicates are not
		// removed, so a class can receive its specs twice.
		for (final String unmarked : markerManager.getUnmarkedClasses()) {
			changedClasses.add(unmarked);
		}

		for (final String className : changedClasses) {
			specs.add(new SiblingDeleteSpec(className, EnumSet.of(DeleteSpec.Kind.SOURCES)) {
				@Override
				public boolean shouldDelete(final String origSimpleClassName, final String filename) {
					// Matching ignores case, so for class Foo both "Foo$$InjectAdapter.java" and
					// "foo$$injectadapter.java" match.
					return filename.equalsIgnoreCase(origSimpleClassName + ".dot") ||
							filename.equalsIgnoreCase(origSimpleClassName + "$$ModuleAdapter.java") ||
							filename.equalsIgnoreCase(origSimpleClassName + "$$InjectAdapter.java");
				}
			});
			// The compiled side covers only the two adapter classes; the ".dot" file is matched on
			// the sources side only.
			specs.add(new SiblingDeleteSpec(className, EnumSet.of(DeleteSpec.Kind.CLASSES)) {
				@Override
				public boolean shouldDelete(final String origSimpleClassName, final String filename) {
					return filename.equalsIgnoreCase(origSimpleClassName + "$$ModuleAdapter.class") ||
							filename.equalsIgnoreCase(origSimpleClassName + "$$InjectAdapter.class");
				}
			});
		}

		return specs;
	}

	@Override
	protected AnnotationMatcher getAnnotationMatcher() {
		return ANNOTATION_MATCHER;
	}

	@Override
	public AnnotationProcessorType getType() {
		return AnnotationProcessorType.DAGGER1;
	}

}
