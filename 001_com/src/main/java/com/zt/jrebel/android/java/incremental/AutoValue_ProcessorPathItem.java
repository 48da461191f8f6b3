/*
 * Immutable pairing of a file path with a set of processor class name strings; the constructor
 * requires both to be non-null. equals accepts any ProcessorPathItem and compares both values
 * through its accessors, and set equality ignores element order.
 */
package com.zt.jrebel.android.java.incremental;

import java.io.File;
import java.util.Set;

final class AutoValue_ProcessorPathItem extends ProcessorPathItem {

    private final File path;
    private final Set<String> processors;

    AutoValue_ProcessorPathItem(
            File path,
            Set<String> processors) {
        if (path == null) {
            throw new NullPointerException("Null path");
        }
        this.path = path;
        if (processors == null) {
            throw new NullPointerException("Null processors");
        }
        this.processors = processors;
    }

    @Override
    public File path() {
        return path;
    }

    @Override
    public Set<String> processors() {
        return processors;
    }

    @Override
    public String toString() {
        return "ProcessorPathItem{"
                + "path=" + path + ", "
                + "processors=" + processors
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ProcessorPathItem) {
            ProcessorPathItem that = (ProcessorPathItem) o;
            return this.path.equals(that.path())
                    && this.processors.equals(that.processors());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes in the path hash first and the set hash second, each after multiplying by 1000003,
        // so swapping the two values changes the result.
        int h = 1;
        h *= 1000003;
        h ^= this.path.hashCode();
        h *= 1000003;
        h ^= this.processors.hashCode();
        return h;
    }

}
