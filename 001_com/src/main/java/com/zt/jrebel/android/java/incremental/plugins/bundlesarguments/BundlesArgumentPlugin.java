/*
 * Hooks the Bundles Argument annotation into the inherited HierarchyPlugin logic, which uses
 * getAnnotationMatcher to recognise annotated classes and getDeleteSpec to choose the generated
 * files tied to a changed class. The single-argument constructor starts with a new
 * MarkedClassManager. The other rebuilds plugin state from previously encoded bytes.
 */
package com.zt.jrebel.android.java.incremental.plugins.bundlesarguments;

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

public class BundlesArgumentPlugin extends HierarchyPlugin {

    /**
     * Matches this one fully qualified annotation name only, not a package prefix.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific("com.neenbedankt.bundles.annotation.Argument");

    public BundlesArgumentPlugin(final ParserCache cache) {
        super(cache, new MarkedClassManager());
    }

    /**
     * The superclass constructor reads the encoded state and may throw IOException when the bytes
     * cannot be decoded.
     */
    public BundlesArgumentPlugin(final ParserCache cache, final ByteString data) throws IOException {
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.BUNDLES_ARGUMENT;
    }

    @Nullable
    @Override
    protected DeleteSpec getDeleteSpec(final String originalClass) {
        // The changed class name and the "Builder" suffix are passed to the inherited
        // constructDeleteSpec.
        return constructDeleteSpec(originalClass, "Builder");
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
