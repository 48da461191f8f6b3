package com.zt.jrebel.android.java.incremental.info;

public interface AnnotationValue {
    /**
     * Null if this annotationValue is not class literals expression.
     * <p>eg:
     * <ul>
     *  <li>for annotation-value <code>Foo.class</code> with scope Annotation <code>@Annotation(Foo.class)</code> , resolved java-type name is Foo.</li>
     *  <li>for annotation-value <code>String</code> with scope Annotation <code>@Annotation(value=String)</code> , String is a field-declared-type/fieldName that is not a class-literals, so resovled-type-name is null.</li>
     * </ul></p>
     */
    String getResolvedClassType();
    
    
    /**
     * <p>
     * eg:
     * <ul>
     * <li>for annotation <code>@Router(path = "/main/portal")</code>, the raw value is <code>"/main/portal"</code>.</li>
     * </ul>
     * </p>
     */
    String getRawValue();
}
