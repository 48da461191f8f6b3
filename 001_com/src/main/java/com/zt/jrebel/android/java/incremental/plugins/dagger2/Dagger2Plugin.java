/*
 * Decides, for the Dagger2 annotation processor, which generated sources and class files to wipe
 * when inputs change, and when an extra processor run is needed during incremental compilation.
 * Per-class visitors from createClassInfoVisitor share this plugin's marker manager. Its state,
 * together with the annotation metadata, is written by toWire and restored by deserialize. The
 * procRunPerformed flag links isActivated and needExtraProcRun: needExtraProcRun reports true only
 * while the flag is false and then sets it, and commit or rollBack clear it for the next cycle.
 */
package com.zt.jrebel.android.java.incremental.plugins.dagger2;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.ClassNames;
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
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class Dagger2Plugin extends ManyToOnePlugin {

    public static final Logger log = LoggerFactory.getLogger(Dagger2Plugin.class);

    /**
     * Accepts any annotation whose name starts with the prefix built by ClassNames.shadeGuard,
     * plus javax.inject.Inject matched exactly; getAnnotationMatcher returns it, and each visitor
     * receives it.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.union(
            AnnotationMatchers.prefix(ClassNames.shadeGuard("#dagger|")),
            AnnotationMatchers.specific("javax.inject.Inject")
    );

    /**
     * Used only in getFilesToDelete to map changed source files back to class names.
     */
    private final ParserCache cache;

    /**
     * Remembers whether an extra proc run has already been requested since the last commit or rollback.
     */
    private boolean procRunPerformed;

    /*
     * INITIALIZATION
     */

    public Dagger2Plugin(ParserCache cache) {
        super();

        this.cache = cache;
    }

    /**
     * Restores a plugin from decoded wire data by rebuilding the marker manager and the metadata;
     * only deserialize calls it.
     */
    private Dagger2Plugin(ParserCache cache, Dagger2PluginData data) {
        super(new MarkedClassManager(data.markerManager),
                AnnotationMetaData.metaDataFromWire(data.metadata));

        this.cache = cache;
    }

    /**
     * Inverse of toWire: the decoded message must contain both required fields, otherwise building
     * it fails before the plugin is constructed.
     */
    public static Dagger2Plugin deserialize(ParserCache cache, ByteString data) throws IOException {
        return new Dagger2Plugin(cache, Dagger2PluginData.ADAPTER.decode(data));
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return new Dagger2ClassInfoVisitor(className, markerManager, this, getAnnotationMatcher());
    }

    @Override
    public byte[] toWire() {
        // Both fields must be set, because build rejects a message with either one missing.
        Dagger2PluginData.Builder data = new Dagger2PluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));

        return data.build().encode();
    }

    /*
     * LIFECYCLE
     */

    @Override
    public boolean isActivated() {
        // An activated plugin sets the flag, so a later needExtraProcRun in the same cycle returns
        // false; a plugin that is not activated clears the flag again.
        procRunPerformed = super.isActivated();
        return procRunPerformed;
    }

    @Override
    public void rollBack() {
        super.rollBack();
        procRunPerformed = false;
    }

    @Override
    public void commit() {
        super.commit();
        procRunPerformed = false;
    }

    /*
     * COMPILATION
     */

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        // Builds two sibling delete specs per affected class, one for generated sources and one
        // for compiled classes. Affected classes are those whose changed source the cache resolves
        // to a class name, plus every class the marker manager reports as unmarked; a class found
        // both ways gets its specs twice.
        List<DeleteSpec> specs = new ArrayList<>();
        List<String> changedClasses = new ArrayList<>();

        for (File file : changedSources) {
            String className = cache.getClassNameFromJavaSourcePath(file.getAbsolutePath());
            if (className != null) {
                changedClasses.add(className);
            }
        }

        for (String unmarked : markerManager.getUnmarkedClasses()) {
            changedClasses.add(unmarked);
        }

        for (String className : changedClasses) {
            // For simple name AppComponent this matches DaggerAppComponent.java,
            // AppComponent_Factory.java and AppComponent_MembersInjector.java ignoring case, and
            // case-sensitively AppComponent_ProvideFooFactory.java; && binds tighter than ||, so
            // the last clause is a single test.
            specs.add(new SiblingDeleteSpec(className, EnumSet.of(DeleteSpec.Kind.SOURCES)) {
                @Override
                public boolean shouldDelete(String simpleName, String fileName) {
                    return (fileName.equalsIgnoreCase("Dagger" + simpleName + ".java"))
                            || fileName.equalsIgnoreCase(simpleName + "_Factory.java")
                            || fileName.equalsIgnoreCase(simpleName + "_MembersInjector.java")
                            || fileName.startsWith(simpleName + "_") && fileName.endsWith("Factory.java");
                }
            });
            // The Dagger name is matched by prefix here, so DaggerAppComponent.class and nested
            // class files such as DaggerAppComponent$Builder.class are deleted too.
            specs.add(new SiblingDeleteSpec(className, EnumSet.of(DeleteSpec.Kind.CLASSES)) {
                @Override
                public boolean shouldDelete(String simpleName, String fileName) {
                    return fileName.startsWith("Dagger" + simpleName)
                            || fileName.equalsIgnoreCase(simpleName + "_Factory.class")
                            || fileName.equalsIgnoreCase(simpleName + "_MembersInjector.class")
                            || fileName.startsWith(simpleName + "_") && fileName.endsWith("Factory.class");
                }
            });
        }

        return specs;
    }

    @Override
    public List<DeleteSpec> getExtraClassesToDelete(Set<String> extraWipes) {
        List<DeleteSpec> specs = new ArrayList<>();

        // Only names ending in _Factory or _MembersInjector produce a spec, and other names are
        // skipped. The base name is cut at the first occurrence of the suffix, so
        // com.a.Foo_Factory yields com.a.Foo and a spec that deletes only Foo_Factory.class beside
        // it.
        for (String className : extraWipes) {
            if (className.endsWith("_Factory")) {
                String baseClassName = className.substring(0, className.indexOf("_Factory"));
                specs.add(new SiblingDeleteSpec(baseClassName, EnumSet.of(DeleteSpec.Kind.CLASSES)) {
                    @Override
                    public boolean shouldDelete(String simpleName, String fileName) {
                        return fileName.equalsIgnoreCase(simpleName + "_Factory.class");
                    }
                });
            } else if (className.endsWith("_MembersInjector")) {
                String baseClassName = className.substring(0, className.indexOf("_MembersInjector"));
                specs.add(new SiblingDeleteSpec(baseClassName, EnumSet.of(DeleteSpec.Kind.CLASSES)) {
                    @Override
                    public boolean shouldDelete(String simpleName, String fileName) {
                        return fileName.equalsIgnoreCase(simpleName + "_MembersInjector.class");
                    }
                });
            }
        }

        return specs;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.DAGGER2;
    }

    @Override
    public boolean needExtraProcRun(Set<String> recompileGroup) {
        // Once a run has been requested, or the plugin was activated, in this cycle, no further
        // run is asked for until commit or rollBack.
        if (procRunPerformed) { return false; }

        // Example: for com.a.DaggerAppComponent the simple name starts with Dagger, so the first
        // such class sets the flag and returns true, and the rest of the group is not inspected.
        for (String className : recompileGroup) {
            String simpleName = getSimpleName(className);

            // A class named like one Dagger2 generates triggers a proc run
            if (simpleName.startsWith("Dagger")
                    || simpleName.endsWith("_Factory")
                    || simpleName.endsWith("_MembersInjector")) {

                procRunPerformed = true;
                return true;
            }
        }

        return false;
    }

    /**
     * The dependency set passed in is not consulted.
     */
    @Override
    public Set<String> getClassesToRecompileForExtraProcRun(Set<String> currentRecompileDeps) {
        // Simply return all marked classes
        return markerManager.getGloballyMarkedClasses();
    }

    /**
     * Returns the token after the last dot: com.a.Foo gives Foo, and a name without dots comes
     * back whole. A nested name such as Outer$Inner stays one token, and an empty name yields
     * null.
     */
    private String getSimpleName(String className) {
        Path folder = Paths.get("");
        String simpleName = null;
        StringTokenizer tokenizer = new StringTokenizer(className, ".", false);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                folder = folder.resolve(token);
            } else {
                simpleName = token;
            }
        }
        return simpleName;
    }
}
