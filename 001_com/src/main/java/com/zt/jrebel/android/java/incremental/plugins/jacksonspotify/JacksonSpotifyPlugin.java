/*
 * Applies the hierarchy plugin to the GenerateStreamingDeserializer annotation, matched by its
 * exact qualified name. It is created empty or decoded from encoded state.
 */
package com.zt.jrebel.android.java.incremental.plugins.jacksonspotify;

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

public class JacksonSpotifyPlugin extends HierarchyPlugin {

    /**
     * Only this one fully qualified name matches.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific("com.spotify.jackson.ctbind.GenerateStreamingDeserializer");

    public JacksonSpotifyPlugin(ParserCache cache) {
        super(cache, new MarkedClassManager());
    }

    public JacksonSpotifyPlugin(ParserCache cache, ByteString data) throws IOException {
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.JACKSONSPOTIFY;
    }

    @Override
    protected @Nullable DeleteSpec getDeleteSpec(String className) {
        // For unmarked class "Foo", the sibling "Foo_Deserializer.java" is selected for deletion,
        // and the file-name comparison ignores case.
        return constructDeleteSpec(className, "_Deserializer");
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
