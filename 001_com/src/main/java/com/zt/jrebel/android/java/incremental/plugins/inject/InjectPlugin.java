/*
 * Applies the hierarchy plugin to the single annotation javax.inject.Inject. It is created empty
 * or decoded from encoded state, and it declares no generated siblings to delete.
 */
package com.zt.jrebel.android.java.incremental.plugins.inject;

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

public class InjectPlugin extends HierarchyPlugin {

    /**
     * Exact-name match, unlike a prefix match.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific("javax.inject.Inject");

    public InjectPlugin(ParserCache cache) {
        super(cache, new MarkedClassManager());
    }

    public InjectPlugin(ParserCache cache, ByteString data) throws IOException {
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.INJECT;
    }

    @Override
    protected @Nullable DeleteSpec getDeleteSpec(String className) {
        // Null for every class, so getFilesToDelete always returns an empty list for this plugin.
        return null;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
