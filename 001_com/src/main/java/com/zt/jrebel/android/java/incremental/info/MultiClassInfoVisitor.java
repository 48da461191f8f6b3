/*
 * Composite ClassInfoVisitor that forwards each callback, postProcess included, to every wrapped
 * visitor in the order they were passed to the constructor.
 */
package com.zt.jrebel.android.java.incremental.info;

public class MultiClassInfoVisitor implements ClassInfoVisitor{

    private final ClassInfoVisitor[] visitors;
    
    public MultiClassInfoVisitor(ClassInfoVisitor ... visitors) {
        // The varargs array is stored as given. With no arguments it is empty, and every callback
        // then does nothing.
        this.visitors = visitors;
    }
    
    
    @Override
    public void visitClassInfo(ClassInfo ci) {
        // If a visitor throws, the loop stops and later visitors miss that callback.
        for (ClassInfoVisitor visitor : visitors) {
            visitor.visitClassInfo(ci);
        }
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        for (ClassInfoVisitor visitor : visitors) {
            visitor.visitFieldInfo(fi);
        }
    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        for (ClassInfoVisitor visitor : visitors) {
            visitor.visitMethodInfo(mi);
        }
    }

    @Override
    public void visitConstructorInfo(ConstructorInfo ci) {
        for (ClassInfoVisitor visitor : visitors) {
            visitor.visitConstructorInfo(ci);
        }
    }


    @Override
    public void postProcess() {
        for (ClassInfoVisitor visitor : visitors) {
            visitor.postProcess();
        }
    }
    
}
