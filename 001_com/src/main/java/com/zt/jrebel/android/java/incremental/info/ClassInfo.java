package com.zt.jrebel.android.java.incremental.info;

public interface ClassInfo extends AnnotatedElementInfo{
    
    /**
     * <p>
     * eg: 
     * <ul>
     *  <li>if <code>'HashMap'</code> is imported in test.java, then calling <code>getSuperClassName()</code> scoped in test.java will return 'java.util.HashMap'</li>
     * </ul>
     * </p>
     * @return resolved super-class full name
     */
    String getSuperClassName();


    /**
     * check whether implements a specified interface.
     * @param resolvedName the resolved name(prefer fullname) of a 'Class' or 'Interface'
     */
    boolean implementsInterface(String resolvedName);
}
