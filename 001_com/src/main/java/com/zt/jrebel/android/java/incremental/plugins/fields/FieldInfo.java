package com.zt.jrebel.android.java.incremental.plugins.fields;

import com.zt.jrebel.java.incremental.plugins.fields.FieldInfoData;

/**
 * A compile time constant field: its name, its value as text and its declaring class. Equality
 * leaves the value out, because the value is updated in place while instances serve as map keys.
 */
class FieldInfo {

    private final String name;
    /**
     * The only mutable field; it is kept out of equals and hashCode.
     */
    private String value;
    private final String declaringClass;

    FieldInfo(String name, String value, String declaringClass) {
        this.name = name;
        this.value = value;
        this.declaringClass = declaringClass;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    String getDeclaringClass() {
        return declaringClass;
    }

    /**
     * The wire copy holds the value as it is at the time of the call.
     */
    FieldInfoData toWire() {
        return new FieldInfoData(name, value, declaringClass);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldInfo)) {
            return false;
        }
        FieldInfo other = (FieldInfo) o;
        // Changing the value of an instance used as a map key leaves its position in the map
        // unchanged.
        return name.equals(other.name) && declaringClass.equals(other.declaringClass);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + declaringClass.hashCode();
    }
}
