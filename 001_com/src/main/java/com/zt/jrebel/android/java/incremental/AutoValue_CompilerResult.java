/*
 * Immutable CompilerResult holding an optional disable reason and two required lists of processor
 * names. The constructor is private, so instances come only from the nested Builder. The builder's
 * setters reject null, and build() checks that both lists were set, so every field of an instance
 * is non-null. equals and hashCode cover all three fields.
 */
package com.zt.jrebel.android.java.incremental;

import java.util.List;
import java.util.Optional;

final class AutoValue_CompilerResult extends CompilerResult {

    private final Optional<String> disableReason;
    private final List<String> processors;
    private final List<String> unknownProcessors;

    private AutoValue_CompilerResult(
            Optional<String> disableReason,
            List<String> processors,
            List<String> unknownProcessors) {
        // The fields keep the references handed to the builder, and the lists are not copied.
        this.disableReason = disableReason;
        this.processors = processors;
        this.unknownProcessors = unknownProcessors;
    }

    @Override
    public Optional<String> disableReason() {
        return disableReason;
    }

    @Override
    public List<String> processors() {
        return processors;
    }

    @Override
    public List<String> unknownProcessors() {
        return unknownProcessors;
    }

    @Override
    public String toString() {
        return "CompilerResult{"
                + "disableReason=" + disableReason + ", "
                + "processors=" + processors + ", "
                + "unknownProcessors=" + unknownProcessors
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CompilerResult) {
            CompilerResult that = (CompilerResult) o;
            // Reads the other side through its accessors, so any CompilerResult with equal values
            // matches, not only this class.
            return this.disableReason.equals(that.disableReason())
                    && this.processors.equals(that.processors())
                    && this.unknownProcessors.equals(that.unknownProcessors());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 before XORing in each field hash, so swapping two field values
        // generally changes the result.
        int h = 1;
        h *= 1000003;
        h ^= this.disableReason.hashCode();
        h *= 1000003;
        h ^= this.processors.hashCode();
        h *= 1000003;
        h ^= this.unknownProcessors.hashCode();
        return h;
    }

    static final class Builder extends CompilerResult.Builder {
        /**
         * Starts as Optional.empty(), so a result built without calling disableReason has no
         * reason. The two lists start null and must be set before build.
         */
        private Optional<String> disableReason = Optional.empty();
        private List<String> processors;
        private List<String> unknownProcessors;
        Builder() {
        }
        @Override
        public CompilerResult.Builder disableReason(String disableReason) {
            if (disableReason == null) {
                throw new NullPointerException("Null disableReason");
            }
            // Wraps the checked string; a second call replaces the first reason.
            this.disableReason = Optional.of(disableReason);
            return this;
        }
        @Override
        public CompilerResult.Builder processors(List<String> processors) {
            if (processors == null) {
                throw new NullPointerException("Null processors");
            }
            this.processors = processors;
            return this;
        }
        @Override
        public CompilerResult.Builder unknownProcessors(List<String> unknownProcessors) {
            if (unknownProcessors == null) {
                throw new NullPointerException("Null unknownProcessors");
            }
            this.unknownProcessors = unknownProcessors;
            return this;
        }
        @Override
        public CompilerResult build() {
            // Collects the names of every unset list before throwing, so a builder with neither
            // list set fails with "Missing required properties: processors unknownProcessors".
            String missing = "";
            if (this.processors == null) {
                missing += " processors";
            }
            if (this.unknownProcessors == null) {
                missing += " unknownProcessors";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_CompilerResult(
                    this.disableReason,
                    this.processors,
                    this.unknownProcessors);
        }
    }

}
