/*
 * Compares a class's constants with those cached from an earlier pass; changed or removed
 * constants go to the plugin, while new ones are only cached, and at visitEnd the cache gets this
 * pass's name set.
 */
package com.zt.jrebel.android.java.incremental.plugins.fields;

import com.zt.shaded.org.objectweb.asm.ClassVisitor;
import com.zt.shaded.org.objectweb.asm.FieldVisitor;
import com.zt.shaded.org.objectweb.asm.Opcodes;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the compile time constants of a class (final fields with a ConstantValue attribute,
 * which javac inlines where they are read) and reports constants whose value changed or that
 * disappeared.
 */
class CompileTimeConstantVisitor extends ClassVisitor {

    private final ConstantsPlugin plugin;
    private final String className;
    private final FieldsCache cache;
    /**
     * Names of the constants found in this pass, used at visitEnd to find removed ones.
     */
    private final Set<String> constantNames = new HashSet<>();

    CompileTimeConstantVisitor(ConstantsPlugin plugin, ClassVisitor cv, String className, FieldsCache cache) {
        super(Opcodes.ASM9, cv);
        this.plugin = plugin;
        this.className = className;
        this.cache = cache;
    }

    @Override
    public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
        if (value != null && (access & Opcodes.ACC_FINAL) != 0) {
            // Values are compared as text, so Integer 5 and the String "5" would look the same.
            String text = String.valueOf(value);
            if (cache.containsField(className, name)) {
                if (cache.fieldValueChanged(className, name, text)) {
                    plugin.addChangedConstant(cache.getFieldInfoFromClass(className, name));
                }
            } else {
                // A constant seen for the first time is cached but not reported as changed.
                cache.addField(new FieldInfo(name, text, className));
            }
            constantNames.add(name);
        }
        return super.visitField(access, name, descriptor, signature, value);
    }

    @Override
    public void visitEnd() {
        for (String previous : cache.getCompileTimeConstantNames(className)) {
            // A constant from the last pass that this pass did not see was removed or made
            // non-constant, so readers that inlined it are affected.
            if (!constantNames.contains(previous) && cache.containsField(className, previous)) {
                plugin.addChangedConstant(cache.getFieldInfoFromClass(className, previous));
            }
        }
        // Replaces the saved names, so the next pass compares against this one.
        cache.addCompileTimeConstantNamesForClass(className, constantNames);
        super.visitEnd();
    }
}
