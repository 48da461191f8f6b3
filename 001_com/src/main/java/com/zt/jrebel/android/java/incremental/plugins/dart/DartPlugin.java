/*
 * Supplies the Dart-specific pieces of a HierarchyPlugin: which annotations mark a class, which
 * processor type the plugin stands for, and which generated-class suffix is handed on when a
 * delete spec is needed.
 */
package com.zt.jrebel.android.java.incremental.plugins.dart;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.hierarchy.HierarchyPlugin;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.IOException;

/**
 * Tracks classes with Dart annotations (such as @InjectExtra) and deletes the matching
 * "$$ExtraInjector" sources once such a class is no longer marked.
 */
public class DartPlugin extends HierarchyPlugin {

    /**
     * Matching is by package prefix, so every annotation type under that package marks a class,
     * not just the one named in the class comment.
     */
    public static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("com.f2prateek.dart.");

    public DartPlugin(ParserCache cache) {
        // Fresh state: the base class gets a new, empty MarkedClassManager.
        super(cache, new MarkedClassManager());
    }

    public DartPlugin(ParserCache cache, ByteString data) throws IOException {
        // Restores the plugin from saved bytes, which the base class reads; the caller must handle
        // the IOException this may throw.
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.DART;
    }

    @Override
    protected @Nullable DeleteSpec getDeleteSpec(String className) {
        // Only the suffix is chosen here; the base class helper builds the spec from it and the
        // class name.
        return constructDeleteSpec(className, "$$ExtraInjector");
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
