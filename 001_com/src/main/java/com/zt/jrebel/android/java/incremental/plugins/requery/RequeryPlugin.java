/*
 * Tracks Requery entity classes across incremental builds so that sources generated from entities
 * that disappear or are renamed get deleted. Class visitors mark entities and report each entity's
 * custom name into a pending map, and the source visitor records the generated Models class.
 * getFilesToDelete compares the committed state with these pending values, commit merges them in
 * and rollBack drops them. toWire and deserialize save and restore the committed state.
 */
package com.zt.jrebel.android.java.incremental.plugins.requery;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.java.incremental.StringPair;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequeryPlugin extends ManyToOnePlugin {
    private static final Logger log = LoggerFactory.getLogger(RequeryPlugin.class);
    /**
     * Matches any annotation whose name starts with io.requery.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("io.requery.");
    /**
     * Empty means no Models class has been recorded.
     */
    private String modelsClassName = "";
    private Map<String, String> generatedClassNames = new HashMap<>(); // className -> generated entity name

    /**
     * Holds the names reported during the current round, kept apart from generatedClassNames until
     * commit and never written by toWire.
     */
    private transient Map<String, String> newGeneratedClassNames = new HashMap<>();

    public RequeryPlugin() {
    }

    private RequeryPlugin(final RequeryPluginData data) {
        super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));
        modelsClassName = data.modelsClassName;
        for (StringPair pair : data.generatedClassNames) {
            generatedClassNames.put(pair.key, pair.value);
        }
    }

    /**
     * Decoding failures surface as IOException.
     */
    public static RequeryPlugin deserialize(final ByteString data) throws IOException {
        return new RequeryPlugin(RequeryPluginData.ADAPTER.decode(data));
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(final String className) {
        return new RequeryClassInfoVisitor(className, markerManager, this, getAnnotationMatcher());
    }

    @Nullable
    @Override
    public ClassInfoVisitor createAptSourceVisitor(String className) {
        return new RequeryAptSourceVisitor(className, this);
    }

    @Override
    public byte[] toWire() {
        RequeryPluginData.Builder data = new RequeryPluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(metadata));
        data.modelsClassName(modelsClassName);
        List<StringPair> pairs = new ArrayList<>();
        // Only committed names are saved, so pending names are lost if the plugin is serialized
        // before commit.
        for (Map.Entry<String, String> entry : generatedClassNames.entrySet()) {
            pairs.add(new StringPair(entry.getKey(), entry.getValue()));
        }
        data.generatedClassNames(pairs);
        return data.build().encode();
    }

    @Override
    public void commit() {
        super.commit();
        // Pending names overwrite committed ones for the same class.
        generatedClassNames.putAll(newGeneratedClassNames);
        newGeneratedClassNames.clear();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        newGeneratedClassNames.clear();
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(final Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();
        // Reads committed names, so a class that lost its entity annotation is deleted under the
        // name it had in the previous build.
        for (String className : markerManager.getUnmarkedClasses()) {
            // An entity with a custom name is deleted by that name in its own package; the empty
            // suffix makes constructDeleteSpec match the exact file name.
            if (generatedClassNames.containsKey(className) &&
                    !generatedClassNames.get(className).isEmpty()) {
                // For com.app.Person named People the target is com.app.People. With no dot in the
                // class name, lastIndexOf gives -1 and the package part is empty.
                DeleteSpec spec = constructDeleteSpec(className.substring(0, className.lastIndexOf(".") + 1) +
                        generatedClassNames.get(className), "");
                if (spec != null) {
                    specs.add(spec);
                }
                continue;
            }
            addStandardDeleteSpec(specs, className);
        }

        // Handles renames, which works only before commit empties the pending map. When the
        // committed name differs from the new one, the old generated file is deleted by its old
        // name, or by the standard rules if the old name was empty. Classes seen for the first
        // time have no committed entry and are skipped.
        if (!newGeneratedClassNames.isEmpty()) {
            for (Map.Entry<String, String> entry : newGeneratedClassNames.entrySet()) {
                if (generatedClassNames.containsKey(entry.getKey()) &&
                        !generatedClassNames.get(entry.getKey()).equals(entry.getValue())) {
                    String generatedName = generatedClassNames.get(entry.getKey());
                    if (generatedName.isEmpty()) {
                        addStandardDeleteSpec(specs, entry.getKey());
                    } else {
                        String pkg = "";
                        String className = entry.getKey();
                        int dot = className.lastIndexOf(".");
                        if(dot != -1) {
                            pkg = className.substring(0, dot) + ".";
                        }
                        DeleteSpec spec = constructDeleteSpec(pkg + generatedName, "");
                        if (spec != null) {
                            specs.add(spec);
                        }
                    }
                }
            }
        }

        // remove Models if no more Entities exist
        if (markerManager.getGloballyMarkedClasses().isEmpty() && !modelsClassName.isEmpty()) {
            // Reached only when no class is globally marked any more and a Models name was
            // recorded.
            DeleteSpec spec = constructDeleteSpec(modelsClassName, "");
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }

    private void addStandardDeleteSpec(List<DeleteSpec> specs, String className) {
        String simpleName = className;
        int dot = className.lastIndexOf(".");
        String pkg = "";
        if (dot != -1) {
            simpleName = className.substring(dot + 1);
            pkg = className.substring(0, dot) + ".";
        }
        // Strips the first matching prefix to get the generated name, e.g. com.app.AbstractPerson
        // targets com.app.Person, and BasePerson and IPerson likewise give Person.
        if (simpleName.startsWith("Abstract")) {
            DeleteSpec spec = constructDeleteSpec(pkg +
                    simpleName.replaceFirst("Abstract", ""), "");
            if (spec != null) {
                specs.add(spec);
            }
        } else if (simpleName.startsWith("Base")) {
            DeleteSpec spec = constructDeleteSpec(pkg +
                    simpleName.replaceFirst("Base", ""), "");
            if (spec != null) {
                specs.add(spec);
            }
        } else if (simpleName.startsWith("I")) {
            DeleteSpec spec = constructDeleteSpec(pkg +
                    simpleName.replaceFirst("I", ""), "");
            if (spec != null) {
                specs.add(spec);
            }
        } else {
            // Entity is the default
            DeleteSpec spec = constructDeleteSpec(className, "Entity");
            if (spec != null) {
                specs.add(spec);
            }
        }
    }

    /**
     * Each suffix is tested for containment in the file name, and the first one found decides the
     * outcome through a case-insensitive comparison with the simple name plus that suffix plus
     * .java. An empty suffix is contained in every name, so it demands exactly simpleName.java.
     * With simple name Person and suffix Entity, personentity.java matches, while Person.java
     * contains no suffix and returns false.
     */
    private DeleteSpec constructDeleteSpec(final String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(final String simpleName, final String fileName) {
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
        return AnnotationProcessorType.REQUERY;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    /**
     * Replaces any earlier name, so only the latest Models class is kept.
     */
    public void addModelsClassName(final String className) {
        modelsClassName = className;
    }

    /**
     * Records the name given by the entity annotation's {@code name} value.
     * @param className the entity class name
     * @param generatedClassName the given name, empty if none
     */
    public void registerGeneratedClassName(final String className, String generatedClassName) {
        // Writes to the pending map only, and commit makes the name visible to later delete
        // decisions.
        newGeneratedClassNames.put(className, generatedClassName);
    }
}
