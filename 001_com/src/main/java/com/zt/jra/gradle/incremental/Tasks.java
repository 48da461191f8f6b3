/*
 * Helpers for Gradle tasks. One lists a task's dependencies; the other builds a copy of its action
 * list in which the main action, recognised by the class name of Gradle's internal action wrapper,
 * is replaced.
 */
package com.zt.jra.gradle.incremental;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.gradle.api.Action;
import org.gradle.api.Task;

public class Tasks {

  static final Logger log = LoggerFactory.getLogger(Tasks.class);

  /**
   * Fully qualified class names that the wrapper action running a task's annotated method may
   * have. Matching is by exact name only.
   */
  private static final Set<String> TASKFACTORY_ACTION_NAMES = new HashSet<>(Arrays.asList(
          "org.gradle.api.internal.project.taskfactory.AnnotationProcessingTaskFactory$IncrementalTaskAction",
          "org.gradle.api.internal.project.taskfactory.DefaultTaskClassInfoStore$IncrementalTaskAction",
          "org.gradle.api.internal.project.taskfactory.IncrementalTaskAction"
  ));

  public static Set<? extends Task> allDeps(Task task) {
    return task.getTaskDependencies().getDependencies(task);
  }

  /**
   * Returns a new list and leaves the task's own actions untouched, so the caller must install it.
   * Order is preserved, and every matching action is replaced, so two matches would yield
   * `newAction` twice.
   */
  public static List<Action<? super Task>> swapMainAction(Task task, Action<? super Task> newAction) {
    List<Action<? super Task>> newActions = new ArrayList<>();

    boolean taskActionFound = false;
    final Iterable<Action<? super Task>> origActions = task.getActions();
    for (Action<? super Task> origAction : origActions) {
      String name = origAction.getClass().getName();
      if (TASKFACTORY_ACTION_NAMES.contains(name)) {
        /* found it!!! matched */
        newActions.add(newAction);
        taskActionFound = true;
      } else {
          /* unrelated action, do not touch it */
          newActions.add(origAction);
      }
    }

    // With no match, the classes found are logged at debug level and the call fails rather than
    // returning an unchanged list.
    if (!taskActionFound) {
      List<String> classnames = task.getActions().stream().map(it -> it.getClass().getName()).collect(Collectors.toList());
      log.debug("Didn't find right task action out of tasks: {}", classnames);
      throw new IllegalStateException("No matching action found for task " + task.getPath() + " with type " + task.getClass().getName());
    }

    return newActions;
  }



}
