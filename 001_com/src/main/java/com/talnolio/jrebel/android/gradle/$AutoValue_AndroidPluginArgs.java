/*
 * Holds four optional Boolean switches for the Android plugin (aapt2, D8, D8 desugaring and
 * desugar) as an immutable value with field-by-field equals, hashCode and toString. Each switch
 * has three states: true, false or null. The nested Builder passes whatever was set into
 * AutoValue_AndroidPluginArgs, with null for any setter never called. No property is required, so
 * build never throws.
 */
package com.talnolio.jrebel.android.gradle;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

import org.zeroturnaround.auto.value.props.Name;

@SuppressWarnings("all")
abstract class $AutoValue_AndroidPluginArgs extends AndroidPluginArgs {


    /**
     * null stays distinct from false in both equals and hashCode. An unset switch and an explicit
     * false therefore give unequal objects with different hashes.
     */
    private final Boolean enableAapt2;
    private final Boolean enableD8;
    private final Boolean enableD8Desugaring;
    private final Boolean enableDesugar;

    /**
     * There are no null checks: every argument is optional and is stored as given.
     */
    $AutoValue_AndroidPluginArgs(
            @Nullable Boolean enableAapt2,
            @Nullable Boolean enableD8,
            @Nullable Boolean enableD8Desugaring,
            @Nullable Boolean enableDesugar) {
        this.enableAapt2 = enableAapt2;
        this.enableD8 = enableD8;
        this.enableD8Desugaring = enableD8Desugaring;
        this.enableDesugar = enableDesugar;
    }

    @Override
    @Nullable
    public Boolean enableAapt2() {
        return enableAapt2;
    }

    @Override
    @Nullable
    public Boolean enableD8() {
        return enableD8;
    }

    @Override
    @Nullable
    @Name("enableD8.desugaring")
    public Boolean enableD8Desugaring() {
        return enableD8Desugaring;
    }

    @Override
    @Nullable
    public Boolean enableDesugar() {
        return enableDesugar;
    }

    @Override
    public String toString() {
        return "AndroidPluginArgs{"
                + "enableAapt2=" + enableAapt2 + ", "
                + "enableD8=" + enableD8 + ", "
                + "enableD8Desugaring=" + enableD8Desugaring + ", "
                + "enableDesugar=" + enableDesugar
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AndroidPluginArgs) {
            AndroidPluginArgs that = (AndroidPluginArgs) o;
            // Each of the four pairs is compared null-safely through the other object's accessors,
            // so any AndroidPluginArgs with the same four values is equal. The chain stops at the
            // first mismatch.
            return ((this.enableAapt2 == null) ? (that.enableAapt2() == null) : this.enableAapt2.equals(that.enableAapt2()))
                    && ((this.enableD8 == null) ? (that.enableD8() == null) : this.enableD8.equals(that.enableD8()))
                    && ((this.enableD8Desugaring == null) ? (that.enableD8Desugaring() == null) : this.enableD8Desugaring.equals(that.enableD8Desugaring()))
                    && ((this.enableDesugar == null) ? (that.enableDesugar() == null) : this.enableDesugar.equals(that.enableDesugar()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null switch contributes 0 and a set one contributes Boolean.hashCode: 1231 for true,
        // 1237 for false. With only enableAapt2 = true, h after this step is 1000003 ^ 1231, and
        // the three null switches that follow only multiply it further.
        h ^= (enableAapt2 == null) ? 0 : this.enableAapt2.hashCode();
        h *= 1000003;
        h ^= (enableD8 == null) ? 0 : this.enableD8.hashCode();
        h *= 1000003;
        h ^= (enableD8Desugaring == null) ? 0 : this.enableD8Desugaring.hashCode();
        h *= 1000003;
        h ^= (enableDesugar == null) ? 0 : this.enableDesugar.hashCode();
        return h;
    }

    /**
     * Every builder field starts null, and each setter accepts null. Calling a setter again
     * overwrites the earlier value.
     */
    static final class Builder extends AndroidPluginArgs.Builder {
        private Boolean enableAapt2;
        private Boolean enableD8;
        private Boolean enableD8Desugaring;
        private Boolean enableDesugar;
        Builder() {
        }
        @Override
        public AndroidPluginArgs.Builder enableAapt2(@Nullable Boolean enableAapt2) {
            this.enableAapt2 = enableAapt2;
            return this;
        }
        @Override
        public AndroidPluginArgs.Builder enableD8(@Nullable Boolean enableD8) {
            this.enableD8 = enableD8;
            return this;
        }
        @Override
        public AndroidPluginArgs.Builder enableD8Desugaring(@Nullable Boolean enableD8Desugaring) {
            this.enableD8Desugaring = enableD8Desugaring;
            return this;
        }
        @Override
        public AndroidPluginArgs.Builder enableDesugar(@Nullable Boolean enableDesugar) {
            this.enableDesugar = enableDesugar;
            return this;
        }
        @Override
        public AndroidPluginArgs build() {
            // The fields are passed as they stand, with no validation. Calling build twice returns
            // two separate but equal instances, and the builder can be changed and reused
            // afterwards.
            return new AutoValue_AndroidPluginArgs(
                    this.enableAapt2,
                    this.enableD8,
                    this.enableD8Desugaring,
                    this.enableDesugar);
        }
    }

}
