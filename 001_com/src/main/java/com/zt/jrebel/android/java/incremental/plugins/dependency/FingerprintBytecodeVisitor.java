/*
 * Class visitor that passes events on to the next visitor and, while doing so, gathers member
 * descriptions into three lists by visibility. visit builds the header, and visitField and
 * visitMethod sort each member into a list. At visitEnd each list is sorted, joined and hashed,
 * and the three hashes are handed to the plugin under the class name, so a change shows up in the
 * hash for the visibility it affects.
 */
package com.zt.jrebel.android.java.incremental.plugins.dependency;

import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.shaded.org.objectweb.asm.ClassVisitor;
import com.zt.shaded.org.objectweb.asm.FieldVisitor;
import com.zt.shaded.org.objectweb.asm.MethodVisitor;
import com.zt.shaded.org.objectweb.asm.Opcodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hashes the API of a class per visibility: the class header and public members, the protected
 * members and the package-private members. Private members and method bodies are not part of any
 * hash. Members are sorted, so their order in the class file does not matter.
 */
class FingerprintBytecodeVisitor extends ClassVisitor {

    /**
     * Modifiers that do not change how other classes compile against a member.
     */
    private static final int IGNORED_ACCESS = Opcodes.ACC_SYNCHRONIZED | Opcodes.ACC_NATIVE | Opcodes.ACC_STRICT | Opcodes.ACC_SUPER;

    private final DependencyPlugin plugin;
    private final String className;
    /**
     * Stays empty if visit is never called before visitEnd.
     */
    private String header = "";
    private final List<String> publicMembers = new ArrayList<>();
    private final List<String> protectedMembers = new ArrayList<>();
    private final List<String> packagePrivateMembers = new ArrayList<>();

    FingerprintBytecodeVisitor(DependencyPlugin plugin, ClassVisitor cv, String className) {
        super(Opcodes.ASM9, cv);
        this.plugin = plugin;
        this.className = className;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        // Null signature or superName become the text "null", so a class with and one without a
        // generic signature differ.
        header = "C " + (access & ~IGNORED_ACCESS) + " " + name + " " + signature + " " + superName + " " + Arrays.toString(interfaces);
        super.visit(version, access, name, signature, superName, interfaces);
    }

    @Override
    public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
        // The constant value is left out, so only the field's name, type, signature and access
        // flags affect the hash.
        add(access, "F " + (access & ~IGNORED_ACCESS) + " " + name + " " + descriptor + " " + signature);
        return super.visitField(access, name, descriptor, signature, value);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        add(access, "M " + (access & ~IGNORED_ACCESS) + " " + name + " " + descriptor + " " + signature + " " + Arrays.toString(exceptions));
        return super.visitMethod(access, name, descriptor, signature, exceptions);
    }

    /**
     * Public is checked first; a member with none of the three flags is package-private, and
     * private members land in no list. For example, access 9 (public static) goes to the public
     * list.
     */
    private void add(int access, String member) {
        if ((access & Opcodes.ACC_PUBLIC) != 0) {
            publicMembers.add(member);
        } else if ((access & Opcodes.ACC_PROTECTED) != 0) {
            protectedMembers.add(member);
        } else if ((access & Opcodes.ACC_PRIVATE) == 0) {
            packagePrivateMembers.add(member);
        }
    }

    @Override
    public void visitEnd() {
        // The header is put in front of the public members, so a change to supertypes or class
        // flags changes the public hash.
        plugin.addInitialPublicFingerPrint(className, ClassNode.calculateHash(header + "\n" + join(publicMembers)));
        plugin.addInitialProtectedFingerPrint(className, ClassNode.calculateHash(join(protectedMembers)));
        plugin.addInitialPacakgePrivateFingerPrint(className, ClassNode.calculateHash(join(packagePrivateMembers)));
        super.visitEnd();
    }

    private static String join(List<String> members) {
        // Sorts the list in place before joining, which makes the hash independent of member
        // order; the lists are used once, at visitEnd.
        Collections.sort(members);
        return String.join("\n", members);
    }
}
