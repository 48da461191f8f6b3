package com.zt.jrebel.android.java.incremental.info;

import java.util.List;

public interface AnnotationInfo {
    
    /**
     * key(somehow also named member-name) of this annotationinfo<br/>
     * <p>eg: the value of key <code>SIMPLE_VALUE</code> of Annotation: <code>@Pager("anchoring-textview")</code> 
     * is <code>"anchoring-textview"</code></p>
     */
    String SIMPLE_VALUE= "__SIMPLE_VALUE";
    
    /**
     * <p>eg:
     * <ul>
     *  <li>for annotation of expression <code>@Intent(activity= something)</code>:&nbsp;member-value-pairs is <code>[activity -> something]</code>.</li>
     *  <li>for annotation of expression <code>@interface A(String[] value())</code> used as<code>@A({name1, name2, name3})</code>  &nbsp;:&nbsp;member-value-pairs is <code>[value -> {name1, name2, name3}]</code>.</li>
     *  <li>for annotation of expression <code>@interface A(String value())</code> used as <code>@A(name)</code>  &nbsp;:&nbsp;member-value-pairs is <code>[value -> name]</code>.</li>
     * </ul></p>
     * @return never null
     */
    List<? extends AnnotationValue> getAnnotationValues(final String valueName);
    
    
    /**
     * Annotations nested directly inside this annotation's members; may be empty.
     */
    List<AnnotationInfo> getNestedAnnotations();
}
