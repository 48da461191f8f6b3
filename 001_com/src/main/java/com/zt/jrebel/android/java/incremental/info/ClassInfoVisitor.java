package com.zt.jrebel.android.java.incremental.info;

/**
 * Visits the parsed classes of changed sources: per class the class info, then its fields,
 * methods and constructors; postProcess is called once all classes were visited.
 */
public interface ClassInfoVisitor {
    void visitClassInfo(ClassInfo ci);

    void visitFieldInfo(FieldInfo fi);

    void visitMethodInfo(MethodInfo mi);

    void visitConstructorInfo(ConstructorInfo ci);

    /**
     * Cross-class results belong here, because every class is known by then.
     */
    void postProcess();
}
