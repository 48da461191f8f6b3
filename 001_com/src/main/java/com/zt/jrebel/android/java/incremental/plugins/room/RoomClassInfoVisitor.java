/*
 * Scans one class during incremental annotation analysis, flagging it as a Room entity or database
 * from its class-level annotations and then recording entity fields or database methods as
 * metadata. For a database class it also collects the raw return types of its methods that are not
 * primitive or void, and in postProcess hands that set to the owning RoomPlugin as the DAO classes
 * for this class name. The flags are set only in visitClassInfo, so that call must come before the
 * method and field visits for anything to be recorded.
 */
package com.zt.jrebel.android.java.incremental.plugins.room;

import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.info.TypeInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

import java.util.HashSet;
import java.util.Set;

public class RoomClassInfoVisitor extends GenericClassInfoVisitor {

    private static AnnotationMatcher entityMatcher = AnnotationMatchers.specific("android.arch.persistence.room.Entity");
    private static AnnotationMatcher databaseMatcher = AnnotationMatchers.specific("android.arch.persistence.room.Database");


    private RoomPlugin roomPlugin;
    private boolean isEntityClass;
    private boolean isDatabaseClass;
    /**
     * Filled only while isDatabaseClass is set; a set, so two methods returning the same type
     * record it once.
     */
    private Set<String> moduleDAOClasses = new HashSet<>();

    public RoomClassInfoVisitor(String className, MarkedClassManager markerManager,
                                RoomPlugin parent, AnnotationMatcher matcher) {
        super(className, markerManager, parent, matcher);
        this.roomPlugin = parent;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        if (ci.hasAnnotation(entityMatcher)) {
            isEntityClass = true;
        }
        if (ci.hasAnnotation(databaseMatcher)) {
            isDatabaseClass = true;
        }

        super.visitClassInfo(ci);
    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        super.visitMethodInfo(mi);
        if (isDatabaseClass) {
            metadata.add(mi);
            TypeInfo returnType = mi.getReturnType();
            // Primitive and void returns cannot be DAO types, so only object return types are
            // kept.
            if (!returnType.isPrimiteOrVoid()) {
                moduleDAOClasses.add(returnType.getRawType());
            }
        }
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        super.visitFieldInfo(fi);
        if (isEntityClass) {
            metadata.add(fi);
        }
    }


    @Override
    public void postProcess() {
        super.postProcess();
        // Entity classes report nothing here; only a database class registers its DAO set.
        if (isDatabaseClass) {
            roomPlugin.daoClassesForModule(className, moduleDAOClasses);
        }
    }
}
