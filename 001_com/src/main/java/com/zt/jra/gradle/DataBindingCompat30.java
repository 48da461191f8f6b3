/*
 * Reports whether data binding is on and looks up the variant's dataBindingProcessLayouts task,
 * but gives the merge task's output directory as the data binding output instead of reading it
 * from that task.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.MergeResources;
import com.zt.jra.gradle.compat.DataBindingCompat;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.TaskContainer;

/**
 * Implementation of <code>DataBindingCompat</code> that uses the merged resources
 * directory as the data binding output.
 */
public class DataBindingCompat30 implements DataBindingCompat {

    public DataBindingCompat30() {}

    @Override
    public boolean isDataBindingEnabled(AppExtension android) {
        return android.getDataBinding().isEnabled();
    }

    @Override
    public Task getDataBindingTask(Project project, ApplicationVariant variant) {
        TaskContainer taskContainer = project.getTasks();
        String taskName = Variants.taskName("dataBindingProcessLayouts", variant, "");
        // Null when the variant has no task with this name.
        Task dataBindingTask = taskContainer.findByName(taskName);
        return dataBindingTask;
    }

    @Override
    public File getDatabindingOutputFile(MergeResources mergeTask, ApplicationVariant variant) {
        // The variant argument is not used; the result depends only on mergeTask.
        return mergeTask.getOutputDir();
    }
}
