/*
 * Plugs the Epoxy attribute annotation into the hierarchy-based incremental plugin. It reports its
 * processor type, supplies a matcher built from the single name com.airbnb.epoxy.EpoxyAttribute,
 * and tells the base class which generated sibling source to delete for a class. Marked-class
 * bookkeeping and the rest of the recompile logic are inherited from HierarchyPlugin.
 */
package com.zt.jrebel.android.java.incremental.plugins.epoxy;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.hierarchy.HierarchyPlugin;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.IOException;

public class EpoxyPlugin extends HierarchyPlugin {

    /**
     * Built once and shared by every instance; it uses the single-name matcher rather than the
     * prefix matcher the event bus plugin uses.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific(
        "com.airbnb.epoxy.EpoxyAttribute"
    );

    /**
     * Starts from a newly created MarkedClassManager, for a session with no saved state.
     */
    public EpoxyPlugin(
        final ParserCache cache
    ) {
        super(cache, new MarkedClassManager());
    }

    /**
     * Rebuilds the plugin from previously serialized bytes; reading them can fail with
     * IOException.
     */
    public EpoxyPlugin(
        final ParserCache cache,
        final ByteString data
    ) throws IOException {
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.EPOXY;
    }

    @Nullable
    @Override
    protected DeleteSpec getDeleteSpec(final String className) {
        // Only a source whose file name is exactly the simple class name plus "_.java" is deleted,
        // with a case-sensitive comparison: for Header, Header_.java matches, while Header.java
        // and Header_Model.java are kept.
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(
                final String simpleClassName,
                final String filename
            ) {
                return filename.equals(simpleClassName + "_.java");
            }
        };
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
