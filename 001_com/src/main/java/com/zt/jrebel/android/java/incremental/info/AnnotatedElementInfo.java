/*
 * Common contract for parsed elements that carry annotations: matcher-based presence checks and
 * lookup by resolved annotation name, which may give null.
 */
package com.zt.jrebel.android.java.incremental.info;

import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;

public interface AnnotatedElementInfo {
    
    String NON_OBJECT= "void";
    
    boolean hasAnnotation(AnnotationMatcher matcher);
    
    /**@param resolvedAnnoFullname 
     * @return <p>Maybe null.</p>*/
    AnnotationInfo getAnnotation(final String resolvedAnnoFullname);
    
    @Override
    String toString();
}
