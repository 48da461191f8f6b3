/*
 * Holds an immutable pair of paths for aapt2: a nullable aapt2Binary and a required aapt2Root,
 * with equals, hashCode and toString based on both values. Instances come from the nested Builder.
 * Its build checks that aapt2Root was set and then constructs AutoValue_Aapt2Args with both
 * values.
 */
package com.talnolio.jrebel.android.gradle;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

@SuppressWarnings("all")
abstract class $AutoValue_Aapt2Args extends Aapt2Args {


    private final Path aapt2Binary;
    private final Path aapt2Root;

    $AutoValue_Aapt2Args(
            @Nullable Path aapt2Binary,
            Path aapt2Root) {
        this.aapt2Binary = aapt2Binary;
        // The root is checked again here, not only in the builder setter, so a subclass calling
        // this constructor directly also cannot create an instance without a root.
        if (aapt2Root == null) {
            throw new NullPointerException("Null aapt2Root");
        }
        this.aapt2Root = aapt2Root;
    }

    @Override
    @Nullable
    public Path aapt2Binary() {
        return aapt2Binary;
    }

    @Override
    public Path aapt2Root() {
        return aapt2Root;
    }

    @Override
    public String toString() {
        return "Aapt2Args{"
                + "aapt2Binary=" + aapt2Binary + ", "
                + "aapt2Root=" + aapt2Root
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Aapt2Args) {
            Aapt2Args that = (Aapt2Args) o;
            // Compares through the other object's accessors, so any Aapt2Args with equal paths
            // counts as equal. A null binary matches only a null binary.
            return ((this.aapt2Binary == null) ? (that.aapt2Binary() == null) : this.aapt2Binary.equals(that.aapt2Binary()))
                    && (this.aapt2Root.equals(that.aapt2Root()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as h = (h * 1000003) ^ fieldHash, with null giving 0. With a
        // null binary, h is 1000003 after the first step, then wraps in int to -721379959 before
        // the root's hash is XORed in.
        int h = 1;
        h *= 1000003;
        h ^= (aapt2Binary == null) ? 0 : this.aapt2Binary.hashCode();
        h *= 1000003;
        h ^= this.aapt2Root.hashCode();
        return h;
    }

    static final class Builder extends Aapt2Args.Builder {
        private Path aapt2Binary;
        private Path aapt2Root;
        Builder() {
        }
        @Override
        public Aapt2Args.Builder aapt2Binary(@Nullable Path aapt2Binary) {
            this.aapt2Binary = aapt2Binary;
            return this;
        }
        @Override
        public Aapt2Args.Builder aapt2Root(Path aapt2Root) {
            if (aapt2Root == null) {
                throw new NullPointerException("Null aapt2Root");
            }
            this.aapt2Root = aapt2Root;
            return this;
        }
        @Override
        public Aapt2Args build() {
            // Names of unset required properties are appended with a leading space, giving
            // "Missing required properties: aapt2Root". aapt2Binary may stay null without error.
            String missing = "";
            if (this.aapt2Root == null) {
                missing += " aapt2Root";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Aapt2Args(
                    this.aapt2Binary,
                    this.aapt2Root);
        }
    }

}
