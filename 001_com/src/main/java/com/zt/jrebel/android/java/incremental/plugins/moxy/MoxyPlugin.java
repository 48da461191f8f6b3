/*
 * Incremental-build plugin for an MVP annotation processor. The inherited marker manager tracks
 * classes using the listed annotations, while mvpClasses tracks classes that MoxyClassInfoVisitor
 * finds by supertype; the two sets decide which extra classes to recompile and which generated
 * sources to delete. toWire saves both managers and the metadata through MoxyPluginData, and
 * deserialize rebuilds them. The parser cache and processor arguments are not saved and must be
 * supplied again on each construction. commit, rollBack and classNameRemoved each act on both
 * managers together, which keeps them in step.
 */
package com.zt.jrebel.android.java.incremental.plugins.moxy;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ParserCache;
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
import java.util.Map;
import java.util.Set;

public class MoxyPlugin extends ManyToOnePlugin {

    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific(
            "com.arellomobile.mvp.presenter.InjectPresenter",
            "com.arellomobile.mvp.presenter.ProvidePresenter",
            "com.arellomobile.mvp.presenter.ProvidePresenterTag",
            "com.arellomobile.mvp.viewstate.strategy.StateStrategyType",
            "com.arellomobile.mvp.InjectViewState",
            "com.arellomobile.mvp.RegisterMoxyReflectorPackages"
    );

    private final ParserCache cache;
    private final MarkedClassManager mvpClasses;
    /**
     * Not written by toWire; it is only read in getFilesToDelete to find the reflector package.
     */
    private final transient Map<String, String> processorArgs;

    public MoxyPlugin(ParserCache cache, Map<String, String> processorArgs) {
        this.cache = cache;
        this.mvpClasses = new MarkedClassManager();
        this.processorArgs = processorArgs;
    }

    private MoxyPlugin(MoxyPluginData data, ParserCache cache, Map<String, String> processorArgs) {
        // Restores the inherited marker manager and metadata from the decoded message, then the
        // MVP manager from its own field.
        super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));
        this.mvpClasses = new MarkedClassManager(data.mvpClasses);
        this.cache = cache;
        this.processorArgs = processorArgs;
    }

    public static MoxyPlugin deserialize(ByteString data, ParserCache cache, Map<String, String> processorArgs) throws IOException {
        return new MoxyPlugin(MoxyPluginData.ADAPTER.decode(data), cache, processorArgs);
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.MOXY;
    }

    @Override
    public byte[] toWire() {
        return new MoxyPluginData.Builder()
                .markerManager(markerManager.toWire())
                .metadata(AnnotationMetaData.metaDataToWire(metadata))
                .mvpClasses(mvpClasses.toWire())
                .build()
                .encode();
    }

    @Override
    public void commit() {
        super.commit();
        mvpClasses.commit();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        mvpClasses.rollBack();
    }

    @Override
    public void classNameRemoved(String className) {
        super.classNameRemoved(className);
        // A deleted class must leave both sets, or it would still be recompiled or used to find
        // generated files.
        mvpClasses.removeMarkedClass(className);
    }

    @Override
    public boolean isActivated() {
        boolean activated = super.isActivated();
        // Stays active while mvpClasses holds any marked or unmarked class, even if no annotation
        // match is active, because getFilesToDelete also reads the unmarked MVP classes.
        return activated || !mvpClasses.getUnmarkedClasses().isEmpty() || !mvpClasses.getMarkedClasses().isEmpty();
    }

    @Override
    public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
        Set<String> extraDeps = super.getExtraClassesToRecompile(changedClasses);
        if (mvpClasses.isActivated()) {
            // Every globally marked MVP class is added, not only those related to the changes.
            extraDeps.addAll(mvpClasses.getGloballyMarkedClasses());
        }
        // Classes already being compiled are dropped; for example, changed {A} with marked {A, B}
        // gives {B}.
        extraDeps.removeAll(changedClasses);
        return extraDeps;
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return new MoxyClassInfoVisitor(className, markerManager, mvpClasses, this, getAnnotationMatcher(), cache);
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();
        // Classes that lost their annotations lose all three kinds of generated sibling, e.g.
        // Foo$$PresentersBinder.java, Foo$$ViewStateProvider.java and Foo$$State.java.
        for (String className : markerManager.getUnmarkedClasses()) {
            DeleteSpec spec = constructDeleteSpec(className, "$$PresentersBinder", "$$ViewStateProvider", "$$State");
            if (spec != null) {
                specs.add(spec);
            }
        }
        // Both marked and unmarked MVP classes have their generated $$State sibling listed for
        // deletion.
        for (String className : mvpClasses.getGloballyMarkedClasses()) {
            DeleteSpec spec = constructDeleteSpec(className, "$$State");
            if (spec != null) {
                specs.add(spec);
            }
        }
        for (String className : mvpClasses.getUnmarkedClasses()) {
            DeleteSpec spec = constructDeleteSpec(className, "$$State");
            if (spec != null) {
                specs.add(spec);
            }
        }
        // With no annotated class left anywhere, the generated reflector is deleted. Its package
        // is the default one unless the processor argument moxyReflectorPackage overrides it; for
        // example, "com.example" gives com.example.MoxyReflector.
        if (markerManager.getGloballyMarkedClasses().isEmpty()) {
            String reflectorPackage = "com.arellomobile.mvp";
            if (processorArgs.containsKey("moxyReflectorPackage")) {
                reflectorPackage = processorArgs.get("moxyReflectorPackage");
            }
            // Every file name contains the empty suffix, so this spec matches only a file named as
            // the simple name plus ".java", ignoring case.
            DeleteSpec spec = constructDeleteSpec(reflectorPackage + ".MoxyReflector", "");
            specs.add(spec);
        }
        return specs;
    }

    /**
     * Decides each candidate file by the first suffix the file name contains; later suffixes are
     * not tried. For simpleName Foo and file Foo$$State.java, the first two suffixes are absent,
     * $$State is present, and the name equals Foo$$State.java, so the file is deleted.
     */
    private static DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                for (String suffix : validSuffixes) {
                    if (fileName.contains(suffix)) {
                        return fileName.equalsIgnoreCase(simpleName + suffix + ".java");
                    }
                }
                return false;
            }
        };
    }
}
