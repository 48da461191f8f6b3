/*
 * Base value class for a stack frame, holding class, method, optional file name and line number.
 * Its constructor checks the required fields, and equals, hashCode and toString are built from all
 * four. equals and hashCode go through the accessors of any ElementInfo. Because the class is
 * abstract and package-private, instances come from a subclass in this package.
 */
package com.zt.jrebel.android.error;

import javax.annotation.Nullable;

/**
 * Immutable stack frame: class and method are required, the file name may be null.
 */
abstract class $AutoValue_ElementInfo extends ElementInfo {

    private final String declaringClass;
    private final String methodName;
    private final String fileName;
    private final int lineNumber;

    /**
     * Nulls are checked field by field in declaration order, so when both are null the message
     * names declaringClass.
     */
    $AutoValue_ElementInfo(
            String declaringClass,
            String methodName,
            @Nullable String fileName,
            int lineNumber) {
        if (declaringClass == null) {
            throw new NullPointerException("Null declaringClass");
        }
        this.declaringClass = declaringClass;
        if (methodName == null) {
            throw new NullPointerException("Null methodName");
        }
        this.methodName = methodName;
        // A null fileName is kept as is; equals, hashCode and toString all handle it.
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }

    @Override
    public String declaringClass() {
        return declaringClass;
    }

    @Override
    public String methodName() {
        return methodName;
    }

    @Override
    @Nullable
    public String fileName() {
        return fileName;
    }

    @Override
    public int lineNumber() {
        return lineNumber;
    }

    @Override
    public String toString() {
        // A null file name prints as "fileName=null".
        return "ElementInfo{"
                + "declaringClass=" + declaringClass + ", "
                + "methodName=" + methodName + ", "
                + "fileName=" + fileName + ", "
                + "lineNumber=" + lineNumber
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ElementInfo) {
            ElementInfo that = (ElementInfo) o;
            // fileName is compared null-safely: two frames both lacking a file name are equal if
            // the other fields match.
            return (this.declaringClass.equals(that.declaringClass()))
                    && (this.methodName.equals(that.methodName()))
                    && ((this.fileName == null) ? (that.fileName() == null) : this.fileName.equals(that.fileName()))
                    && (this.lineNumber == that.lineNumber());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Fields are mixed in declaration order; a null fileName contributes 0, and lineNumber is
        // XOR-ed in as its raw int value, including negative values.
        int h = 1;
        h *= 1000003;
        h ^= this.declaringClass.hashCode();
        h *= 1000003;
        h ^= this.methodName.hashCode();
        h *= 1000003;
        h ^= (fileName == null) ? 0 : this.fileName.hashCode();
        h *= 1000003;
        h ^= this.lineNumber;
        return h;
    }

}
