/*
 * Applies the hierarchy plugin to annotations whose qualified names start with "icepick.". For
 * unmarked classes, it targets generated siblings named with the "$$Icepick" suffix. It is created
 * empty or decoded from previously encoded plugin state.
 */
package com.zt.jrebel.android.java.incremental.plugins.icepick;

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

public class IcepickPlugin extends HierarchyPlugin {

    /**
     * Prefix match, so any annotation in that package counts.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("icepick.");

    public IcepickPlugin(ParserCache cache) {
        super(cache, new MarkedClassManager());
    }

    public IcepickPlugin(ParserCache cache, ByteString data) throws IOException {
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.ICEPICK;
    }

    @Override
    protected @Nullable DeleteSpec getDeleteSpec(String className) {
        // For class "Foo", the sibling "Foo$$Icepick.java" is selected for deletion.
        return constructDeleteSpec(className, "$$Icepick");
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
