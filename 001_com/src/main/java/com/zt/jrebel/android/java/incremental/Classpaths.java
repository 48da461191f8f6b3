/*
 * Reorders a new classpath into the previous one's order when both have the same size and hold the
 * same files, differing only in order. For example, new [b, a] with previous [a, b] becomes [a,
 * b]. With no previous classpath, or with any difference in size or content, the list is left
 * unchanged.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Classpaths {
    static void normalize(List<File> mutableClasspath, @Nullable List<File> previousCp) {
        if (previousCp == null) {
            return;
        }
        if (mutableClasspath.equals(previousCp)) {
            return;
        }
        if (mutableClasspath.size() != previousCp.size()) {
            return;
        }
        Set<File> newCP = new HashSet<>(mutableClasspath);
        Set<File> oldCP = new HashSet<>(previousCp);
        if (!newCP.equals(oldCP)) {
            return;
        }
        for (int i = 0; i < mutableClasspath.size(); i++) {
            mutableClasspath.set(i, previousCp.get(i));
        }
    }
}
