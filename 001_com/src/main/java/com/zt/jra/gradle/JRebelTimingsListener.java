/*
 * Records Timing entries for a Gradle build: one for each executed task, plus Configuration and
 * Total spans, all appended to one list that getTimings hands out. The constructor fixes a start
 * time. beforeExecute starts a StopWatch under the task's path and afterExecute removes and stops
 * it, so the two must run for the same path in that order. onConfigDone and tasksFinished each add
 * a span from that start to now every time they are called.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.jra.gradle.dagger.BuildScope;
import com.zt.shaded.org.apache.commons.lang3.time.StopWatch;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.gradle.BuildListener;
import org.gradle.BuildResult;
import org.gradle.api.Task;
import org.gradle.api.execution.TaskExecutionListener;
import org.gradle.api.initialization.Settings;
import org.gradle.api.invocation.Gradle;
import org.gradle.api.tasks.TaskState;
import org.gradle.util.Clock;

@BuildScope
public class JRebelTimingsListener implements TaskExecutionListener, BuildListener {
    static final Logger log = LoggerFactory.getLogger(JRebelTimingsListener.class);

    /**
     * Simple class names whose timings get report set to true; tasks of other types are still
     * recorded, with report false.
     */
    private static final Set<String> TRACKED_CLASS_NAMES = new HashSet<>(Arrays.asList(
            "ProcessAndroidResources",
            "MergeResources",
            "AndroidJavaCompile",
            "JavaCompile",
            "KaptTask",
            "KotlinCompile"
    ));

    /**
     * Milliseconds on the System.nanoTime scale; the Configuration and Total spans both start
     * here, so Total includes configuration.
     */
    private final long totalStartTime;
    /**
     * Running watches keyed by task path, held from beforeExecute until afterExecute removes them.
     */
    private final Map<String, StopWatch> taskClocks = new HashMap<>();
    private final List<Timing> timings = new ArrayList<>();

    /**
     * Shifts the nanoTime-based now back by the wall-clock time since the build clock started: a
     * clock that started 5000 ms ago, with nanoTime at 1,000,000 ms, gives 995,000.
     */
    @Inject
    public JRebelTimingsListener(@Nullable Clock buildClock) {
        long tmp;
        try {
            // The Clock class may be missing at runtime
            long timeSoFar = System.currentTimeMillis() - buildClock.getStartTime();
            // A null buildClock throws NullPointerException here, which falls back below.
            tmp = TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - timeSoFar;
        } catch (NoClassDefFoundError | NullPointerException ncdfe) {
            // Fall back to the current time when the build clock is unavailable
            tmp = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        }
        this.totalStartTime = tmp;
    }

    @Override
    public void buildStarted(Gradle gradle) {
    }

    @Override
    public void settingsEvaluated(Settings settings) {
    }

    @Override
    public void projectsLoaded(Gradle gradle) {
    }

    @Override
    public void projectsEvaluated(Gradle gradle) {
    }

    @Override
    public void buildFinished(BuildResult buildResult) {
        // Nothing to do
    }

    public void tasksFinished() {
        // Every call appends another Total entry, with no project or name.
        addTiming("Total", totalStartTime, TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), null, null, true);
    }

    /**
     * Hands out the list itself, so later additions show through to the caller.
     */
    public List<Timing> getTimings() {
        return timings;
    }


    @Override
    public void beforeExecute(Task task) {
        log.debug("Before task {}", task.getPath());
        StopWatch taskClock = new StopWatch();
        taskClock.start();
        // A second start for the same path replaces the earlier watch.
        taskClocks.put(task.getPath(), taskClock);
    }

    @Override
    public void afterExecute(Task task, TaskState state) {
        log.debug("After task {}", task.getPath());
        String className = task.getClass().getSimpleName();
        // Gradle generates task subclasses with this suffix; JavaCompile_Decorated becomes
        // JavaCompile, which is in the tracked set.
        if (className.endsWith("_Decorated")) {
            className = className.substring(0, className.length() - "_Decorated".length());
        }
        // Removing the watch times each start only once; a finish with no recorded start adds
        // nothing.
        StopWatch clock = taskClocks.remove(task.getPath());
        if (clock != null) {
            clock.stop();
            // The finish is this start plus the watch's elapsed milliseconds.
            long startTime = clock.getStartTime();
            addTiming(
                    className,
                    startTime,
                    startTime + clock.getTime(),
                    task.getProject().getPath(),
                    task.getName(),
                    TRACKED_CLASS_NAMES.contains(className)
            );
        } else {
            log.debug("Unknown task {} finished", task.getPath());
        }
    }


    public void onConfigDone() {
        addTiming("Configuration", totalStartTime, TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), null, null, true);
    }


    private Timing addTiming(String type, long startTime, long finishTime, String project, String name, boolean report) {
        Timing timing = Timing.builder()
                .type(type)
                .start(startTime)
                .finish(finishTime)
                .report(report)
                .project(project)
                .name(name)
                .build();
        timings.add(timing);
        return timing;
    }
}
