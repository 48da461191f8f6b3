/*
 * Field element contract exposing the field's declared type as a resolved name.
 */
package com.zt.jrebel.android.java.incremental.info;

public interface FieldInfo extends AnnotatedElementInfo{
    /**
     * 当类型为模版(Map<xx,xxx>)时,只返回模版类型的fullname(java.util.Map)<br/>
     * 当类型为泛型(List<T>)时,只返回实际类型的fullname(List)
     */
    String getFieldType();
}
