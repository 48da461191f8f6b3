/*
 * Walks every constant pool slot of a class with ASM's ClassReader and reports each object type it
 * names to the plugin, keyed by the reading class's dotted name. Class entries give a type
 * directly. Name-and-type and method-type entries give the types inside their descriptors. Array
 * types are reduced to their element type.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.jrebel.android.java.incremental.plugins.dependency.DependencyPlugin;
import com.zt.shaded.org.objectweb.asm.ClassReader;
import com.zt.shaded.org.objectweb.asm.Type;

/**
 * Registers the classes a class file refers to in its constant pool as its dependencies. Method
 * bodies are skipped when the bytecode plugins run, so references made only from code are found
 * here.
 */
public class ConstantPoolReader {

    /**
     * Constant pool tags from the class file format; entries with any other tag are ignored.
     */
    private static final int CONSTANT_LONG = 5;
    private static final int CONSTANT_DOUBLE = 6;
    private static final int CONSTANT_CLASS = 7;
    private static final int CONSTANT_NAME_AND_TYPE = 12;
    private static final int CONSTANT_METHOD_TYPE = 16;

    /**
     * Drops the dependencies registered for the class before and registers the current ones.
     */
    public static void readConstantPool(ClassReader reader, DependencyPlugin plugin) {
        String className = reader.getClassName().replace('/', '.');
        plugin.deRegisterDependencies(className);

        char[] buf = new char[reader.getMaxStringLength()];
        int count = reader.getItemCount();
        for (int i = 1; i < count; i++) {
            // Pool indices start at 1. getItem returns the offset just after the tag byte, which
            // is why the tag is read at offset - 1, and it returns 0 for a slot with no entry.
            int offset = reader.getItem(i);
            if (offset == 0) {
                continue;
            }
            int tag = reader.readByte(offset - 1);
            switch (tag) {
                case CONSTANT_CLASS:
                    String internalName = reader.readUTF8(offset, buf);
                    // An array class such as [Ljava/lang/String; is named by a descriptor, while a
                    // plain class uses an internal name like java/lang/String, so each needs its
                    // own parse.
                    Type type = internalName.startsWith("[") ? Type.getType(internalName) : Type.getObjectType(internalName);
                    register(plugin, className, type);
                    break;
                case CONSTANT_NAME_AND_TYPE:
                    // This entry holds a name index and then a descriptor index, so offset + 2
                    // reads the descriptor.
                    registerDescriptor(plugin, className, reader.readUTF8(offset + 2, buf));
                    break;
                case CONSTANT_METHOD_TYPE:
                    registerDescriptor(plugin, className, reader.readUTF8(offset, buf));
                    break;
                case CONSTANT_LONG:
                case CONSTANT_DOUBLE:
                    // These take two slots in the pool.
                    i++;
                    break;
                default:
                    break;
            }
        }
    }

    private static void registerDescriptor(DependencyPlugin plugin, String className, String descriptor) {
        // For (Ljava/util/List;I)[Ljava/lang/String; this registers String, then List, and drops
        // int. Primitive field descriptors fail the prefix test and add nothing.
        if (descriptor.startsWith("(")) {
            Type methodType = Type.getMethodType(descriptor);
            register(plugin, className, methodType.getReturnType());
            for (Type argument : methodType.getArgumentTypes()) {
                register(plugin, className, argument);
            }
        } else if (descriptor.startsWith("L") || descriptor.startsWith("[")) {
            register(plugin, className, Type.getType(descriptor));
        }
    }

    private static void register(DependencyPlugin plugin, String className, Type type) {
        if (type.getSort() == Type.ARRAY) {
            type = type.getElementType();
        }
        if (type.getSort() == Type.OBJECT) {
            plugin.registerDependency(className, type);
        }
    }
}
