package com.zt.jrebel.android.java.incremental.info;

import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;

import java.util.List;

public interface MethodInfo extends AnnotatedElementInfo {
    
    
    /**
     * `true` if the method is staitc
     */
    boolean isStatic();
    
    /**
     * The return-type of the method: fullname or primitive.<br/>
     */
    TypeInfo getReturnType();
    
    /**
     * reutrn if the method has a parameter as this specified Annotation.
     */
    boolean hasAnnotatedParameter(AnnotationMatcher matcher);
    /**
     * resolve of types contained in this method's parameters.
     * @return <em>fullname-of-all-the-types</em> contained in this`method's parameters. The returned collection could contains primitive or void-typed parameter.
     */
    List<String> getResolvedParamTypes();
    
    /**
     * Parameters with names, resolved types and annotations, in declaration order.
     */
    List<Parameter> getParameters();
    
    /**
     * @return <code>"someMethod"</code> of <code>"public Object someMethod(){}"</code>
     */
    String getMethodName();
}
