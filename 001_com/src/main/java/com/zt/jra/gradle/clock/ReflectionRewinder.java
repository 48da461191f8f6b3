/*
 * Adds a time offset to long fields on a list of objects that the supplier provides afresh on
 * every rewind, so each call acts on whatever objects the supplier returns at that moment.
 */
package com.zt.jra.gradle.clock;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * BuildTimeRewinder implementation based on Java
 * Reflection. Applies {@link Rewinders#rewindLongField(Object, Field, long)} on provided fields of provided objects.
 *
 */
class ReflectionRewinder implements BuildTimeRewinder {
    private final Supplier<List<Object>> clockSupplier;
    private final Field[] fields;

    public ReflectionRewinder(Supplier<List<Object>> clock, Field... fields) {
        this.clockSupplier = clock;
        this.fields = fields;
    }

    @Override
    public void rewindBuildClock(long timeMs) {
        List<Object> clocks = clockSupplier.get();
        Set<Object> woundClocks = new HashSet<Object>();
        for (Object clock : clocks) {
            // An object that appears twice in the list is shifted only once, because it is only
            // shifted when add succeeds; otherwise it would move by 2×timeMs.
            if (!woundClocks.add(clock)) continue;
            for (Field f : fields) {
                Rewinders.rewindLongField(clock, f, timeMs);
            }
        }
    }
}
