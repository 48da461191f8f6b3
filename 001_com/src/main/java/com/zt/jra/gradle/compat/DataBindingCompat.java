/*
 * Answers whether data binding is enabled for an Android extension, and locates the data binding
 * task and the output file that a variant's resource merge produces for it.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.MergeResources;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;

public interface DataBindingCompat {
    boolean isDataBindingEnabled(AppExtension android);
    Task getDataBindingTask(Project project, ApplicationVariant v);
    File getDatabindingOutputFile(MergeResources merge, ApplicationVariant v);
}
