/*
 * Tracks which classes carry FragmentArgs annotations and, after an incremental compile, decides
 * which generated sources to delete. Its state is the inherited marker manager and annotation
 * metadata, which round-trip through FragmentArgsPluginData by way of toWire and deserialize.
 * getFilesToDelete asks for a class's generated "Builder" sibling once that class is no longer
 * marked. It asks for the shared AutoFragmentArgInjector once no class is globally marked at all.
 */
package com.zt.jrebel.android.java.incremental.plugins.fragmentargs;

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

public class FragmentArgsPlugin extends ManyToOnePlugin {

    /**
     * Matches every annotation whose name starts with this package prefix, so any annotation from
     * that package marks a class.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("com.hannesdorfmann.fragmentargs.annotation.");
    private static final String fixedPackage = "com.hannesdorfmann.fragmentargs";
    public FragmentArgsPlugin() {
    }

    private FragmentArgsPlugin(FragmentArgsPluginData data) {
        super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));
    }

    public static FragmentArgsPlugin deserialize(ByteString data) throws IOException {
        return new FragmentArgsPlugin(FragmentArgsPluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        FragmentArgsPluginData.Builder data = new FragmentArgsPluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));
        return data.build().encode();
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();

        for (String className : markerManager.getUnmarkedClasses()) {
            DeleteSpec spec = constructDeleteSpec(className, "Builder");
            if (spec != null) {
                specs.add(spec);
            }
        }

        // The injector has one fixed name shared by all classes, so it is queued only when the
        // global marked set is empty, not when single classes drop out.
        if (markerManager.getGloballyMarkedClasses().isEmpty()) {
            DeleteSpec spec = constructDeleteSpec(fixedPackage+".AutoFragmentArgInjector", "");
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }


    private DeleteSpec constructDeleteSpec(String className, String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                // The first suffix found anywhere in the file name decides the answer, and later
                // suffixes are not tried. An empty suffix is contained in every name, so it
                // reduces to matching simpleName + ".java". Example: for simple name "MyFragment",
                // "MyFragmentBuilder.java" contains "Builder" and matches case-insensitively.
                // "OtherBuilder.java" also contains "Builder" but fails the match, so false is
                // returned.
                for (String suffix : validSuffixes) {
                    if (fileName.contains(suffix)) {
                        return fileName.equalsIgnoreCase(simpleName + suffix + ".java");
                    }
                }
                return false;
            }
        };
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.FRAGMENTARGS;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
