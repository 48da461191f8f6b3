/*
 * Tracks which classes use pocketknife annotations and works out which generated files to delete
 * when they stop using them. On top of the hierarchy plugin's own marker it holds five
 * MarkedClassManager instances, one per annotation kind, handed to every visitor built by
 * createClassInfoVisitor so that scans update them directly. commit, rollBack and classNameRemoved
 * apply to all five along with the superclass state, toWire encodes them with the metadata into a
 * PocketKnifePluginData message, and deserialize rebuilds a plugin from such bytes through the
 * private constructor. getFilesToDelete turns each marker's unmarked classes into DeleteSpecs
 * using a naming rule per kind.
 */
package com.zt.jrebel.android.java.incremental.plugins.pocketknife;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.hierarchy.HierarchyPlugin;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PocketKnifePlugin extends HierarchyPlugin {

    /**
     * One marker per annotation kind, matching the visitor's flags: SaveState, BindExtra,
     * BundleBuilder, FragmentBuilder, IntentBuilder.
     */
    private final MarkedClassManager bundleMarker;
    private final MarkedClassManager bindExtraMarker;
    private final MarkedClassManager bundlesBuilderMarker;
    private final MarkedClassManager fragmentsBuilderMarker;
    private final MarkedClassManager intentsBuilderMarker;
    /**
     * The prefix match covers all five exact annotation names the visitor checks.
     */
    public static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("pocketknife.");

    /**
     * Builds a fresh plugin with every marker empty; the superclass gets its own separate manager.
     */
    public PocketKnifePlugin(ParserCache parserCache) {
        super(parserCache, new MarkedClassManager());

        this.bundleMarker = new MarkedClassManager();
        this.bindExtraMarker = new MarkedClassManager();
        this.bundlesBuilderMarker = new MarkedClassManager();
        this.fragmentsBuilderMarker = new MarkedClassManager();
        this.intentsBuilderMarker = new MarkedClassManager();
    }

    /**
     * Restores each marker from the decoded message field of the same name; only reached through
     * deserialize.
     */
    private PocketKnifePlugin(ParserCache parserCache, PocketKnifePluginData pdata) throws IOException {
        super(parserCache, new MarkedClassManager(pdata.markedClasses));

        this.bundleMarker = new MarkedClassManager(pdata.bundleMarker);
        this.bindExtraMarker = new MarkedClassManager(pdata.bindExtraMarker);
        this.bundlesBuilderMarker = new MarkedClassManager(pdata.bundlesBuilderMarker);
        this.fragmentsBuilderMarker = new MarkedClassManager(pdata.fragmentsBuilderMarker);
        this.intentsBuilderMarker = new MarkedClassManager(pdata.intentsBuilderMarker);
    }

    @Override
    public void commit() {
        super.commit();

        // Every marker shares the superclass's commit and rollBack calls, so a new marker must be
        // added to both methods as well as to toWire, the private constructor and
        // classNameRemoved.
        bundleMarker.commit();
        bindExtraMarker.commit();
        fragmentsBuilderMarker.commit();
        intentsBuilderMarker.commit();
        bundlesBuilderMarker.commit();
    }

    @Override
    public void rollBack() {
        super.rollBack();

        bundleMarker.rollBack();
        bindExtraMarker.rollBack();
        fragmentsBuilderMarker.rollBack();
        intentsBuilderMarker.rollBack();
        bundlesBuilderMarker.rollBack();
    }

    @Override
    public byte[] toWire() {
        // Writes each marker and the superclass markedClasses under matching builder names,
        // together with the encoded metadata.
        PocketKnifePluginData.Builder pdb = new PocketKnifePluginData.Builder();
        pdb
                .markedClasses(markedClasses.toWire())
                .bundleMarker(bundleMarker.toWire())
                .bundlesBuilderMarker(bundlesBuilderMarker.toWire())
                .fragmentsBuilderMarker(fragmentsBuilderMarker.toWire())
                .intentsBuilderMarker(intentsBuilderMarker.toWire())
                .bindExtraMarker(bindExtraMarker.toWire())
                .metadata(AnnotationMetaData.metaDataToWire(this.metadata));

        return pdb.build().encode();
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        // Passes the plugin's own marker instances, so the visitor's postProcess changes this
        // plugin's state.
        return new PocketKnifeClassInfoVisitor(className, markedClasses, bundleMarker, bindExtraMarker, bundlesBuilderMarker, fragmentsBuilderMarker, intentsBuilderMarker, this, getAnnotationMatcher());
    }

    public static PocketKnifePlugin deserialize(ParserCache parserCache, ByteString bytes) throws IOException {
        // Decodes with the message adapter and hands the result to the private constructor.
        return new PocketKnifePlugin(parserCache, PocketKnifePluginData.ADAPTER.decode(bytes));
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.POCKETKNIFE;
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        // Collects specs from all five markers in a fixed order; null results from the helpers are
        // skipped, so the list can be empty but never holds null.
        List<DeleteSpec> toDelete = new ArrayList<>();

        for(String unmarked : bundleMarker.getUnmarkedClasses()) {
            DeleteSpec deleteSpec = getBundleAdapterDeleteSpec(unmarked);
            if(deleteSpec != null) {
                toDelete.add(deleteSpec);
            }
        }

        for(String unmarked : bindExtraMarker.getUnmarkedClasses()) {
            DeleteSpec deleteSpec = getIntentAdapterDeleteSpec(unmarked);
            if(deleteSpec != null) {
                toDelete.add(deleteSpec);
            }
        }

        for(String unmarked : bundlesBuilderMarker.getUnmarkedClasses()) {
            DeleteSpec deleteSpec = getBundlesBuilderDeleteSpec(unmarked);
            if(deleteSpec != null) {
                toDelete.add(deleteSpec);
            }
        }

        for(String unmarked : fragmentsBuilderMarker.getUnmarkedClasses()) {
            DeleteSpec deleteSpec = getFragmentsBuilderDeleteSpec(unmarked);
            if(deleteSpec != null) {
                toDelete.add(deleteSpec);
            }
        }

        for(String unmarked : intentsBuilderMarker.getUnmarkedClasses()) {
            DeleteSpec deleteSpec = getIntentsBuilderDeleteSpec(unmarked);
            if(deleteSpec != null) {
                toDelete.add(deleteSpec);
            }
        }

        return toDelete;
    }

    @Override
    protected DeleteSpec getDeleteSpec(String unmarkedClassName) {
        // Uses the same suffix as getBundleAdapterDeleteSpec.
        return constructDeleteSpec(unmarkedClassName, "$$BundleAdapter");
    }

    private DeleteSpec getBundleAdapterDeleteSpec(String unmarkedClassName) {
        return constructDeleteSpec(unmarkedClassName, "$$BundleAdapter");
    }

    private DeleteSpec getIntentAdapterDeleteSpec(String unmarkedClassName) {
        return constructDeleteSpec(unmarkedClassName, "$$IntentAdapter");
    }

    /**
     * The three builder kinds share one rule: the spec is built from the class's package plus
     * .PocketKnife and its simple name, so com.app.Main gives com.app.PocketKnife and Main.
     */
    private DeleteSpec getBundlesBuilderDeleteSpec(String className) {
        String packageName = getPackage(className);
        String simpleName = getSimpleName(className);
        return constructDeleteSpec(packageName + ".PocketKnife", simpleName);
    }

    private DeleteSpec getFragmentsBuilderDeleteSpec(String className) {
        String packageName = getPackage(className);
        String simpleName = getSimpleName(className);
        return constructDeleteSpec(packageName + ".PocketKnife", simpleName);
    }

    private DeleteSpec getIntentsBuilderDeleteSpec(String className) {
        String packageName = getPackage(className);
        String simpleName = getSimpleName(className);
        return constructDeleteSpec(packageName + ".PocketKnife", simpleName);
    }

    /**
     * Returns the text after the last dot, or the whole name when there is none: com.app.Main
     * gives Main, and Main gives Main.
     */
    private String getSimpleName(String className) {
        int idx = className.lastIndexOf('.');
        if(idx != -1) {
            return className.substring(idx + 1);
        }

        return className;
    }

    /**
     * Returns the text before the last dot, or an empty string without one, in which case the
     * builder specs get .PocketKnife with a leading dot.
     */
    private String getPackage(String className) {
        int idx = className.lastIndexOf('.');
        if(idx != -1) {
            return className.substring(0, idx);
        }

        return "";
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    @Override
    public void classNameRemoved(String className) {
        super.classNameRemoved(className);

        // A removed class is dropped from every marker as well as from the superclass state.
        bundleMarker.removeMarkedClass(className);
        bindExtraMarker.removeMarkedClass(className);
        bundlesBuilderMarker.removeMarkedClass(className);
        fragmentsBuilderMarker.removeMarkedClass(className);
        intentsBuilderMarker.removeMarkedClass(className);
    }
}
