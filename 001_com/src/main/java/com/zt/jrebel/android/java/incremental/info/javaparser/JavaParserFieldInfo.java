/*
 * Describes one parsed field declaration. Its type is resolved on demand through the shared
 * TypeResolver, and its annotations come from the base class.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.Infos;
import com.zt.shaded.com.github.javaparser.ast.body.FieldDeclaration;

public class JavaParserFieldInfo extends JavaParserAbstractInfo implements FieldInfo {

    private final FieldDeclaration fd;

    JavaParserFieldInfo(FieldDeclaration fd, TypeResolver resolver) {
        super(resolver, fd);
        this.fd = fd;
    }

    @Override
    public String getFieldType() {
        String fieldType = getResolver().resolve(fd, fd.getType());

        // An unresolved type (null) and any primitive type both come back as "void", so callers
        // cannot tell these two cases apart.
        if(fieldType == null || Infos.isPrimitiveOrVoid(fieldType)) {
            fieldType = "void";
        }

        return fieldType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString()).append(":");
        // This uses the raw resolution, not getFieldType, so the type part shows what the resolver
        // returned, or "Unresolved" when it returned null. The form is <base
        // string>:<type>:<annotation>;... and AnnotationMetaData compares elements by this string.
        String fieldType = getResolver().resolve(fd, fd.getType());
        builder.append(fieldType != null ? fieldType : "Unresolved").append(":");
        for (JavaParserAnnotationInfo aii : getAnnotationInfos().values()) {
            builder.append(aii.toString()).append(";");
        }
        return builder.toString();
    }
}
