package com.zt.jra.gradle.clock;

/**
 * Shifts the start time of the Gradle build.
 */
public interface BuildTimeRewinder {
    /**
     * @param timeMs time in ms to add to the build start time
     */
    void rewindBuildClock(long timeMs);
}
