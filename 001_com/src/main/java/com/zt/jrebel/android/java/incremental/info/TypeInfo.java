package com.zt.jrebel.android.java.incremental.info;

/**
 * Describes a type as written, including type arguments.
 */
public interface TypeInfo {
    
    /**
     * @return <p>non null.</p>
     * <p>eg: 
     * <ul>
     *  <li>for javaparser-return-type <code>List&lt;Object&gt;</code>, the type is <code>"List&lt;Object&gt;"</code></li>
     *  <li>for javaparser-return-type <code>folk.A</code>, the type is <code>"folk.A"</code></li>
     * </ul>
     * </p>
     */
    String getRawType();
    
    /**
     * @return typeArguments, maybe empty, never null.
     * <p>eg: 
     * <ul>
     *  <li>for javaparser-return-type <code>folk.A</code>, the typeArguments is <code>{}</code></li>
     *  <li>for javaparser-return-type <code>double</code>, the typeArguments is <code>{}</code></li>
     *  <li>for javaparser-return-type <code>List&lt;Object&gt;</code>, the typeArguments is <code>{Object(java.lang.Object)}</code></li>
     *  <li>for javaparser-return-type <code>Map&lt;String, String&gt;</code>, the typeArguments is <code>{String(java.lang.String), String(java.lang.String)}</code></li>
     * </ul>
     * </p>
     */
    TypeInfo[] getTypeArguments();
    
    /**
     * @return true for primitive & void-type
     */
    boolean isPrimiteOrVoid();

}
