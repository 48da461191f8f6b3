/*
 * Finds a variant's dataBindingProcessLayouts task by name and reads the layout output folder from
 * it; whether data binding is on comes from the extension's dataBinding setting.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.tasks.databinding.DataBindingProcessLayoutsTask;
import com.android.build.gradle.tasks.MergeResources;
import com.zt.jra.gradle.compat.DataBindingCompat;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.TaskContainer;

/**
 * Implementation of <code>DataBindingCompat</code> that takes the output from the
 * dataBindingProcessLayouts task.
 */
public class DataBindingCompat20 implements DataBindingCompat {

    public DataBindingCompat20() {}

    @Override
    public boolean isDataBindingEnabled(AppExtension android) {
        return android.getDataBinding().isEnabled();
    }

    @Override
    public Task getDataBindingTask(Project project, ApplicationVariant variant) {
        TaskContainer taskContainer = project.getTasks();
        String taskName = Variants.taskName("dataBindingProcessLayouts", variant, "");
        // findByName returns null when the variant has no such task, so callers get null rather
        // than an exception.
        Task dataBindingTask = taskContainer.findByName(taskName);
        return dataBindingTask;
    }

    @Override
    public File getDatabindingOutputFile(MergeResources mergeTask, ApplicationVariant variant) {
        Task task = getDataBindingTask(mergeTask.getProject(), variant);
        // Expects the looked-up task to be a DataBindingProcessLayoutsTask; a task of another type
        // throws ClassCastException here.
        DataBindingProcessLayoutsTask dataBindingTask = (DataBindingProcessLayoutsTask) task;
        File output = dataBindingTask.getLayoutOutputFolder();
        return output;
    }
}
