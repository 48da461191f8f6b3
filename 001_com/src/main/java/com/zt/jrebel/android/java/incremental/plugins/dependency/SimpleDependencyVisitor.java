/*
 * Class visitor that reports each type that a class's declarations name to the plugin as a
 * dependency of that class. The visit callbacks for the header, fields, methods, annotations and
 * generic signatures all lead to register, which unwraps array types and reports only object
 * types. Field and method visitors are wrapped so that annotations on those members are caught as
 * well, and every event is still passed on to the next visitor.
 */
package com.zt.jrebel.android.java.incremental.plugins.dependency;

import com.zt.shaded.org.objectweb.asm.AnnotationVisitor;
import com.zt.shaded.org.objectweb.asm.ClassVisitor;
import com.zt.shaded.org.objectweb.asm.FieldVisitor;
import com.zt.shaded.org.objectweb.asm.MethodVisitor;
import com.zt.shaded.org.objectweb.asm.Opcodes;
import com.zt.shaded.org.objectweb.asm.Type;
import com.zt.shaded.org.objectweb.asm.signature.SignatureReader;
import com.zt.shaded.org.objectweb.asm.signature.SignatureVisitor;

/**
 * Registers the types in the structure of a class as its dependencies: super class, interfaces,
 * field and method types, thrown exceptions, annotations and the types in generic signatures.
 * References from method bodies are found by the constant pool reader.
 */
class SimpleDependencyVisitor extends ClassVisitor {

    private final DependencyPlugin plugin;
    private final String className;

    SimpleDependencyVisitor(DependencyPlugin plugin, ClassVisitor cv, String className) {
        super(Opcodes.ASM9, cv);
        this.plugin = plugin;
        this.className = className;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        // superName is null only for java/lang/Object.
        if (superName != null) {
            registerInternalName(superName);
        }
        if (interfaces != null) {
            for (String itf : interfaces) {
                registerInternalName(itf);
            }
        }
        // Generic signatures name type arguments, such as String in List<String>, that the plain
        // descriptors do not.
        registerSignature(signature);
        super.visit(version, access, name, signature, superName, interfaces);
    }

    @Override
    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
        register(Type.getType(descriptor));
        return super.visitAnnotation(descriptor, visible);
    }

    @Override
    public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
        register(Type.getType(descriptor));
        registerSignature(signature);
        // The next visitor is called first; its result, which may be null, is then wrapped so
        // annotations on the field are registered.
        FieldVisitor fv = super.visitField(access, name, descriptor, signature, value);
        return new FieldVisitor(Opcodes.ASM9, fv) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                register(Type.getType(descriptor));
                return super.visitAnnotation(descriptor, visible);
            }
        };
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        // Parsing the descriptor gives the return and parameter types; a void or primitive return
        // is dropped by register.
        Type methodType = Type.getMethodType(descriptor);
        register(methodType.getReturnType());
        for (Type argument : methodType.getArgumentTypes()) {
            register(argument);
        }
        if (exceptions != null) {
            for (String exception : exceptions) {
                registerInternalName(exception);
            }
        }
        registerSignature(signature);
        MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);
        // Wrapped like fields, so that method annotations and parameter annotations are
        // registered.
        return new MethodVisitor(Opcodes.ASM9, mv) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                register(Type.getType(descriptor));
                return super.visitAnnotation(descriptor, visible);
            }

            @Override
            public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible) {
                register(Type.getType(descriptor));
                return super.visitParameterAnnotation(parameter, descriptor, visible);
            }
        };
    }

    private void registerSignature(String signature) {
        if (signature != null) {
            // Only class types in the signature are reported; type variables such as T and
            // primitives come through other callbacks that do nothing here.
            new SignatureReader(signature).accept(new SignatureVisitor(Opcodes.ASM9) {
                @Override
                public void visitClassType(String name) {
                    registerInternalName(name);
                }
            });
        }
    }

    /**
     * Takes a name in slash form such as java/util/List and makes an object Type from it.
     */
    private void registerInternalName(String internalName) {
        register(Type.getObjectType(internalName));
    }

    /**
     * Arrays of any depth are unwrapped to the element type: [[Ljava/lang/String; becomes
     * java/lang/String, while int[] becomes int and is then dropped because it is not an object
     * type.
     */
    private void register(Type type) {
        if (type.getSort() == Type.ARRAY) {
            type = type.getElementType();
        }
        if (type.getSort() == Type.OBJECT) {
            plugin.registerDependency(className, type);
        }
    }
}
