/*
 * Pairs a path with a set of processor names; create copies the list into a new HashSet, dropping
 * duplicates and order.
 */
package com.zt.jrebel.android.java.incremental;

import com.google.auto.value.AutoValue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@AutoValue
public abstract class ProcessorPathItem {

    public abstract File path();

    public abstract Set<String> processors();

    public static ProcessorPathItem create(File path, List<String> processors) {
        return new AutoValue_ProcessorPathItem(path, new HashSet<>(processors));
    }

}
