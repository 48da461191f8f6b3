/*
 * Shared static helpers for the info types; the check below matches exact keyword strings for the
 * eight Java primitives plus void.
 */
package com.zt.jrebel.android.java.incremental.info;

/**
 * 通用方法的集合.
 */
public class Infos {

    /**
     * check whether a (resolved)type is a primitive-type.
     */
    public static boolean isPrimitiveOrVoid(String resolvedType) {

        // Comparison is exact and case-sensitive, so a boxed or qualified name such as
        // java.lang.Integer gives false, and so does null.
        return ("void".equals(resolvedType)) || ("int".equals(resolvedType)) || ("char".equals(resolvedType)) || ("byte".equals(resolvedType)) || ("float".equals(resolvedType))
                || ("boolean".equals(resolvedType)) || ("double".equals(resolvedType)) || ("long".equals(resolvedType)) || ("short".equals(resolvedType));
    }
}
