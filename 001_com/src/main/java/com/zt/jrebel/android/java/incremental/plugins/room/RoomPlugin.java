/*
 * Tracks Room annotations across incremental builds by mapping each database class to the DAO
 * types its methods return, and decides which generated _Impl files must be deleted. Visitors from
 * createClassInfoVisitor report each database's current DAO set through daoClassesForModule, which
 * stages it as uncommitted and computes the DAOs dropped since the committed state. commit merges
 * the staged sets into moduleDAOClasses and rollBack discards them. getFilesToDelete combines
 * unmarked classes with those dropped DAOs, while toWire and deserialize carry the committed map,
 * marker state and metadata through RoomPluginData.
 */
package com.zt.jrebel.android.java.incremental.plugins.room;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomPlugin extends ManyToOnePlugin {

    private static AnnotationMatcher matcher = AnnotationMatchers.prefix("android.arch.persistence.room.");

    // moduleClass -> daoClasses
    private Map<String, Set<String>> moduleDAOClasses = new HashMap<>();

    /**
     * if compile fails, we shoudn't add these to commited yet
     */
    private Map<String, Set<String>> uncommitedModuleDAOClasses = new HashMap<>();

    /**
     * DAO classes that were part of the binding for a module, but no longer are,
     * and therefore don't have corresponding _Impl classes
     */
    private transient Set<String> removedDAOClasses = new HashSet<>();

    public RoomPlugin() {
        this.moduleDAOClasses = new HashMap<>();
    }

    /**
     * Restores committed state from decoded wire data: each StringListPair becomes a module key
     * whose values turn into a set, so duplicate names collapse; staged and removed sets start
     * empty.
     */
    public RoomPlugin(RoomPluginData roompd) throws IOException {
        super(new MarkedClassManager(roompd.markerManager),
                AnnotationMetaData.metaDataFromWire(roompd.metadata));

        moduleDAOClasses = new HashMap<>(roompd.moduleDAOClasses.size());
        for (StringListPair pair : roompd.moduleDAOClasses) {
            moduleDAOClasses.put(pair.key, new HashSet<>(pair.values));
        }
    }


    /**
     * Called by {@link RoomClassInfoVisitor} to register the DAO classes for this module
     */
    void daoClassesForModule(String module, Set<String> daoClasses) {
        // Diffs the new set against the committed one, e.g. committed {A,B} and new {B,C} give
        // removedDAOClasses {A}; C is not flagged.
        Set<String> oldDAOClasses = this.moduleDAOClasses.get(module);
        if (oldDAOClasses == null) {
            // A module with no committed entry cannot have lost any DAO, so its set is only
            // staged.
            this.uncommitedModuleDAOClasses.put(module, daoClasses);
        } else {
            this.removedDAOClasses = new HashSet<>(oldDAOClasses);
            removedDAOClasses.removeAll(daoClasses);
            this.uncommitedModuleDAOClasses.put(module, daoClasses);
        }
    }

    @Override
    public void commit() {
        super.commit();

        for (Map.Entry<String, Set<String>> entry : this.uncommitedModuleDAOClasses.entrySet()) {
            String module = entry.getKey();
            Set<String> currentDAOClasses = entry.getValue();

            // retainAll then addAll leaves the committed set equal to the staged one, modified in
            // place: {A,B} with staged {B,C} becomes {B} and then {B,C}.
            if (this.moduleDAOClasses.containsKey(module)) {
                this.moduleDAOClasses.get(module).retainAll(currentDAOClasses);
                this.moduleDAOClasses.get(module).addAll(currentDAOClasses);
            } else {
                this.moduleDAOClasses.put(module, currentDAOClasses);
            }
        }
    }

    @Override
    public void rollBack() {
        super.rollBack();
        // Dropping staged and removed sets keeps moduleDAOClasses at the last committed state, so
        // the next round diffs against it.
        this.uncommitedModuleDAOClasses = new HashMap<>();
        this.removedDAOClasses = new HashSet<>();
    }


    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.ROOM;
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return matcher;
    }


    public static RoomPlugin deserialize(ByteString data) throws IOException {
        return new RoomPlugin(RoomPluginData.ADAPTER.decode(data));
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        return new RoomClassInfoVisitor(className, this.markerManager, this, matcher);
    }

    @Override
    public byte[] toWire() {
        RoomPluginData.Builder roompd = new RoomPluginData.Builder();
        roompd.markerManager(this.markerManager.toWire());
        for (Map.Entry<String, Set<String>> entry : this.moduleDAOClasses.entrySet()) {
            roompd.moduleDAOClasses.add(new StringListPair(entry.getKey(), new ArrayList<>(entry.getValue())));
        }
        roompd.metadata(AnnotationMetaData.metaDataToWire(this.metadata));
        return roompd.build().encode();
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
        List<DeleteSpec> specs = new ArrayList<>();

        // Each class the marker manager reports as unmarked gets a spec for its _Impl sibling.
        for (String unmarkedClass : this.markerManager.getUnmarkedClasses()) {
            DeleteSpec spec = constructDeleteSpec(unmarkedClass, "_Impl");
            if (spec != null) {
                specs.add(spec);
            }
        }

        // DAOs that a database stopped returning also lose their _Impl sibling.
        for (String removedDAO : this.removedDAOClasses) {
            log.debug("removed a DAO binding from module {}", removedDAO);

            DeleteSpec spec = constructDeleteSpec(removedDAO, "_Impl");
            if (spec != null) {
                specs.add(spec);
            }
        }

        return specs;
    }


    private DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {

            @Override
            public boolean shouldDelete(String prefix, String fileName) {
                // The first suffix found anywhere in the name decides the result. With prefix
                // UserDao, UserDao_Impl.class matches, OtherDao_Impl.class does not, and
                // UserDao.class contains no suffix so it returns false.
                for (String suffix : validSuffixes) {
                    if (fileName.contains(suffix)) {
                        return fileName.startsWith(prefix + suffix);
                    }
                }
                return false;
            }
        };
    }


}
