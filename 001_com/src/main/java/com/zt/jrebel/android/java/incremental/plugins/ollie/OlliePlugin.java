/*
 * Incremental-build plugin for annotations matched by the ollie.annotation. prefix matcher, built
 * on ManyToOnePlugin, with a second marker holding only classes that carry the Table annotation.
 * Each OllieClassInfoVisitor it creates shares that table marker and updates it. commit and
 * rollBack apply to the marker after the inherited state, and toWire and deserialize carry it as
 * tag 3 of OlliePluginData. getFilesToDelete reads the marker to list generated model adapters,
 * and the adapter holder, whose sources should be removed.
 */
package com.zt.jrebel.android.java.incremental.plugins.ollie;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OlliePlugin extends ManyToOnePlugin {

    public static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("ollie.annotation.");

    /**
     * Shared with every visitor this plugin creates, so their table marks land here.
     */
    private final MarkedClassManager tableMarker;

    public OlliePlugin() {
        tableMarker = new MarkedClassManager();
    }

    /**
     * Used only by deserialize; restores both markers and the metadata from the decoded message.
     */
    private OlliePlugin(OlliePluginData data) {
        super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));

        tableMarker = new MarkedClassManager(data.tableMarker);
    }

    public static OlliePlugin deserialize(ByteString data) throws IOException {
        return new OlliePlugin(OlliePluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        OlliePluginData.Builder data = new OlliePluginData.Builder();

        data.markerManager(markerManager.toWire());
        data.tableMarker(tableMarker.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));

        return data.build().encode();
    }

    @Override
    public void commit() {
        super.commit();

        // Table marks are committed and rolled back at the same calls as the inherited state, so
        // both follow one round boundary.
        tableMarker.commit();
    }

    @Override
    public void rollBack() {
        super.rollBack();

        tableMarker.rollBack();
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return new OllieClassInfoVisitor(className, markerManager, tableMarker, this, getAnnotationMatcher());
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();

        for (String className : tableMarker.getUnmarkedClasses()) {
            // Example: "com.app.Note" gives simple name "Note" and generated name "ollie.Note"; a
            // name with no dot is used whole.
            String simpleName = className;
            int index = className.lastIndexOf(".");
            if (index != -1) {
                simpleName = className.substring(index + 1);
            }
            // converts Model to ollie.Model
            String generatedName = "ollie." + simpleName;
            // With one suffix, a file is chosen only when its name equals the simple name plus
            // "$$ModelAdapter.java", ignoring case.
            DeleteSpec spec = constructDeleteSpec(generatedName, "$$ModelAdapter");
            specs.add(spec);
        }

        // we need to clear the adapter holder when there are no tables anymore
        if (tableMarker.getGloballyMarkedClasses().isEmpty()) {
            // The empty suffix is contained in every name, so shouldDelete reduces to a
            // case-insensitive match of the file name against the simple name plus ".java".
            DeleteSpec spec = constructDeleteSpec("ollie.AdapterHolderImpl", "");
            specs.add(spec);
        }

        return specs;
    }

    @Override
    public void classNameRemoved(String className) {
        // The table mark is dropped before the inherited removal handling runs.
        tableMarker.removeMarkedClass(className);

        super.classNameRemoved(className);
    }
    
    private DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                // Only the first suffix the file name contains decides the result; later suffixes
                // are not tried.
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
        return AnnotationProcessorType.OLLIE;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }
}
