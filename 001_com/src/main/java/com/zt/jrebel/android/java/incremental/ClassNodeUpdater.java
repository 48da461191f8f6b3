/*
 * Brings the type graph in ParserCache up to date for a batch of changed Java sources. A visitor
 * walks each source's syntax tree and records one entry per class, interface, enum or annotation
 * declaration, holding its binary name, its declaring node and its unresolved super types. A first
 * pass registers a node for every entry and maps the source path to the class name. Only then does
 * a second pass resolve the super types through TypeResolver and link each node, so every type in
 * the batch has a node before any linking starts.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zt.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zt.shaded.com.github.javaparser.ast.Node;
import com.zt.shaded.com.github.javaparser.ast.PackageDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.AnnotationDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.EnumDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.TypeDeclaration;
import com.zt.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.zt.shaded.com.github.javaparser.ast.visitor.VoidVisitorAdapter;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ClassNodeUpdater {
    public static final Logger log = LoggerFactory.getLogger(ClassNodeUpdater.class);

    static void updateClassNodes(
            List<JavaSourceFile> changedSources,
            ParserCache cache,
            TypeResolver resolver) {
        List<ClassNodeEntry> entries = new ArrayList<>(changedSources.size());
        for (JavaSourceFile source : changedSources) {
            source.getAST().accept(new ClassNodeUpdateVisitor(source.getLocation(), entries), null);
        }
        // Skips entries that have no name, as the linking pass below does.
        for (ClassNodeEntry entry : entries) {
            if (entry.name == null) {
                continue;
            }
            cache.getOrCreateClassNode(entry.name);
            cache.addJavaSourcePathToClassName(entry.location.getAbsolutePath(), entry.name);
        }
        for (ClassNodeEntry entry : entries) {
            if (entry.name == null) {
                continue;
            }
            // An unresolvable superclass is recorded as java.lang.Object so the node still gets a
            // parent, while an unresolvable interface is simply left out.
            String resolvedSuper = resolver.resolve(entry.scope, entry.superName);
            if (resolvedSuper == null) {
                log.debug("Could not resolve super type {} in file {}", entry.superName, entry.location);
                resolvedSuper = "java.lang.Object";
            }
            List<String> resolvedInterfaces = new ArrayList<>(entry.interfaces.size());
            for (ClassOrInterfaceType interfaceType : entry.interfaces) {
                String resolvedInterface = resolver.resolve(entry.scope, interfaceType);
                if (resolvedInterface == null) {
                    log.debug("Could not resolve type {} in file {}", interfaceType, entry.location);
                    continue;
                }
                resolvedInterfaces.add(resolver.resolve(entry.scope, interfaceType));
            }
            cache.updateClassNode(entry.name, resolvedSuper, resolvedInterfaces.toArray(new String[0]));
        }
    }

    private static class ClassNodeEntry {
        private final File location;
        /**
         * The declaration node itself, passed to the resolver as the context for looking up
         * superName and the interface types.
         */
        private final Node scope;
        private final String name;
        private final ClassOrInterfaceType superName;
        private final List<ClassOrInterfaceType> interfaces;

        ClassNodeEntry(File location, Node scope, String name, ClassOrInterfaceType superName, List<ClassOrInterfaceType> interfaces) {
            this.location = location;
            this.scope = scope;
            this.name = name;
            this.superName = superName;
            this.interfaces = interfaces;
        }
    }

    private static class ClassNodeUpdateVisitor extends VoidVisitorAdapter<Void> {

        private final File location;
        private final List<ClassNodeEntry> entries;

        ClassNodeUpdateVisitor(File location, List<ClassNodeEntry> outputEntries) {
            this.location = location;
            this.entries = outputEntries;
        }

        @Override
        public void visit(final ImportDeclaration n, final Void arg) {
            // Empty import declarations are not walked into.
            if (!n.isEmptyImportDeclaration()) {
                super.visit(n, arg);
            }
        }

        @Override
        public void visit(final EnumDeclaration n, final Void arg) {
            // Each visit walks the children first, so nested types are added to entries before the
            // type that encloses them.
            super.visit(n, arg);
            addTypeDecl(n, null, n.getImplements());
        }

        @Override
        public void visit(final AnnotationDeclaration n, final Void arg) {
            super.visit(n, arg);
            addTypeDecl(n, null, Collections.emptyList());
        }

        @Override
        public void visit(final ClassOrInterfaceDeclaration n, final Void arg) {
            super.visit(n, arg);
            // For an interface, the extends list holds its super-interfaces, so they go in the
            // interface slot and no superclass is given.
            if (n.isInterface()) {
                addTypeDecl(n, null, n.getExtends());
            } else if (n.getExtends().size() == 1) {
                addTypeDecl(n, n.getExtends().get(0), n.getImplements());
            } else if (!n.getExtends().isEmpty()) {
                log.warn("Got multiple supers for class {} in {}", n.getName(), location);
                log.warn("List of supers:");
                for (ClassOrInterfaceType it : n.getExtends()) {
                    log.warn("\t{}", it);
                }
                // A class with two or more extends clauses is logged and stops the whole update.
                throw new IllegalStateException("Class cannot have more than one super class");
            } else {
                addTypeDecl(n, null, n.getImplements());
            }
        }

        private void addTypeDecl(TypeDeclaration node, ClassOrInterfaceType superNameNode, List<ClassOrInterfaceType> interfaceTypes) {
            String fqcn = buildFqcn(node);
            // A missing superclass becomes a type literally named java.lang.Object, so every entry
            // hands the resolver a super type.
            final ClassOrInterfaceType superName = superNameNode == null ? new ClassOrInterfaceType("java.lang.Object") : superNameNode;
            entries.add(new ClassNodeEntry(location, node, fqcn, superName, interfaceTypes));
        }
    }

    /**
     * Builds the binary name by climbing the parents. A top-level type gets its package prefix, a
     * nested type gets its enclosing type's name and a dollar sign, and any other node defers to
     * its parent. For example, Inner inside Outer in package a.b gives a.b.Outer$Inner, and a type
     * in the default package is just its name. A type with no CompilationUnit above it reaches the
     * null branch and throws.
     */
    static String buildFqcn(Node node) {
        if (node instanceof TypeDeclaration) {
            final Node parent = node.getParentNode();
            if (parent instanceof CompilationUnit) {
                PackageDeclaration pckg = ((CompilationUnit) parent).getPackage();
                if (pckg != null) {
                    return pckg.getPackageName() + "." + ((TypeDeclaration)node).getName();
                } else {
                    return ((TypeDeclaration)node).getName();
                }
            } else {
                return buildFqcn(((Node)node).getParentNode()) + "$" + ((TypeDeclaration) node).getName();
            }
        } else if (node != null) {
            return buildFqcn(node.getParentNode());
        } else {
            throw new IllegalStateException("Unexpected null node!");
        }
    }
}
