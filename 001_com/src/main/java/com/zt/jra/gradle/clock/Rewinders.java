/*
 * Builds a BuildTimeRewinder that shifts the build start time by reflection. getRewinderFor takes
 * the start fields found by getClockFields and wraps them in a ReflectionRewinder over the given
 * clock and the BuildRequestMetaData clock. When a BuildStartedTime class can be loaded, it also
 * joins a rewinder for that class's startTime field through composite. RuntimeExceptions raised
 * while setting this up are passed to the error handler and then rethrown.
 */
package com.zt.jra.gradle.clock;

import com.zt.jra.gradle.ErrorHandler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.gradle.api.Project;
import org.gradle.api.internal.GradleInternal;
import org.gradle.initialization.BuildRequestMetaData;
import org.gradle.internal.service.ServiceRegistry;
import org.gradle.util.Clock;

public class Rewinders {
    /**
     * Returns a BuildTimeRewinder based on Java reflection
     * that manipulates the start fields of Clock instances
     * reachable from the provided Project
     */
    public static BuildTimeRewinder getRewinderFor(final Project project, final Clock buildClock, final ErrorHandler errorHandler){

        // With no clock, a no-op rewinder is returned and no services or fields are looked up.
        if(buildClock == null) {
            // No build clock; just return a dummy.
            return new BuildTimeRewinder() {
                @Override
                public void rewindBuildClock(long timeMs) {
                }
            };
        }

        final ServiceRegistry registry = ((GradleInternal)project.getGradle()).getServices();
        // The metadata service and its clock are resolved each time the rewinder runs, not when it
        // is created.
        Supplier<List<Object>> clocks = () -> {
            BuildRequestMetaData buildRequestMetaData = registry.get(BuildRequestMetaData.class);
            return Arrays.asList(buildClock, buildRequestMetaData.getBuildTimeClock());
        };
        try {
            Field[] clockFields = getClockFields();
            ReflectionRewinder reflectionRewinder = new ReflectionRewinder(clocks, clockFields);
            try {
                // The class is loaded by name, so a ClassNotFoundException falls through to the
                // clock-only rewinder below.
                Class<?> buildStartedTimeCls = Class.forName("org.gradle.internal.buildevents.BuildStartedTime");
                Object obj = registry.get(buildStartedTimeCls);
                try {
                    Field f = buildStartedTimeCls.getDeclaredField("startTime");
                    f.setAccessible(true);
                    ReflectionRewinder buildStartedTimeRewinder = new ReflectionRewinder(() -> Arrays.asList(obj), f);
                    return composite(reflectionRewinder, buildStartedTimeRewinder);
                } catch (NoSuchFieldException e) {
                    // A missing startTime field becomes a RuntimeException, which the outer catch
                    // reports and rethrows.
                    throw new RuntimeException(e);
                }
            } catch (ClassNotFoundException e) {
                // BuildStartedTime is not available; proceed with reflection rewinder.
                return reflectionRewinder;
            }

        } catch (RuntimeException rte){
            // Only unchecked failures arrive here, such as the IllegalStateException from
            // getClockFields.
            errorHandler.reportFailure(rte);
            throw rte;
        }
    }

    /**
     * Rewinders run in argument order with the same offset; an exception from one stops the ones
     * after it.
     */
    private static BuildTimeRewinder composite(final BuildTimeRewinder... rewinders) {
        return timeMs -> {
            for(BuildTimeRewinder rewinder : rewinders){
                rewinder.rewindBuildClock(timeMs);
            }
        };
    }
    /**
     * Tries three field layouts in turn: "start", then "startTime" on org.gradle.util.Clock, then
     * both "startTime" and "startInstant" on org.gradle.internal.time.Clock. If none exists it
     * throws IllegalStateException.
     */
    private static Field[] getClockFields(){
        try {
            Field f = Clock.class.getDeclaredField("start");
            f.setAccessible(true);
            return new Field[]{f};
        } catch (NoSuchFieldException e) {
            try {
                Field f = Clock.class.getDeclaredField("startTime");
                f.setAccessible(true);
                return new Field[]{f};
            } catch (NoSuchFieldException nsfe5) {
                try {
                    Field startTime = org.gradle.internal.time.Clock.class.getDeclaredField("startTime");
                    Field startInstant = org.gradle.internal.time.Clock.class.getDeclaredField("startInstant");
                    startTime.setAccessible(true);
                    startInstant.setAccessible(true);
                    return new Field[] {startTime, startInstant};
                } catch (NoSuchFieldException e4) {
                    throw new IllegalStateException("Don't know how to introspect Gradle build time", nsfe5);
                }
            }
        }
    }

    /**
     * Manipulates long field {@code f} of object {@code obj} by adding {@code timeMs} to its value
     */
    static void rewindLongField(Object obj, Field f, long timeMs) {
        try {
            // The cast unboxes the value that Field.get returns, so the field must hold a long.
            // For example, 1000 plus a timeMs of 250 gives 1250, and a negative timeMs moves the
            // time earlier.
            long origValue = (long) f.get(obj);
            f.set(obj, origValue + timeMs);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
