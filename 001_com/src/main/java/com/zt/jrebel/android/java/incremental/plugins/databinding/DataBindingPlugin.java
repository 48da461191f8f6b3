package com.zt.jrebel.android.java.incremental.plugins.databinding;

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
import java.nio.file.Path;
import java.util.Map;

/**
 * Tracks classes with data binding annotations (binding adapters, conversions, bindable
 * properties), so that the processor runs again when one of them changes. The generated binding
 * code is derived from layouts rather than from one class and is overwritten by the processor, so
 * no file is deleted per class.
 */
public class DataBindingPlugin extends HierarchyPlugin {

    /**
     * Both the support and the AndroidX package names are listed, so projects on either one are
     * tracked.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("android.databinding.", "androidx.databinding.");

    public DataBindingPlugin(ParserCache cache, Map<String, String> processorArguments, Path procOutput) {
        super(cache, new MarkedClassManager());
    }

    /**
     * Restores the plugin from serialized state in data; a decoding failure surfaces as
     * IOException.
     */
    public DataBindingPlugin(ParserCache cache, Map<String, String> processorArguments, ByteString data, Path procOutput) throws IOException {
        super(cache, data);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.DATABINDING;
    }

    @Override
    protected @Nullable DeleteSpec getDeleteSpec(String className) {
        // Null means no file is deleted when a class stops being marked; the processor overwrites
        // its own output.
        return null;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
