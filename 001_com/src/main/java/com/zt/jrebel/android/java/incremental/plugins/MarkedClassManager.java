/*
 * Tracks annotation marks in three sets: globallyMarked holds committed marks and is the only set
 * written by toWire, while markedClasses and unmarkedClasses record this round's additions and
 * removals. commit folds the additions into the committed set, and rollBack puts removed classes
 * back. Both then empty the two pending sets.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.java.incremental.plugins.MarkedClassData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Manages the plugins view of which classes have been marked. Supports commit/rollback features
 * so that only successful changes by plugins end up being persisted
 *
 */
public class MarkedClassManager {

    /**
     * The pending sets start empty in both constructors and are emptied by commit, rollBack and
     * clear.
     */
    private final transient Set<String> markedClasses;
    private final transient Set<String> unmarkedClasses;
    private final Set<String> globallyMarked;

    public MarkedClassManager() {
        markedClasses = new HashSet<>();
        unmarkedClasses = new HashSet<>();
        globallyMarked = new HashSet<>();
    }


    public MarkedClassManager(MarkedClassData wireData) {
        markedClasses = new HashSet<>();
        unmarkedClasses = new HashSet<>();
        globallyMarked = new HashSet<>(wireData.globallyMarked.size());
        globallyMarked.addAll(wireData.globallyMarked);
    }

    public void addClass(String className) {
        markedClasses.add(className);
    }

    public Set<String> getMarkedClasses() {
        return markedClasses;
    }

    public Set<String> getGloballyMarkedClasses() {
        final Set<String> result = new HashSet<>();
        result.addAll(globallyMarked);
        result.addAll(markedClasses);
        return result;
    }

    public Set<String> getUnmarkedClasses() {
        return unmarkedClasses;
    }

    public boolean isGloballyMarked(String className) {
        return globallyMarked.contains(className) || markedClasses.contains(className);
    }

    /**
     * Moves a class from globally marked to the unmarked set
     * @param className name
     * @return true if the class was marked and has been unmarked
     */
    public boolean removeMarkedClass(String className) {
        // Only committed marks can be unmarked. A class added this round but not yet committed
        // stays in markedClasses, so removing it returns false and commit would still keep it.
        if(globallyMarked.remove(className)) {
            unmarkedClasses.add(className);
            return true;
        }
        return false;
    }

    public void setMarked(String className, boolean marked) {
        if(marked) {
            addClass(className);
        } else {
            removeMarkedClass(className);
        }
    }

    private void clearRecompileState() {
        markedClasses.clear();
        unmarkedClasses.clear();
    }


    public MarkedClassData toWire() {
        return new MarkedClassData(new ArrayList<>(globallyMarked));
    }

    public void commit() {
        globallyMarked.addAll(markedClasses);
        clearRecompileState();
    }

    public void rollBack() {
        globallyMarked.addAll(unmarkedClasses);
        clearRecompileState();
    }

    /**
     * A class counts as activated if it is marked now or was unmarked this round, so a
     * just-removed class still triggers work until commit or rollback.
     */
    public boolean isActivated(String className) {
        return isGloballyMarked(className) || (unmarkedClasses.contains(className));
    }

    /**
     * True only when this round has pending marks or unmarks; committed marks alone do not
     * activate.
     */
    public boolean isActivated() {
        return !markedClasses.isEmpty() || !unmarkedClasses.isEmpty();
    }

    public Set<String> getActivatedClasses() {
        final Set<String> result = new HashSet<>();
        result.addAll(markedClasses);
        result.addAll(unmarkedClasses);
        return result;
    }

    public void clear() {
        clearRecompileState();
        globallyMarked.clear();
    }
}
