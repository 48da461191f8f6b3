/*
 * Holds the result of a compilation as an AutoValue: an optional reason for disabling, plus lists
 * of processors and unknown processors. builder() presets both lists to empty, so a result can be
 * built after setting only disableReason, or nothing at all. An unset disableReason reads back as
 * an empty Optional.
 */
package com.zt.jrebel.android.java.incremental;

import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A class that consolidates the results of the compilation process.
 *
 */
@AutoValue
public abstract class CompilerResult {
    public abstract Optional<String> disableReason();

    public abstract List<String> processors();

    public abstract List<String> unknownProcessors();

    public static Builder builder() {
        return new AutoValue_CompilerResult.Builder()
                .processors(Collections.emptyList())
                .unknownProcessors(Collections.emptyList());
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder disableReason(String reason);

        public abstract Builder processors(List<String> processors);

        public abstract Builder unknownProcessors(List<String> unknownProcessors);

        public abstract CompilerResult build();
    }

}
