/*
 * Constructor info that resolves each parameter's declared type lazily and once, into cached
 * Parameter entries carrying their annotations, and exposes the resolved type names. Annotations
 * on the constructor itself come from the base class.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.Infos;
import com.zt.jrebel.android.java.incremental.info.Parameter;
import com.zt.shaded.com.github.javaparser.ast.body.ConstructorDeclaration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JavaParserConstructorInfo extends JavaParserAbstractInfo implements ConstructorInfo {
    private final ConstructorDeclaration cd;
    
    private List<Parameter> resolvedParams;

    JavaParserConstructorInfo(TypeResolver resolver, ConstructorDeclaration cd) {
        super(resolver, cd);
        this.cd = cd;
        
    }

    @Override
    public Collection<String> getResolvedParamTypes() {
        
        // A new list is built on each call from the cached parameters; primitives were already
        // dropped when the cache was filled.
        Collection<String> result= new ArrayList<>();
        for (Parameter param : getParameters()) {
            if(!Infos.isPrimitiveOrVoid(param.getType())){
                result.add(param.getType());
            }
        }
        return result;
    }
    
    
    private Collection<Parameter> getParameters() {
        // Filled on first call only.
        if(this.resolvedParams==null){
            this.resolvedParams= new ArrayList<Parameter>();
            
            for (com.zt.shaded.com.github.javaparser.ast.body.Parameter param : this.cd.getParameters()) {
                String resolved= getResolver().resolve(this.cd, param.getType());
                // Primitive, void and unresolvable parameters are dropped entirely, so the cache
                // can be shorter than the declared list. E.g. (boolean ok, List<View> l, String[]
                // s) keeps l as java.util.List when List is imported, and s as java.lang.String.
                if (resolved!= null &&!Infos.isPrimitiveOrVoid(resolved)) {
                    
                    // Parameter annotations go through the same resolution and Override/Deprecated
                    // filter, with the constructor as scope.
                    this.resolvedParams.add(new Parameter(param.getName(), resolved, parseAnnotationInfos(param.getAnnotations())));
                }
            }
        }
        
        
        
        return this.resolvedParams;
    }
    
    
    
    @Override
    public String toString() {
        StringBuilder builder= new StringBuilder();
        // The signature text comes first, then each annotation's text is appended with no
        // separator.
        builder.append(this.cd.getDeclarationAsString());
        
        for (JavaParserAnnotationInfo info : getAnnotationInfos().values()) {
            builder.append(info.toString());
        }
        return builder.toString();
    }
}
