/*
 * Incremental-build plugin that tracks classes carrying dependency-injection annotations. The
 * matcher limits it to a fixed set of annotation names. The marked classes and annotation metadata
 * it tracks, held in inherited fields, go to and from bytes as a RoboGuicePluginData message:
 * toWire writes them and deserialize reads them back. When no class is marked any longer,
 * getFilesToDelete asks for the generated AnnotationDatabaseImpl source to be deleted.
 */
package com.zt.jrebel.android.java.incremental.plugins.roboguice;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.shaded.okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RoboGuicePlugin extends ManyToOnePlugin {
    /**
     * An exact list of fully qualified annotation names; only these cause a class to be matched.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific("com.google.inject.Inject", "com.google.inject.Provides", "javax.inject.Inject", "roboguice.inject.InjectView", "roboguice.inject.InjectResource", "roboguice.inject.InjectPreference", "roboguice.inject.InjectExtra", "roboguice.inject.InjectFragment", "roboguice.event.Observes", "roboguice.inject.ContentView");

    public RoboGuicePlugin() {
    }

    /**
     * Rebuilds the inherited marker manager and metadata from a decoded message; reached only
     * through deserialize.
     */
    private RoboGuicePlugin(RoboGuicePluginData data) {
        super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));
    }

    public static RoboGuicePlugin deserialize(ByteString data) throws IOException {
        return new RoboGuicePlugin(RoboGuicePluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        // Both required fields are set before build(), so encoding does not throw for missing
        // fields when toWire produces a message.
        RoboGuicePluginData.Builder data = new RoboGuicePluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));
        return data.build().encode();
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();
        // With no marked classes left, the generated AnnotationDatabaseImpl source is removed
        if (markerManager.getGloballyMarkedClasses().isEmpty()) {
            // The empty-string suffix is always contained in any file name, so the check becomes a
            // case-insensitive match of the file name against simpleName + ".java".
            DeleteSpec spec = constructDeleteSpec("AnnotationDatabaseImpl", "");
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }

    /**
     * Returns a sibling delete rule for the given class name that matches files named simpleName +
     * suffix + ".java" for a listed suffix.
     */
    private DeleteSpec constructDeleteSpec(final String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                // Only the first suffix found in the file name decides the outcome. For example,
                // with suffixes "_A" and "" and the file "X_A_B.java", "_A" is found first and the
                // result is false, because "X_A.java" does not match.
                for (String validSuffix : validSuffixes) {
                    if (fileName.contains(validSuffix)) {
                        return fileName.equalsIgnoreCase(simpleName + validSuffix + ".java");
                    }
                }
                return false;
            }
        };
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.ROBOGUICE;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
