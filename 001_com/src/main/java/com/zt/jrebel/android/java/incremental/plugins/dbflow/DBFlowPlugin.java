/*
 * Tracks which classes carry DBFlow annotations across incremental builds and works out which
 * generated sources must be deleted or which classes recompiled. Three marker managers (database,
 * table, extra) sit next to the inherited marker manager. They are filled by the class info
 * visitor, which also calls back into addGeneratedSeparatorName, addTableToDatabase and
 * registerManyToMany. getFilesToDelete compares the current pass's separators and many-to-many
 * sets with those saved from earlier passes. toWire folds the current pass into the saved state
 * and clears it, so it belongs after getFilesToDelete; rollBack discards the pass instead.
 */
package com.zt.jrebel.android.java.incremental.plugins.dbflow;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.jrebel.java.incremental.StringPair;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.NotNull;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This deletes dbflow generated classes.  These are first deleted in {@link #getFilesToDelete(Set)}
 */
public class DBFlowPlugin extends ManyToOnePlugin {

    /**
     * Matches any annotation whose qualified name starts with the DBFlow annotation package
     * prefix.
     */
    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("com.raizlabs.android.dbflow.annotation.");
    private final MarkedClassManager databaseMarker;
    private final MarkedClassManager tableMarker;
    private final MarkedClassManager extraMarker;
    /**
     * Separators persisted from earlier passes, keyed by database class name; generateSeparators
     * below holds only those reported during the current pass.
     */
    private final Map<String, String> previousSeparators = new HashMap<>();
    private final transient Map<String, String> generateSeparators = new HashMap<>();
    private final Map<String, String> tableToDatabaseMap = new HashMap<>();
    /**
     * Not final because the deserializing constructor replaces it with a presized map.
     */
    private Map<String, Set<String>> previousManyToMany = new HashMap<>();
    private final transient Map<String, Set<String>> manyToMany = new HashMap<>();
    private final String targetModuleName;
    private final ParserCache cache;

    /**
     * Rebuilds a plugin from its wire form, restoring the marker managers, metadata and the saved
     * separator, many-to-many and table-to-database maps.
     */
    private DBFlowPlugin(DBFlowPluginData data, ParserCache cache) {
        super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));
        this.databaseMarker = new MarkedClassManager(data.databaseMarker);
        this.tableMarker = new MarkedClassManager(data.tableMarker);
        this.extraMarker = new MarkedClassManager(data.extraMarker);
        this.cache = cache;

        for (StringPair pair : data.previousSeparators) {
            this.previousSeparators.put(pair.key, pair.value);
        }

        // Each saved list becomes a HashSet so later equality checks against the current pass
        // ignore order and duplicates.
        this.previousManyToMany = new HashMap<>(data.previousManyToMany.size());
        for (StringListPair listPair : data.previousManyToMany) {
            this.previousManyToMany.put(listPair.key, new HashSet<>(listPair.values));
        }

        for (StringPair pair : data.tableToDatabaseMap) {
            this.tableToDatabaseMap.put(pair.key, pair.value);
        }

        this.targetModuleName = data.targetModuleName;
    }

    /**
     * Starts with empty state; markerManager and metadata come from the superclass's no-argument
     * constructor.
     */
    public DBFlowPlugin(ParserCache cache, final Map<String, String> processorArgs) {
        this.databaseMarker = new MarkedClassManager();
        this.tableMarker = new MarkedClassManager();
        this.extraMarker = new MarkedClassManager();
        this.cache = cache;

        // A missing targetModuleName argument becomes an empty string, so the holder name later
        // built from it still has no "null" prefix.
        this.targetModuleName = processorArgs.get("targetModuleName") != null ? processorArgs.get("targetModuleName") : "";
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.DBFLOW;
    }

    @Override
    public AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    public static DBFlowPlugin deserialize(ByteString data, ParserCache cache) throws IOException {
        return new DBFlowPlugin(DBFlowPluginData.ADAPTER.decode(data), cache);
    }

    @Override
    public boolean isActivated() {
        // The extra marker can activate the plugin on its own, even when the inherited marker has
        // nothing pending.
        return super.isActivated() || extraMarker.isActivated();
    }

    @Override
    public byte[] toWire() {
        // Besides encoding, this moves current-pass separators and many-to-many sets into the
        // saved maps and clears the current ones, so getFilesToDelete must run before it to see
        // this pass's changes.
        final DBFlowPluginData.Builder data = new DBFlowPluginData.Builder();
        data.markerManager(markerManager.toWire());
        data.databaseMarker(databaseMarker.toWire());
        data.extraMarker(extraMarker.toWire());
        data.tableMarker(tableMarker.toWire());
        data.metadata(AnnotationMetaData.metaDataToWire(this.metadata));

        List<StringPair> generatedClassSeparatorList = new ArrayList<>();

        //Merge the newly generated separators into the previously generated ones.
        previousSeparators.putAll(generateSeparators);
        //Clear the map and start fresh.
        generateSeparators.clear();

        for (Map.Entry<String, String> entry : previousSeparators.entrySet()) {
            generatedClassSeparatorList.add(new StringPair(entry.getKey(), entry.getValue()));
        }
        data.previousSeparators(generatedClassSeparatorList);

        // Replaces a table's saved set wholesale with this pass's set; tables not registered this
        // pass keep their old set.
        for (Map.Entry<String, Set<String>> entry : manyToMany.entrySet()) {
            previousManyToMany.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        manyToMany.clear();

        for (Map.Entry<String, Set<String>> entry : previousManyToMany.entrySet()) {
            final StringListPair listPair = new StringListPair(entry.getKey(),
                    new ArrayList(entry.getValue()));
            data.previousManyToMany.add(listPair);
        }

        final List<StringPair> tableToDatabasePairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : tableToDatabaseMap.entrySet()) {
            tableToDatabasePairs.add(new StringPair(entry.getKey(), entry.getValue()));
        }

        data.tableToDatabaseMap(tableToDatabasePairs);

        data.targetModuleName(targetModuleName);

        return data.build().encode();
    }

    @Override
    public void commit() {
        super.commit();
        databaseMarker.commit();
        tableMarker.commit();
        extraMarker.commit();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        databaseMarker.rollBack();
        tableMarker.rollBack();
        extraMarker.rollBack();
        // Only the current-pass maps are dropped; saved separators and the table-to-database map
        // are left as they were.
        generateSeparators.clear();
        manyToMany.clear();
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String name) {
        // The visitor receives this plugin so it can report separators, table ownership and
        // many-to-many links back through the public add/register methods.
        return new DBFlowClassInfoVisitor(name, markerManager, databaseMarker, tableMarker, extraMarker, this, getAnnotationMatcher());
    }

    @Override
    public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
        Set<String> result = new HashSet<String>();
        // When either marker is active, every globally marked class is recompiled. For each
        // changed class that the extra marker has marked, its non-interface supertypes are
        // recompiled too. For example, a changed marked class whose parent is a marked base model
        // pulls that base model in.
        if (markerManager.isActivated() || extraMarker.isActivated()) {
            result.addAll(markerManager.getGloballyMarkedClasses());
            for (String changed : changedClasses) {
                if (extraMarker.getGloballyMarkedClasses().contains(changed)) {
                    ClassNode node = cache.getClassNode(changed);
                    if (node != null) {
                        Set<String> noInterfaces = new HashSet<>();
                        node.getSuperTypesNoInterfaces(noInterfaces);
                        result.addAll(noInterfaces);
                    }
                }
            }
        }
        // Changed classes themselves are not reported as extra classes
        result.removeAll(changedClasses);
        return result;
    }

    private static final String fixedPackage = "com.raizlabs.android.dbflow.config";
    private static final Logger log = LoggerFactory.getLogger(DBFlowPlugin.class);

    /*
    Collects delete specs for generated database, table, adapter and many-to-many files
    whose sources are no longer valid, plus the generated database holder once no
    database is marked any more.
     */
    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();

        // For each activated database, e.g. com.app.AppDatabase, siblings of
        // com.raizlabs.android.dbflow.config.AppDatabase are checked for names ending in the saved
        // separator followed by "Database".
        for (String className : databaseMarker.getActivatedClasses()) {
            DeleteSpec spec;
            String simpleName = className;
            int index = className.lastIndexOf(".");
            if (index != -1) {
                simpleName = className.substring(index + 1);
            }
            String generatedName = fixedPackage + "." + simpleName;
            String generatedSeparator = previousSeparators.get(className);
            //Construct just the database spec in the fixed config package.
            spec = constructDeleteSpecForDatabaseName(generatedName,
                    generatedSeparator + "Database");
            if (spec != null) {
                specs.add(spec);
            }
        }

        // Tables that lost their marking get every generated sibling kind removed. For example,
        // with separator "_", table User matches User_Table.java, User_Adapter.java and
        // User_View.java.
        for (String className : tableMarker.getUnmarkedClasses()) {
            String separator = getSeparator(className);
            //Delete every kind of generated sibling the table could have produced.
            DeleteSpec spec;
            spec = constructDeleteSpec(className,
                    separator + "Table",
                    separator + "QueryTable",
                    separator + "ViewTable",
                    separator + "Adapter",
                    separator + "QueryModelAdapter",
                    separator + "QueryModel",
                    separator + "View");
            specs.add(spec);
            //Now construct the previously registered many-to-many adapters
            if (previousManyToMany.containsKey(className)) {
                Set<String> previousSet = previousManyToMany.get(className);
                for (String oldOtherTable : previousSet) {
                    String simpleOtherTable = getSimpleName(oldOtherTable);
                    spec = constructDeleteSpec(className,
                            separator + simpleOtherTable + separator + "Adapter",
                            separator + simpleOtherTable + separator + "Table",
                            separator + simpleOtherTable,
                            separator + "Table");
                    specs.add(spec);
                }
            }
        }

        // If the separators change in the database, we need to remove all of the generated files that originally started with the old separators
        if (!previousSeparators.equals(generateSeparators)) {
            for (Map.Entry<String, String> entry : tableToDatabaseMap.entrySet()) {
                String table = entry.getKey();
                String database = entry.getValue();
                // Make sure that we only delete files for tables belonged to databases that are actually generating code
                if (databaseMarker.getActivatedClasses().contains(database)) {
                    String separator = previousSeparators.get(database) != null ? previousSeparators.get(database) : "_";
                    DeleteSpec spec = constructDeleteSpec(table, separator + "Table", separator + "Adapter");
                    specs.add(spec);
                }
            }
        }

        // Delete the files of previously registered many-to-many relations that have changed
        if (!manyToMany.isEmpty()) {
            for (Map.Entry<String, Set<String>> entry : manyToMany.entrySet()) {
                String table = entry.getKey();
                Set<String> set = entry.getValue();

                if (previousManyToMany.containsKey(table)) {
                    Set<String> previousSet = previousManyToMany.get(table);
                    if (!previousSet.equals(set)) {
                        for (String oldOtherTable : previousSet) {
                            String simpleOtherTable = getSimpleName(oldOtherTable);
                            String separator = getSeparator(table);
                            DeleteSpec spec = constructDeleteSpec(table,
                                    separator + simpleOtherTable + separator + "Adapter",
                                    separator + simpleOtherTable + separator + "Table",
                                    separator + simpleOtherTable,
                                    separator + "Table");
                            specs.add(spec);
                        }
                    }
                }
            }
        }

        // Without any marked database, delete the generated database holder
        if (databaseMarker.getGloballyMarkedClasses().isEmpty()) {
            DeleteSpec spec = constructDeleteSpec(fixedPackage + "." + targetModuleName + "GeneratedDatabaseHolder", "");
            if (spec != null) {
                specs.add(spec);
            }
        }

        return specs;
    }

    @NotNull
    private String getSimpleName(String oldOtherTable) {
        String simpleOtherTable;
        int index = oldOtherTable.lastIndexOf(".");
        simpleOtherTable = oldOtherTable;
        if (index != -1) {
            simpleOtherTable = oldOtherTable.substring(index + 1);
        }
        return simpleOtherTable;
    }

    /**
     * A table with no known database, or whose database has no saved separator, falls back to "_".
     * Only saved separators are consulted, never the current pass's.
     */
    private String getSeparator(String className) {
        String databaseName = tableToDatabaseMap.get(className);
        String separator = "_";
        if (databaseName != null) {
            separator = previousSeparators.get(databaseName) != null ? previousSeparators.get(databaseName) : "_";
        }
        return separator;
    }

    private DeleteSpec constructDeleteSpec(String className, String... validSuffixes) {
        // Decides per sibling file whether it is a generated companion of className.
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String parentName, String siblingName) {
                // The first suffix found anywhere in the sibling name decides the outcome and
                // later suffixes are not tried. For example, sibling "User_Table.java" with parent
                // "User" hits "_Table" first and is deleted because it equals "User" + "_Table" +
                // ".java", ignoring case.
                for (String suffix : validSuffixes) {
                    if (siblingName.contains(suffix)) {
                        return siblingName.equalsIgnoreCase(parentName + suffix + ".java");
                    }
                }
                return false;
            }
        };
    }

    private DeleteSpec constructDeleteSpecForDatabaseName(String className, String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String parentName, String siblingName) {
                // Unlike the table spec, the name only has to end with the suffix plus ".java" and
                // start with parentName, so anything between them is allowed and case matters.
                for (String suffix : validSuffixes) {
                    if (siblingName.endsWith(suffix + ".java")) {
                        return siblingName.startsWith(parentName);
                    }
                }
                return false;
            }
        };
    }

    /**
     * The class is dropped from every marker and from the table map, but its saved separator and
     * many-to-many entries stay until toWire replaces or keeps them.
     */
    @Override
    public void classNameRemoved(String qualifiedClassName) {
        super.classNameRemoved(qualifiedClassName);
        tableMarker.removeMarkedClass(qualifiedClassName);
        databaseMarker.removeMarkedClass(qualifiedClassName);
        extraMarker.removeMarkedClass(qualifiedClassName);
        tableToDatabaseMap.remove(qualifiedClassName);
    }

    /**
     * Called by the visitor during a pass; the value only becomes a saved separator when toWire
     * runs.
     */
    public void addGeneratedSeparatorName(String qualifiedClassName, String generatedClassSeparator) {
        this.generateSeparators.put(qualifiedClassName, generatedClassSeparator);
    }

    public void addTableToDatabase(String tableQualifiedName, String qualifiedDatabaseName) {
        // Written straight into persistent state, with no rollback. A later call for the same
        // table overwrites its database.
        this.tableToDatabaseMap.put(tableQualifiedName, qualifiedDatabaseName);
    }

    /**
     * Creates the set for a model on first use. Repeating the same pair has no effect because the
     * set ignores duplicates.
     */
    public void registerManyToMany(String model, String otherTable) {
        Set<String> otherTables = manyToMany.get(model);
        if (otherTables == null) {
            otherTables = new HashSet<>();
            manyToMany.put(model, otherTables);
        }
        otherTables.add(otherTable);
    }
}
