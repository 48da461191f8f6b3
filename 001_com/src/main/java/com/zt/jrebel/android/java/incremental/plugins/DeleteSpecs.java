/*
 * Factory methods for DeleteSpec. One matches generated sibling files of a class by suffix, and
 * the others name one class by package and simple name.
 */
package com.zt.jrebel.android.java.incremental.plugins;

public class DeleteSpecs  {

    public static DeleteSpec siblings(final String className, final String... validSuffixes) {
        return new SiblingDeleteSpec(className) {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                for (String validSuffix : validSuffixes) {
                    // Only the first suffix found anywhere in the file name is tested. With suffix
                    // _X and simple name Foo, Foo_X.java matches case-insensitively, while
                    // Bar_X.java fails without trying later suffixes.
                    if(fileName.contains(validSuffix)) {
                        return fileName.equalsIgnoreCase(simpleName + validSuffix + ".java");
                    }
                }
                return false;
            }
        };
    }
    /**
     * Delete a specific class given by its fully qualified name.
     */
    public static DeleteSpec specific(String fQCN) {
        int lastDotIndex = fQCN.lastIndexOf('.');
        // A name without a dot is treated as a class in an empty package. Otherwise a.b.C splits
        // into a.b and C.
        if(lastDotIndex == -1) {
            return new SimpleClassDeleteSpec("", fQCN);
        }
        return new SimpleClassDeleteSpec(fQCN.substring(0, lastDotIndex), fQCN.substring(lastDotIndex + 1));
    }

    /**
     * Delete a specific class of the given package.
     */
    public static DeleteSpec specific(String packageName, String className) {
        return new SimpleClassDeleteSpec(packageName, className);
    }

}
