/*
 * Walks a parsed source tree and groups what it finds by declaring type. Each class, interface,
 * enum or annotation declaration gets a ClassInfoWrapper keyed by its resolved name, and each
 * field, method and constructor is appended to the wrapper of its nearest enclosing type. The map
 * finds wrappers by name, while the list keeps the order in which type declarations were visited.
 * Every visit records first and then calls super.visit, so a type is registered before its members
 * and nested types are reached.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.plugins.PluginAdapter;
import com.zt.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zt.shaded.com.github.javaparser.ast.Node;
import com.zt.shaded.com.github.javaparser.ast.body.AnnotationDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.ConstructorDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.EnumDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.FieldDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.TypeDeclaration;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaSourceInfoCollector extends PluginAdapter {
    private static final Logger log = LoggerFactory.getLogger(JavaSourceInfoCollector.class);

    private final TypeResolver resolver;
    /**
     * Filled only by registerTypeDeclaration, in visiting order. A wrapper created by
     * findClassInfoWrapper joins this list only when its type is registered.
     */
    private List<ClassInfoWrapper> allInfos = new ArrayList<ClassInfoWrapper>();
    /**
     * Keyed by the name the resolver returns for a type declaration, and both registration and
     * member lookup use that same key.
     */
    private Map<String, ClassInfoWrapper> infoMap = new HashMap<String, ClassInfoWrapper>();

    public JavaSourceInfoCollector(TypeResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void visit(ClassOrInterfaceDeclaration cd, Object arg) {
        registerTypeDeclaration(cd);
        super.visit(cd, arg);
    }

    @Override
    public void visit(EnumDeclaration ed, Object arg) {
        registerTypeDeclaration(ed);
        super.visit(ed, arg);
    }

    @Override
    public void visit(AnnotationDeclaration ad, Object arg) {
        registerTypeDeclaration(ad);
        super.visit(ad, arg);
    }

    private void registerTypeDeclaration (TypeDeclaration cd) {
        String resolvedName = resolver.resolve(cd, cd.getName());
        // A name already in the map reuses that wrapper and appends it to the list again, so a
        // name registered twice appears twice in allInfos.
        if (infoMap.containsKey(resolvedName)) {
            allInfos.add(infoMap.get(resolvedName));
        }
        else {
            ClassInfoWrapper classInfoWrapper = new ClassInfoWrapper(new JavaParserClassInfo(cd.getName(), cd, resolver));
            infoMap.put(resolvedName, classInfoWrapper);
            allInfos.add(classInfoWrapper);
        }
    }

    @Override
    public void visit(FieldDeclaration fd, Object arg) {
        // A member with no enclosing type declaration is skipped, but its children are still
        // visited.
        ClassInfoWrapper wrapper = findClassInfoWrapper(fd);
        if (wrapper != null) {
            wrapper.fieldInfos.add(new JavaParserFieldInfo(fd, resolver));
        }
        super.visit(fd, arg);
    }

    @Override
    public void visit(MethodDeclaration md, Object arg) {
        ClassInfoWrapper wrapper = findClassInfoWrapper(md);
        if (wrapper != null) {
            wrapper.methodInfos.add(new JavaParserMethodInfo(resolver, md));
        }
        super.visit(md, arg);
    }

    @Override
    public void visit(ConstructorDeclaration cd, Object arg) {
        ClassInfoWrapper wrapper = findClassInfoWrapper(cd);
        if (wrapper != null) {
            wrapper.constructorInfos.add(new JavaParserConstructorInfo(resolver, cd));
        }
        super.visit(cd, arg);
    }

    private ClassInfoWrapper findClassInfoWrapper(Node node) {
        // Walks upward and skips every node that is not a TypeDeclaration, so the member goes to
        // the nearest declared type around it.
        Node parentNode = node.getParentNode();
        while (parentNode != null) {
            if (parentNode instanceof TypeDeclaration) {
                TypeDeclaration declaringType = (TypeDeclaration) parentNode;
                String resolvedName = resolver.resolve(declaringType, declaringType.getName());
                // If the type is not registered yet, its wrapper is created here and put in the
                // map only, not in the list.
                if (!infoMap.containsKey(resolvedName)) {
                    ClassInfoWrapper classInfoWrapper = new ClassInfoWrapper(new JavaParserClassInfo(declaringType.getName(), declaringType, resolver));
                    infoMap.put(resolvedName, classInfoWrapper);
                    return classInfoWrapper;
                }
                else {
                    return infoMap.get(resolvedName);
                }
            }
            parentNode = parentNode.getParentNode();
        }
        log.debug("did not find declaring class info for node {}", node.toStringWithoutComments());
        return null;
    }

    @Override
    public void visit(ImportDeclaration n, Object arg) {
        // Imports the parser reports as empty are not passed on to the base visitor.
        if (!n.isEmptyImportDeclaration()) {
            super.visit(n, arg);
        }
    }

    public List<ClassInfoWrapper> getAllClassInfos() {
        // Returns the live list rather than a copy.
        return allInfos;
    }

    /**
     * Holds one type's info and the member infos collected for it. Only the collector can
     * construct one, but the lists are public and mutable.
     */
    public static class ClassInfoWrapper {
        public JavaParserClassInfo classInfo;
        public List<JavaParserMethodInfo> methodInfos;
        public List<JavaParserFieldInfo> fieldInfos;
        public List<JavaParserConstructorInfo> constructorInfos;

        private ClassInfoWrapper(JavaParserClassInfo classInfo) {
            this.methodInfos = new ArrayList<JavaParserMethodInfo>();
            this.fieldInfos = new ArrayList<JavaParserFieldInfo>();
            this.constructorInfos = new ArrayList<JavaParserConstructorInfo>();
            this.classInfo = classInfo;
        }
    }

}
