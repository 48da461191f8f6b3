/*
 * Tracks classes carrying annotations whose names start with a fixed prefix and, once no class is
 * marked globally, asks to delete the router init and mapping sources in a fixed package. Its
 * state, the marked-class manager and the annotation metadata, goes through
 * ActivityRouterPluginData: toWire encodes it, and deserialize rebuilds a plugin from those bytes.
 */
package com.zt.jrebel.android.java.incremental.plugins.activityrouter;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.ClassNames;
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

public class ActivityRouterPlugin extends ManyToOnePlugin {

    /**
     * Matches any annotation whose name starts with this prefix.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER =
            AnnotationMatchers.prefix(ClassNames.shadeGuard(
                    "com|github.mzule.activityrouter.annotation."));

    private static final String fixedPackage = ClassNames.shadeGuard("com|github.mzule.activityrouter.router");

    public ActivityRouterPlugin() {
    }

    /**
     * Used only by deserialize to restore the marker manager and metadata from their wire forms.
     */
    private ActivityRouterPlugin(ActivityRouterPluginData data) {
        super(new MarkedClassManager(data.markerManager),
                AnnotationMetaData.metaDataFromWire(data.metadata));
    }

    public static ActivityRouterPlugin deserialize(ByteString data) throws IOException {
        return new ActivityRouterPlugin(ActivityRouterPluginData.ADAPTER.decode(data));
    }

    @Override public byte[] toWire() {
        ActivityRouterPluginData.Builder data = new ActivityRouterPluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));
        return data.build().encode();
    }

    /**
     * The result depends only on the global marker state: it stays empty while any class is still
     * marked.
     */
    @Override public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();

        // once no globally marked classes remain, delete the global router init and mapping sources
        if (markerManager.getGloballyMarkedClasses().isEmpty()) {
            // With the empty suffix, contains("") is true for every name, so the match reduces to
            // equalsIgnoreCase: "RouterInit.java" and "routerinit.java" match, while
            // "RouterInit.class" does not.
            DeleteSpec spec = constructDeleteSpec(fixedPackage + ".RouterInit", "");
            if (spec != null) {
                specs.add(spec);
            }
            spec = constructDeleteSpec(fixedPackage + ".RouterMapping", "");
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }

    /**
     * Only the first suffix found in the file name decides the outcome; later suffixes are never
     * tried, and a name holding none of them is kept.
     */
    private DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            /** Delete the classname with suffix only */
            @Override public boolean shouldDelete(String simpleName, String fileName) {
                for (String suffix : validSuffixes) {
                    if (fileName.contains(suffix)) {
                        return fileName.equalsIgnoreCase(simpleName + suffix + ".java");
                    }
                }
                return false;
            }
        };
    }

    @Override protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    @Override public AnnotationProcessorType getType() {
        return AnnotationProcessorType.ACTIVITYROUTER;
    }
}
