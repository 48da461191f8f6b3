/*
 * Describes one parsed method declaration. Parameters are resolved lazily through the TypeResolver
 * and cached, and the return type is wrapped once at construction. getResolvedParamTypes and
 * hasAnnotatedParameter both build on getParameters, so they see only the parameters it keeps.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.Infos;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.info.Parameter;
import com.zt.jrebel.android.java.incremental.info.TypeInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.shaded.com.github.javaparser.ast.body.MethodDeclaration;

import java.util.ArrayList;
import java.util.List;

public class JavaParserMethodInfo extends JavaParserAbstractInfo implements MethodInfo {

    private final MethodDeclaration md;
    /**
     * Null until the first getParameters call, then filled once and reused.
     */
    private List<com.zt.jrebel.android.java.incremental.info.Parameter> resolvedParams;
    private final TypeInfo returnType;

    JavaParserMethodInfo(TypeResolver resolver, MethodDeclaration md) {
        super(resolver, md);
        this.md = md;
        // Built eagerly, so getReturnType returns this same instance on every call.
        this.returnType = new JavaParserTypeInfo(md.getType(), resolver);
    }

    @Override
    public List<String> getResolvedParamTypes() {
        // Types come out in declaration order, and getParameters has already dropped primitive and
        // unresolved types.
        List<String> l = new ArrayList<String>();

        for (Parameter p : getParameters()) {
            if (!Infos.isPrimitiveOrVoid(p.getType())) {
                l.add(p.getType());
            }
        }

        return l;
    }

    @Override
    public boolean hasAnnotatedParameter(AnnotationMatcher matcher) {
        // Only kept parameters are checked, so an annotation on a primitive or unresolvable
        // parameter never makes this true.
        for (Parameter parameter : getParameters()) {
            for (String name : parameter.getAnnotationInfos().keySet()) {
                if(matcher.matches(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<Parameter> getParameters() {
        if(resolvedParams == null) {
            resolvedParams = new ArrayList<Parameter>();
            for (com.zt.shaded.com.github.javaparser.ast.body.Parameter p : md.getParameters()) {
                String type = getResolver().resolve(md, p.getType());
                // A parameter is dropped when its type resolves to null or to a primitive. For
                // example, (int a, Foo b) with Foo resolvable yields a single Parameter named b.
                if (type != null && !Infos.isPrimitiveOrVoid(type)) {
                    resolvedParams.add(new com.zt.jrebel.android.java.incremental.info.Parameter(p.getName(), type, parseAnnotationInfos(p.getAnnotations())));
                }
            }
        }
        return resolvedParams;
    }

    @Override
    public String getMethodName() {
        return md.getName();
    }

    @Override
    public boolean isStatic() {
        // 8 is the static modifier bit
        return (md.getModifiers() & 8) != 0;
    }

    @Override
    public TypeInfo getReturnType() {
        return returnType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The declaration text is followed directly by each annotation's string with no separator,
        // and AnnotationMetaData stores methods by this string.
        builder.append(md.getDeclarationAsString());
        for (JavaParserAnnotationInfo aii : getAnnotationInfos().values()) {
            builder.append(aii.toString());
        }
        return builder.toString();
    }
}
