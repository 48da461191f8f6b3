/*
 * Class-level info for a parsed class, interface or enum. The constructor captures the unresolved
 * extends and implements types once. The getters resolve them through the shared resolver on every
 * call, scoped to the declaration. Annotation handling comes from the base class.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.shaded.com.github.javaparser.ast.Node;
import com.zt.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.EnumDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.TypeDeclaration;
import com.zt.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;

import java.util.List;
import java.util.Map;

public class JavaParserClassInfo extends JavaParserAbstractInfo implements ClassInfo{
    private final String className;
    private final ClassOrInterfaceType superType;
    private final List<ClassOrInterfaceType> interfaceTypes;
    
    JavaParserClassInfo(final String className, final TypeDeclaration td, TypeResolver resolver) {
        super(resolver, td);
        if (td instanceof ClassOrInterfaceDeclaration) { 
            ClassOrInterfaceDeclaration cd= (ClassOrInterfaceDeclaration) td;
            // Note: the superClassName might be null
            List<ClassOrInterfaceType> supers= cd.getExtends();
            // Only exactly one extends entry is kept; a class with none, or an interface extending
            // several, gets null, which getSuperClassName reports as java.lang.Object.
            if(supers.size() == 1){
                this.superType= supers.get(0);
            }else{
                this.superType= null;
            }
            this.interfaceTypes= cd.getImplements();
        }else if (td instanceof EnumDeclaration) {
            EnumDeclaration ed= (EnumDeclaration) td;
            this.superType= null;
            this.interfaceTypes= ed.getImplements();
        }else{
            // Any other TypeDeclaration subtype has neither, so implementsInterface returns false
            // for it.
            this.superType= null;
            this.interfaceTypes= null;
        }
        
        this.className= className;
    }

    public String getClassName() {
        // When className is the declaration's own simple name, the local-scope step returns
        // ClassNodeUpdater.buildFqcn of the declaration; otherwise the usual lookup order applies
        // and may give null.
        return getResolver().resolve(getDeclaration(), this.className);
    }



    
    @Override
    public String toString() {
        // Prints each annotation followed by ';', then ':' and the class name, then ';' and the
        // superclass name; annotation order follows HashMap iteration.
        StringBuilder builder= new StringBuilder();
        
        Map<String, JavaParserAnnotationInfo> annoInfos= getAnnotationInfos();
        for (JavaParserAnnotationInfo info : annoInfos.values()) {
            builder.append(info.toString()).append(";");
        }
        
        builder.append(":").append(this.getClassName());
        
        builder.append(";").append(this.getSuperClassName());
        return builder.toString();
    }
    
    
    @Override
    public String getSuperClassName() {
        if (this.superType == null) {
            return "java.lang.Object";
        }
        return getResolver().resolve(getDeclaration(), this.superType);
    }
    
    
    @Override
    public boolean implementsInterface(String resolvedFullName) {
        TypeResolver res= getResolver();
        Node scope= getDeclaration();
        if (interfaceTypes != null) {
            // Only directly declared interfaces are compared, by exact string equality with the
            // resolved name; an interface that fails to resolve yields null and cannot match.
            for (ClassOrInterfaceType interfaceType : this.interfaceTypes) {
                String resolvedType= res.resolve(scope, interfaceType);
                if (resolvedFullName.equals(resolvedType)) {
                    return true;
                }
            }
        }
        return false;
    }


}
