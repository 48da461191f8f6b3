package com.zt.jrebel.android.java.incremental.ast;

import com.zt.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zt.shaded.com.github.javaparser.ast.body.EmptyTypeDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.ModifierSet;
import com.zt.shaded.com.github.javaparser.ast.body.TypeDeclaration;

/**
 * Helpers over parsed compilation units.
 */
public class AstUtils {

    /**
     * The binary name ("pkg.Name") of the unit's public top-level type, else of its first one; null
     * when the unit declares no type (package-info). Stray ";" declarations are skipped.
     */
    public static String getTopLevelClassName(CompilationUnit cu) {
        TypeDeclaration primary = null;
        // getTypes() is null when the unit declares no types.
        if (cu.getTypes() != null) {
            for (TypeDeclaration type : cu.getTypes()) {
                if (type instanceof EmptyTypeDeclaration) {
                    continue;
                }
                // The first type is kept until a public type appears, which replaces it.
                if (primary == null || ModifierSet.isPublic(type.getModifiers())) {
                    primary = type;
                }
                // With "class A {} public class B {}", B is returned.
                if (ModifierSet.isPublic(type.getModifiers())) {
                    break;
                }
            }
        }
        if (primary == null) {
            return null;
        }
        // In the default package, the simple name is returned.
        if (cu.getPackage() == null) {
            return primary.getName();
        }
        return cu.getPackage().getPackageName() + "." + primary.getName();
    }
}
