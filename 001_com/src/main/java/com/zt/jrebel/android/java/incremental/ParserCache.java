/*
 * Keeps the lookup tables an incremental Java compile uses: source path to class names, class name
 * to compiled class file, outer class to inner class names, and a graph of ClassNode objects
 * linked by superclass, sub-class and interface edges. Callers fill it through the package-private
 * add and update methods, query it through the public getters and through exists from TypeFinder,
 * and persist it with toWire. The second constructor rebuilds the same state from that wire form.
 * Nodes refer to each other directly in memory but by list position on the wire, so both
 * conversions rely on one indexing scheme. The ignoreRClassAPI flag is not part of the wire form
 * and must be passed in again on each construction.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.jrebel.android.java.incremental.types.TypeFinder;
import com.zt.jrebel.java.incremental.ClassNodeData;
import com.zt.jrebel.java.incremental.ParserCacheData;
import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.jrebel.java.incremental.StringPair;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Mappings between source paths, class paths and class names, plus the class hierarchy,
 * which can be converted to and from its wire form.
 */
@ParametersAreNonnullByDefault
public class ParserCache implements TypeFinder {

    /**
     * One class name per source path; a later addJavaSourcePathToClassName for the same path
     * replaces the earlier name.
     */
    private final Map<String, String> javaSourcePathsToClassName;
    /**
     * Reverse of the map above, but it also holds registered inner class names, each pointing at
     * its outer class's source path.
     */
    private final Map<String, String> classNamesToJavaSourcePath;
    /**
     * Every class name, outer and inner, registered for a source path; getClassNamesFromSourcePath
     * reads it.
     */
    private final Map<String, Set<String>> javaSourcePathToClassNames;
    /**
     * Despite the name, keyed by the outer class name, with the inner class names added through
     * addSourceFileForInnerClassName as the value set.
     */
    private final Map<String, Set<String>> innerToOuterClassNames;
    /**
     * Class name to the absolute path of its class file.
     */
    private final Map<String, String> classPathsFromClassName;
    /**
     * Absolute class file path back to the class name it was added with.
     */
    private final Map<String, String> classPathToTopLevelClassName;
    /**
     * Every ClassNode by name, including placeholder nodes created only because another class
     * names them as superclass or interface.
     */
    private final Map<String, ClassNode> classNodes;
    /**
     * Names given to addNonReloadableClass; exists treats them as known types even without a
     * ClassNode.
     */
    private final Set<String> nonReloadableClasses;
    /**
     * Marked transient and left out of toWire, so each constructor takes it as an argument.
     */
    private final transient boolean ignoreRClassAPI;

    ParserCache(boolean ignoreRClassAPI) {
        javaSourcePathsToClassName = new HashMap<>();
        classNamesToJavaSourcePath = new HashMap<>();
        javaSourcePathToClassNames = new HashMap<>();
        innerToOuterClassNames = new HashMap<>();
        classPathsFromClassName = new HashMap<>();
        classNodes = new HashMap<>();
        nonReloadableClasses = new HashSet<>();
        classPathToTopLevelClassName = new HashMap<>();
        this.ignoreRClassAPI = ignoreRClassAPI;
    }

    /**
     * Rebuilds the state written by toWire. Each map is presized to its entry count, and list
     * values become sets, so duplicate names in a list collapse into one.
     */
    ParserCache(ParserCacheData wireData, boolean ignoreRClassAPI) {
        javaSourcePathsToClassName = new HashMap<>(wireData.javaSourcePathsToClassName.size());
        for (StringPair pair : wireData.javaSourcePathsToClassName) {
            javaSourcePathsToClassName.put(pair.key, pair.value);
        }

        classNamesToJavaSourcePath = new HashMap<>(wireData.classNamesToJavaSourcePath.size());
        for (StringPair pair : wireData.classNamesToJavaSourcePath) {
            classNamesToJavaSourcePath.put(pair.key, pair.value);
        }

        javaSourcePathToClassNames = new HashMap<>(wireData.javaSourcePathToClassNames.size());
        for (StringListPair listPair : wireData.javaSourcePathToClassNames) {
            javaSourcePathToClassNames.put(listPair.key, new HashSet<>(listPair.values));
        }

        innerToOuterClassNames = new HashMap<>(wireData.innerToOuterClassNames.size());
        for (StringListPair listPair : wireData.innerToOuterClassNames) {
            innerToOuterClassNames.put(listPair.key, new HashSet<>(listPair.values));
        }

        classPathsFromClassName = new HashMap<>(wireData.classPathsFromClassName.size());
        for (StringPair pair : wireData.classPathsFromClassName) {
            classPathsFromClassName.put(pair.key, pair.value);
        }

        classPathToTopLevelClassName = new HashMap<>(wireData.classPathToTopLevelClassName.size());
        for (StringPair pair : wireData.classPathToTopLevelClassName) {
            classPathToTopLevelClassName.put(pair.key, pair.value);
        }

        // First pass creates a node for each ClassNodeData with only its name and API hashes, so
        // every index used in the second pass already points at an existing node.
        List<ClassNode> nodes = new ArrayList<>(wireData.classNodes.size());
        for (ClassNodeData nodeData : wireData.classNodes) {
            APIHash apiHash =
                    new APIHash(
                            nodeData.publicAPIHash,
                            nodeData.protectedAPIHash,
                            nodeData.packagePrivateAPIHash);
            nodes.add(new ClassNode(nodeData.name, apiHash));
        }

        // Second pass links the nodes. superNode, implementedInterfaces, subNodes and
        // interfaceSubNodes hold positions in wireData.classNodes, and those positions match nodes
        // because both lists were filled in the same order; e.g. superNode 3 links to the node
        // built from the fourth ClassNodeData.
        classNodes = new HashMap<>(nodes.size());
        int n = nodes.size();
        for (int i = 0; i < n; i++) {
            ClassNodeData nodeData = wireData.classNodes.get(i);
            ClassNode node = nodes.get(i);
            if (nodeData.superNode != null) {
                node.setSuperNode(nodes.get(nodeData.superNode));
            }
            for (Integer implementedInterface : nodeData.implementedInterfaces) {
                node.getImplementedInterfaces().add(nodes.get(implementedInterface));
            }

            for (Integer subNode : nodeData.subNodes) {
                node.addSubNode(nodes.get(subNode));
            }
            for (Integer subNode : nodeData.interfaceSubNodes) {
                node.addInterfaceSubNode(nodes.get(subNode));
            }
            classNodes.put(node.getName(), node);
        }
        nonReloadableClasses = new HashSet<>(wireData.nonReloadableClasses.size());
        nonReloadableClasses.addAll(wireData.nonReloadableClasses);

        this.ignoreRClassAPI = ignoreRClassAPI;
    }

    /**
     * Returns the stored set itself, so a caller that changes it changes the cache; an unknown
     * name gives an immutable empty set.
     */
    public Set<String> getInnerNames(String topLevelClassName) {
        return innerToOuterClassNames.containsKey(topLevelClassName)
                ? innerToOuterClassNames.get(topLevelClassName)
                : Collections.emptySet();
    }

    public String getClassNameFromJavaSourcePath(String path) {
        return javaSourcePathsToClassName.get(path);
    }

    public String getSourcePathFromClassName(String callerClass) {
        return classNamesToJavaSourcePath.get(callerClass);
    }

    public String getClassPathFromClassName(String className) {
        return classPathsFromClassName.get(className);
    }

    /**
     * Answers only for paths stored by addClassPathFromClassName, which are absolute; any other
     * path gives null.
     */
    public String getClassNameFromClassPath(String path) {
        return classPathToTopLevelClassName.get(path);
    }

    @Nullable
    public ClassNode getClassNode(String name) {
        return classNodes.get(name);
    }

    /**
     * Both directions use the absolute path, so a relative File and its absolute form produce the
     * same key.
     */
    void addClassPathFromClassName(String className, File path) {
        classPathsFromClassName.put(className, path.getAbsolutePath());
        classPathToTopLevelClassName.put(path.getAbsolutePath(), className);
    }

    /**
     * Inner names must already be registered with addSourceFileForInnerClassName for this call to
     * map them to the path as well; inner names added afterwards are not mapped by this call.
     */
    void addJavaSourcePathToClassName(String path, String className) {
        javaSourcePathsToClassName.put(path, className);
        classNamesToJavaSourcePath.put(className, path);

        Set<String> innerNames = innerToOuterClassNames.get(className);
        if (innerNames != null) {
            for (String inner : innerNames) {
                classNamesToJavaSourcePath.put(inner, path);
                mapClassNameToJavaSourcePath(inner, path);
            }
        }
        mapClassNameToJavaSourcePath(className, path);
    }

    private void mapClassNameToJavaSourcePath(String className, String sourcePath) {
        Set<String> classNames =
                javaSourcePathToClassNames.computeIfAbsent(sourcePath, k -> new HashSet<>());
        classNames.add(className);
    }

    /**
     * Despite the name, only records innerClassName under its outer className; no source path
     * mapping is touched.
     */
    void addSourceFileForInnerClassName(String className, String innerClassName) {
        Set<String> innerNames =
                innerToOuterClassNames.computeIfAbsent(className, k -> new HashSet<>());
        innerNames.add(innerClassName);
    }

    /**
     * Like getInnerNames, returns the stored set when one exists and an immutable empty set
     * otherwise.
     */
    public Set<String> getClassNamesFromSourcePath(String sourcePath) {
        return javaSourcePathToClassNames.getOrDefault(sourcePath, Collections.emptySet());
    }

    /**
     * Creates a node from the name alone when absent, so this never returns null and always leaves
     * the name in classNodes.
     */
    ClassNode getOrCreateClassNode(String name) {
        return classNodes.computeIfAbsent(name, ClassNode::new);
    }

    /**
     * The class and its named superclass both get nodes if missing. Sub-node links move only when
     * the superclass node differs by identity: changing A's superclass from B to C removes A from
     * B's sub-nodes and adds it to C's, while repeating B leaves the links alone. The interface
     * set is replaced, not merged.
     */
    void updateClassNode(String className, String superName, String[] interfaces) {
        ClassNode node = getOrCreateClassNode(className);
        ClassNode superNode = getOrCreateClassNode(superName);
        ClassNode oldSuperNode = node.getSuperNode();
        if (superNode != oldSuperNode) {
            if (oldSuperNode != null) {
                oldSuperNode.getSubNodes().remove(node);
            }
            superNode.addSubNode(node);
            node.setSuperNode(superNode);
        }
        Set<ClassNode> itfs = new HashSet<>();
        for (String interfaceName : interfaces) {
            itfs.add(getOrCreateClassNode(interfaceName));
        }
        node.setImplementedInterfaces(itfs);
    }

    /**
     * The node is taken out of its superclass's sub-nodes and each implemented interface's
     * interface sub-nodes before it leaves the map.
     */
    void removeClassNode(String className) {
        ClassNode node = classNodes.get(className);
        if (node != null) {
            ClassNode superNode = node.getSuperNode();
            if (superNode != null) {
                superNode.getSubNodes().remove(node);
            }
            classNodes.remove(className);
            Set<ClassNode> itfs = node.getImplementedInterfaces();
            for (ClassNode itf : itfs) {
                itf.removeInterfaceSubNode(node);
            }
        }
        // Removing the source path also drops the whole class-name set for that path, including
        // any inner names mapped to the same file.
        String sourcePath = classNamesToJavaSourcePath.remove(className);
        if (sourcePath != null) {
            javaSourcePathsToClassName.remove(sourcePath);
            javaSourcePathToClassNames.remove(sourcePath);
        }
        classPathsFromClassName.remove(className);
    }

    /**
     * Flattens every table into lists of pairs; entry order follows HashMap iteration and carries
     * no meaning.
     */
    ParserCacheData toWire() {
        ParserCacheData.Builder builder = new ParserCacheData.Builder();

        for (Map.Entry<String, String> entry : javaSourcePathsToClassName.entrySet()) {
            builder.javaSourcePathsToClassName.add(
                    new StringPair(entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, String> entry : classNamesToJavaSourcePath.entrySet()) {
            builder.classNamesToJavaSourcePath.add(
                    new StringPair(entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, Set<String>> entry : javaSourcePathToClassNames.entrySet()) {
            builder.javaSourcePathToClassNames.add(
                    new StringListPair(entry.getKey(), new ArrayList<>(entry.getValue())));
        }

        for (Map.Entry<String, Set<String>> entry : innerToOuterClassNames.entrySet()) {
            builder.innerToOuterClassNames.add(
                    new StringListPair(entry.getKey(), new ArrayList<>(entry.getValue())));
        }

        for (Map.Entry<String, String> entry : classPathsFromClassName.entrySet()) {
            builder.classPathsFromClassName.add(
                    new StringPair(entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, String> entry : classPathToTopLevelClassName.entrySet()) {
            builder.classPathToTopLevelClassName.add(
                    new StringPair(entry.getKey(), entry.getValue()));
        }

        // Every node first gets its list position as serializedIndex. This must finish before the
        // loop below, which writes neighbours by index and would otherwise read values left over
        // from an earlier call.
        List<ClassNode> nodes = new ArrayList<>(classNodes.values());
        int n = nodes.size();
        for (int i = 0; i < n; i++) {
            nodes.get(i).serializedIndex = i;
        }

        List<ClassNodeData> nodeDatas = new ArrayList<>(nodes.size());
        for (ClassNode node : nodes) {
            ClassNodeData.Builder data = new ClassNodeData.Builder();

            data.name(node.getName());
            {
                // A missing hash is sent as an empty string, so each of the three builder calls
                // receives a non-null value.
                String publicApiHash = node.getAPIHash(APIHash.FingerPrintKind.PUBLIC);
                if (publicApiHash == null) {
                    publicApiHash = "";
                }

                String protectedApiHash = node.getAPIHash(APIHash.FingerPrintKind.PROTECTED);
                if (protectedApiHash == null) {
                    protectedApiHash = "";
                }

                String packageApiHash = node.getAPIHash(APIHash.FingerPrintKind.PACKAGEPRIVATE);
                if (packageApiHash == null) {
                    packageApiHash = "";
                }
                data.publicAPIHash(publicApiHash);
                data.protectedAPIHash(protectedApiHash);
                data.packagePrivateAPIHash(packageApiHash);
            }

            // Left unset for nodes without a superclass; the constructor then skips setSuperNode
            // when it reads back null.
            if (node.getSuperNode() != null) {
                data.superNode(node.getSuperNode().serializedIndex);
            }

            // Sub-node, interface sub-node and interface sets become index lists in set iteration
            // order.
            List<Integer> subNodes = new ArrayList<>(node.getSubNodes().size());
            for (ClassNode classNode : node.getSubNodes()) {
                subNodes.add(classNode.serializedIndex);
            }
            data.subNodes(subNodes);

            List<Integer> interfaceSubNodes = new ArrayList<>(node.getInterfaceSubNodes().size());
            for (ClassNode classNode : node.getInterfaceSubNodes()) {
                interfaceSubNodes.add(classNode.serializedIndex);
            }
            data.interfaceSubNodes(interfaceSubNodes);

            List<Integer> interfaces = new ArrayList<>(node.getImplementedInterfaces().size());
            for (ClassNode classNode : node.getImplementedInterfaces()) {
                interfaces.add(classNode.serializedIndex);
            }
            data.implementedInterfaces(interfaces);
            nodeDatas.add(data.build());
        }
        builder.classNodes(nodeDatas);

        builder.nonReloadableClasses(new ArrayList<>(nonReloadableClasses));
        return builder.build();
    }

    void addNonReloadableClass(String className) {
        this.nonReloadableClasses.add(className);
    }

    /**
     * A type exists if it is non-reloadable or has a ClassNode, including a placeholder made by
     * updateClassNode.
     */
    @Override
    public boolean exists(String fullTypeName) {
        return nonReloadableClasses.contains(fullTypeName) || classNodes.containsKey(fullTypeName);
    }

    public boolean isNonReloadableClass(String className) {
        return nonReloadableClasses.contains(className);
    }

    public boolean ignoreRClassAPI() {
        return ignoreRClassAPI;
    }

}
