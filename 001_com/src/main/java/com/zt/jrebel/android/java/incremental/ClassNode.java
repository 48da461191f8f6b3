/*
 * Keeps one node of an in-memory type graph, keyed by class name. Each node links up to its
 * superclass and implemented interfaces, and down to its subclasses and to the types that
 * implement or extend it as an interface; it also holds a per-kind API hash.
 * setImplementedInterfaces keeps the interface links two-way. setSuperNode does not touch the
 * superclass's subNodes, and addSubNode does not set superNode, so those two links are maintained
 * separately. The query methods walk the links recursively into sets the caller supplies, using
 * set membership to stop at nodes already seen.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings({"Convert2MethodRef", "WeakerAccess"})
public class ClassNode {
    private final String name;
    // ClassNode does not override equals or hashCode, so all these sets hold nodes by identity,
    // and two nodes with the same name stay distinct.
    private final Set<ClassNode> subNodes = new HashSet<>();
    private final Set<ClassNode> interfaceSubNodes = new HashSet<>();
    private ClassNode superNode;
    private final Set<ClassNode> implementedInterfaces = new HashSet<>();
    // Starts as an APIHash built from three nulls until the APIHash constructor or updateAPIHash
    // supplies values.
    private APIHash apiHash = new APIHash(null, null, null);
    transient int serializedIndex;

    ClassNode(String name, ClassNode superNode) {
        this.name = name;
        this.superNode = superNode;
    }

    ClassNode(String name) {
        this(name, (ClassNode)null);
    }

    ClassNode(String name, APIHash apiHash) {
        this(name, (ClassNode) null);
        this.apiHash = apiHash;
    }

    public String getName() {
        return name;
    }

    public String getAPIHash(APIHash.FingerPrintKind kind) {
        return apiHash.getHash(kind);
    }

    void setSuperNode(ClassNode superNode) {
        this.superNode = superNode;
    }

    // Removes this node from the interface-subnode sets of its old interfaces before adding it to
    // the new ones, so no reverse link points at a stale implementer. Passing an empty set just
    // detaches the node.
    void setImplementedInterfaces(Set<ClassNode> nodes) {
        for (ClassNode itf : implementedInterfaces) {
            itf.getInterfaceSubNodes().remove(this);
        }
        implementedInterfaces.clear();
        implementedInterfaces.addAll(nodes);
        for (ClassNode node : nodes) {
            node.addInterfaceSubNode(this);
        }
    }

    void addInterfaceSubNode(ClassNode classNode) {
        interfaceSubNodes.add(classNode);
    }

    public void removeInterfaceSubNode(ClassNode node) {
        interfaceSubNodes.remove(node);
    }

    // Collects, depth-first, every type that reaches this one through interface links only, not
    // through class subNodes. The contains check stops repeated or cyclic paths from recursing
    // forever, and this node is added only if a cycle leads back to it.
    public void getAllInterfaceSubNodes(Set<ClassNode> result) {
        for (ClassNode node : interfaceSubNodes) {
            if (!result.contains(node)) {
                result.add(node);
                node.getAllInterfaceSubNodes(result);
            }
        }
    }

    void addSubNode(ClassNode subNode){
        subNodes.add(subNode);
    }

    @Nullable
    ClassNode getSuperNode() {
        return superNode;
    }


    Set<ClassNode> getSubNodes() {
        return subNodes;
    }

    public void getAllSubNodes(Set<ClassNode> out) {
        for (ClassNode sub : subNodes) {
            if (!out.contains(sub)) {
                out.add(sub);
                sub.getAllSubNodes(out);
            }
        }
    }

    // Collects this node, all its transitive subclasses and its superclass chain, up to the root
    // or to the first node already present.
    public Set<ClassNode> getFullHierarchy() {
        Set<ClassNode> hierarchy = new HashSet<>();
        hierarchy.add(this);
        getAllSubNodes(hierarchy);
        ClassNode node = superNode;
        while (node != null && !hierarchy.contains(node)) {
            hierarchy.add(node);
            node = node.getSuperNode();
        }
        getAllSubNodes(hierarchy);
        return hierarchy;
    }


    // Adds this node's name and, recursively, the name of every superclass and interface above it.
    // The name is checked before recursing, so two interfaces that share a parent visit that
    // parent once.
    public void getSuperTypes(Set<String> result) {
        result.add(name);
        if (superNode != null && !result.contains(superNode.getName())) {
            result.add(superNode.getName());
            superNode.getSuperTypes(result);
        }
        for (ClassNode node : implementedInterfaces) {
            if (!result.contains(node.getName())) {
                result.add(node.getName());
                node.getSuperTypes(result);
            }
        }
    }

    public void getSuperTypesNoInterfaces(Set<String> result) {
        result.add(name);
        if (superNode != null && !result.contains(superNode.getName())) {
            result.add(superNode.getName());
            superNode.getSuperTypesNoInterfaces(result);
        }
    }

    public Set<ClassNode> getImplementedInterfaces() {
        return implementedInterfaces;
    }

    public boolean updateAPIHash(String hash, APIHash.FingerPrintKind kind) {
        return apiHash.updateAPIHash(hash, kind);
    }

    // Hashes the string's default-charset bytes with MD5 and formats the digest, read as a signed
    // BigInteger, as hex with a 32-digit width. A missing MD5 provider becomes an
    // IllegalStateException.
    public static String calculateHash(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            BigInteger bi = new BigInteger(bytes);
            return String.format(Locale.US, "%032x", bi);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Set<ClassNode> getInterfaceSubNodes() {
        return interfaceSubNodes;
    }

    @Override
    public String toString() {
        return "ClassNode{" +
               "name='" + name + '\'' +
               '}';
    }
}
