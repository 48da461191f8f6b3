package com.zt.jrebel.android.java;

public class ClassNames {
    /**
     * For example "com|google.auto.Foo" becomes "com.google.auto.Foo" and "#dagger|internal.X"
     * becomes "dagger.internal.X".
     */
    public static String shadeGuard(String className) {
        // '|' stands for '.', and '#' markers are dropped
        return className
                .replace('|','.')
                .replace("#","");
    }
}
