/*
 * Holds a private copy of a set of files, made at construction; the getter returns that copy
 * itself, not another one.
 */
package com.zt.jrebel.android.java.incremental;

import java.io.File;
import java.util.HashSet;

public class PostCompileJob {

    private HashSet<File> procSources;

    public PostCompileJob(HashSet<File> procSources) {
        this.procSources = new HashSet<>(procSources);
    }

    public HashSet<File> getProcSources() {
        return procSources;
    }

}
