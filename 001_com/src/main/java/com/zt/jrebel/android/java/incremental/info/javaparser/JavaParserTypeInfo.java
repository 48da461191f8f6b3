/*
 * Wraps a parser type node as a TypeInfo, resolving its name lazily through the TypeResolver. It
 * builds a tree of nested TypeInfos for the generic arguments, and toString walks that tree to
 * print the full generic form.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.Infos;
import com.zt.jrebel.android.java.incremental.info.TypeInfo;
import com.zt.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.zt.shaded.com.github.javaparser.ast.type.ReferenceType;
import com.zt.shaded.com.github.javaparser.ast.type.Type;

import java.util.List;

class JavaParserTypeInfo implements TypeInfo {

        private final Type type;
        private final TypeResolver resolver;
        private final TypeInfo[] typeArgs;
        /**
         * Caches the resolved name, but a null result is not cached, so an unresolved type is
         * resolved again on each call.
         */
        private transient String resolvedType = null;

        JavaParserTypeInfo(Type type, final TypeResolver resolver) {
            // Unwraps every ReferenceType layer so the stored node is the inner type, and both
            // type arguments and resolution work on that node.
            while (type instanceof ReferenceType) {
                type = ((ReferenceType) type).getType();
            }
            this.type = type;
            this.resolver = resolver;

            if (type instanceof ClassOrInterfaceType) {
                List<Type> origTypeArgs = ((ClassOrInterfaceType) type).getTypeArgs();
                // Each argument becomes its own JavaParserTypeInfo sharing the same resolver. Any
                // type that is not a ClassOrInterfaceType gets an empty array, never null.
                typeArgs = new TypeInfo[origTypeArgs.size()];

                for (int i = 0; i < typeArgs.length; i++) {
                    typeArgs[i] = new JavaParserTypeInfo(origTypeArgs.get(i), resolver);
                }

            } else {
                typeArgs = new TypeInfo[0];
            }
        }

        @Override
        public String getRawType() {
            if (resolvedType != null) {
                return resolvedType;
            }

            return resolvedType = resolver.resolve(type, type);
        }

        @Override
        public boolean isPrimiteOrVoid() {
            return Infos.isPrimitiveOrVoid(getRawType());
        }

        @Override
        public TypeInfo[] getTypeArguments() {
            return typeArgs;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(getRawType());
            // Example: a raw name a.Map with arguments resolving to a.K and a.V prints a.Map<a.K,
            // a.V>. An unresolved name is appended as null.
            if (typeArgs.length > 0) {
                sb.append("<");
                for (int i = 0; i < typeArgs.length; i++) {
                    sb.append(typeArgs[i].toString());
                    if (i < (typeArgs.length - 1)) {
                        sb.append(", ");
                    }
                }
                sb.append(">");
            }
            return sb.toString();
        }
    }
