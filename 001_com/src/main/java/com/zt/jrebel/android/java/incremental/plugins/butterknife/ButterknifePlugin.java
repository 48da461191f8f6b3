/*
 * Hooks Butterknife annotations into the inherited HierarchyPlugin logic, which uses
 * getAnnotationMatcher to recognise annotated classes and getDeleteSpec to choose the generated
 * files tied to a changed class. The single-argument constructor starts with a new
 * MarkedClassManager. The other rebuilds plugin state from previously encoded bytes.
 */
package com.zt.jrebel.android.java.incremental.plugins.butterknife;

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

public class ButterknifePlugin extends HierarchyPlugin {

    /**
     * A prefix match, so any annotation whose name starts with "butterknife." counts, across every
     * Butterknife annotation type.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("butterknife.");

    public ButterknifePlugin(final ParserCache cache) {
        super(cache, new MarkedClassManager());
    }

    public ButterknifePlugin(final ParserCache cache, final ByteString data) throws IOException {
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.BUTTERKNIFE;
    }

    @Nullable
    @Override
    protected DeleteSpec getDeleteSpec(final String originalClass) {
        // All four suffixes go to constructDeleteSpec in one call, so each generated variant of
        // the changed class is covered by a single spec.
        return constructDeleteSpec(originalClass, "$$ViewInjector","$$ViewBinder","_ViewBinder","_ViewBinding");
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

}
