package com.zt.jrebel.android.java.incremental.plugins.fields;

/**
 * A name read in a source that may refer to a constant field; equal by name.
 */
class FieldAccessInfo {

    private final String name;

    FieldAccessInfo(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so one name read by many classes is a single entry.
        return this == o || (o instanceof FieldAccessInfo && name.equals(((FieldAccessInfo) o).name));
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
