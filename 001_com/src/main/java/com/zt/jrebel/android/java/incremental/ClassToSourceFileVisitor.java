package com.zt.jrebel.android.java.incremental;

import com.zt.shaded.org.objectweb.asm.ClassVisitor;
import com.zt.shaded.org.objectweb.asm.Opcodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a nested, local or anonymous class under its top-level class, so that mapping the
 * top-level class to its source file maps the nested class to the same file. Every call is passed
 * on to the wrapped visitor, which may be null.
 */
public class ClassToSourceFileVisitor extends ClassVisitor {

    /**
     * Dotted binary name, as in "a.B$C"; it is converted to the internal form in visitEnd.
     */
    private final String className;
    private final ParserCache cache;
    /**
     * Internal name to internal name of the declaring class, from the InnerClasses attribute; the
     * value is null for local and anonymous classes.
     */
    private final Map<String, String> outerNames = new HashMap<>();
    private String enclosingOwner;

    public ClassToSourceFileVisitor(ClassVisitor cv, String className, ParserCache cache) {
        super(Opcodes.ASM9, cv);
        this.className = className;
        this.cache = cache;
    }

    @Override
    public void visitOuterClass(String owner, String name, String descriptor) {
        // This is called only for local and anonymous classes, which have an EnclosingMethod
        // attribute.
        enclosingOwner = owner;
        super.visitOuterClass(owner, name, descriptor);
    }

    @Override
    public void visitInnerClass(String name, String outerName, String innerName, int access) {
        // A null outerName marks a local or anonymous class.
        outerNames.put(name, outerName);
        super.visitInnerClass(name, outerName, innerName, access);
    }

    @Override
    public void visitEnd() {
        String self = className.replace('.', '/');
        // A class that has no entry for itself is not nested, and nothing is recorded for it.
        if (outerNames.containsKey(self)) {
            String current = self;
            // The walk stops at the first name without an entry, normally the top-level class.
            while (outerNames.containsKey(current)) {
                String outer = outerNames.get(current);
                if (outer == null) {
                    if (current.equals(self) && enclosingOwner != null) {
                        outer = enclosingOwner;
                    } else if (current.lastIndexOf('$') > current.lastIndexOf('/') + 1) {
                        // The last "$" segment is stripped, so "a/B$1" gives "a/B"; a "$" that
                        // starts the simple name is not split.
                        outer = current.substring(0, current.lastIndexOf('$'));
                    } else {
                        // No outer class can be found, so the walk stops and the current name is
                        // used.
                        break;
                    }
                }
                current = outer;
            }
            // Both names are passed in dotted form, the outermost class first.
            cache.addSourceFileForInnerClassName(current.replace('/', '.'), className);
        }
        super.visitEnd();
    }
}
