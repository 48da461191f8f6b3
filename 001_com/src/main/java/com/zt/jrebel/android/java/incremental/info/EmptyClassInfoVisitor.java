/*
 * ClassInfoVisitor whose callbacks all do nothing, so a subclass overrides only the callbacks it
 * needs.
 */
package com.zt.jrebel.android.java.incremental.info;

public class EmptyClassInfoVisitor implements ClassInfoVisitor{
    @Override
    public void visitClassInfo(ClassInfo ci) {
    }
    @Override
    public void visitConstructorInfo(ConstructorInfo ci) {
    }
    @Override
    public void visitFieldInfo(FieldInfo fi) {
    }
    @Override
    public void visitMethodInfo(MethodInfo mi) {
    }
    @Override
    public void postProcess() {
    }
}
