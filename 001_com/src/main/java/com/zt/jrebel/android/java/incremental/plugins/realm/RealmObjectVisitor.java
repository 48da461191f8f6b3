/*
 * Decides for one class whether it is a Realm model and records the verdict in a shared
 * MarkedClassManager. visitClassInfo computes a flag from the class's superclass, interfaces and
 * annotations, and the other visit callbacks do nothing. postProcess must run after
 * visitClassInfo, because it reads that flag to either add the class to the manager or remove it.
 */
package com.zt.jrebel.android.java.incremental.plugins.realm;

import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class RealmObjectVisitor implements ClassInfoVisitor {
    private static final String REALM_OBJECT = "io.realm.RealmObject";
    private static final String REALM_MODEL = "io.realm.RealmModel";

    private static final String REALM_CLASS = "io.realm.annotations.RealmClass";

    private static final AnnotationMatcher REALM_CLASS_MATCHER = AnnotationMatchers.specific(REALM_CLASS);

    private final String className;
    private final MarkedClassManager realmObjects;

    /**
     * Stays false if visitClassInfo is never called, so postProcess then removes the class from
     * the manager.
     */
    private boolean realmObject = false;

    RealmObjectVisitor(String className, MarkedClassManager realmObjects) {
        this.className = className;
        this.realmObjects = realmObjects;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        // Groups as superclass RealmObject, or else both RealmModel and @RealmClass together. A
        // class that implements RealmModel without the annotation is not counted.
        realmObject = REALM_OBJECT.equals(ci.getSuperClassName()) ||
                ci.implementsInterface(REALM_MODEL) &&
                        ci.hasAnnotation(REALM_CLASS_MATCHER);
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {

    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {

    }

    @Override
    public void visitConstructorInfo(ConstructorInfo ci) {

    }

    @Override
    public void postProcess() {
        if (realmObject) {
            realmObjects.addClass(className);
        } else {
            realmObjects.removeMarkedClass(className);
        }
    }
}
