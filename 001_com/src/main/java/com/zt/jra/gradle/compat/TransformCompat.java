/*
 * Connects to the Android transform pipeline for a project. It reads a variant's classpath and
 * reloadable resource paths, registers a transform, and can switch off the variant's default dex
 * step. Callers can register a callback that fires when a transform task is registered.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;

import java.nio.file.Path;
import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.Task;

public interface TransformCompat {
    List<ClasspathEntry> getClasspath(Project project, ApplicationVariant variant);

    List<Path> getReloadableResourcePath(Project project, ApplicationVariant variant);

    void registerTransform(Project project, AppExtension android);

    void addTransformRegisteredCallback(Project project, AppExtension android, TransformTaskRegisteredCallback callback);

    /**
    * Disables the default dex generation of the variant.
    * */
    void disableDex(Project project, ApplicationVariant variant);

    /**
     * Receives each registered transform task together with the application variant it belongs to.
     */
    public interface TransformTaskRegisteredCallback {
        void onTaskRegistered(Task task, ApplicationVariant applicationVariant);
    }
}
