package com.zt.jrebel.android.java;

import java.util.EnumSet;
import java.util.Set;

public enum AnnotationProcessorSupportLevel {
    /** There is stable,understood support for this processor. */
    SUPPORTED,

    /** Partial support for this processor is possible,but it may not work as expected. */
    UNSUPPORTED,

    /** Experimental support for this processor,it may be fragile or incur performance penalty. */
    EXPERIMENTAL,

    /** This processor might use APIs that are subjects of internal changes,breaking incremental processing. */
    DRAFT;

    /**
     * Returns the levels a processor may have and still be used; SUPPORTED is always in the set.
     * The draft flag wins over experimental, so draft=true yields all but UNSUPPORTED whatever
     * experimental is.
     */
    public static Set<AnnotationProcessorSupportLevel> getSupportedSet(boolean draft,boolean experimental) {
        if(draft) {
            return EnumSet.of(SUPPORTED,EXPERIMENTAL,DRAFT);
        }
        if(experimental) {
            return EnumSet.of(SUPPORTED,EXPERIMENTAL);
        } else {
            return EnumSet.of(SUPPORTED);
        }
    }
}
