/*
 * Bundles the settings handed to a Gradle-side step: nested IncrementalJavacArgs and Aapt2Args,
 * desugaring flags and jar, log and trace settings, module and variant names, data and isolated
 * directories, a service port and device details. The value is immutable, with equals, hashCode
 * and toString over all 18 properties. Eleven properties are required and seven are @Nullable. The
 * nested Builder collects values, reports every missing required one at once, and then constructs
 * AutoValue_GradleArgs. The constructor checks the required reference arguments again, so no
 * instance lacks one.
 */
package com.talnolio.jrebel.android.gradle;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.List;

import org.zeroturnaround.auto.value.props.Separator;

@SuppressWarnings("all")
abstract class $AutoValue_GradleArgs extends GradleArgs {


    /**
     * javac and aapt2 are nested value objects, so equals, hashCode and toString here defer to
     * their own implementations.
     */
    private final IncrementalJavacArgs javac;
    private final Aapt2Args aapt2;
    /**
     * The three boolean properties are primitives on the instance, so they are always present and
     * never null. Only the builder needs boxed copies.
     */
    private final boolean incrementalDesugar;
    private final Path desugarJar;
    private final String appLogsDir;
    private final boolean traceLogging;
    private final String modulePath;
    private final String applicationVariantName;
    private final boolean sendSplitLayout;
    private final Path jrebelDataDir;
    private final Path isolatedCacheDir;
    private final Path isolatedBuildDir;
    private final String preheatTriggerKey;
    /**
     * These are Integer rather than int so that an absent port or density can be represented as
     * null.
     */
    private final Integer servicePort;
    private final Integer deviceDensity;
    /**
     * Required: both the constructor and the setter reject a null list, but an empty list passes
     * both checks.
     */
    private final List<String> deviceAbis;
    private final String deviceVersion;
    private final String overrideVersion;

    $AutoValue_GradleArgs(
            IncrementalJavacArgs javac,
            Aapt2Args aapt2,
            boolean incrementalDesugar,
            Path desugarJar,
            String appLogsDir,
            boolean traceLogging,
            String modulePath,
            String applicationVariantName,
            boolean sendSplitLayout,
            Path jrebelDataDir,
            @Nullable Path isolatedCacheDir,
            @Nullable Path isolatedBuildDir,
            @Nullable String preheatTriggerKey,
            @Nullable Integer servicePort,
            @Nullable Integer deviceDensity,
            List<String> deviceAbis,
            @Nullable String deviceVersion,
            @Nullable String overrideVersion) {
        if (javac == null) {
            throw new NullPointerException("Null javac");
        }
        this.javac = javac;
        if (aapt2 == null) {
            throw new NullPointerException("Null aapt2");
        }
        this.aapt2 = aapt2;
        // Primitive booleans cannot be null, so they are assigned without a check.
        this.incrementalDesugar = incrementalDesugar;
        if (desugarJar == null) {
            throw new NullPointerException("Null desugarJar");
        }
        this.desugarJar = desugarJar;
        if (appLogsDir == null) {
            throw new NullPointerException("Null appLogsDir");
        }
        this.appLogsDir = appLogsDir;
        this.traceLogging = traceLogging;
        if (modulePath == null) {
            throw new NullPointerException("Null modulePath");
        }
        this.modulePath = modulePath;
        if (applicationVariantName == null) {
            throw new NullPointerException("Null applicationVariantName");
        }
        this.applicationVariantName = applicationVariantName;
        this.sendSplitLayout = sendSplitLayout;
        if (jrebelDataDir == null) {
            throw new NullPointerException("Null jrebelDataDir");
        }
        this.jrebelDataDir = jrebelDataDir;
        // From here to the end, every field except deviceAbis is optional and is stored as given,
        // including null.
        this.isolatedCacheDir = isolatedCacheDir;
        this.isolatedBuildDir = isolatedBuildDir;
        this.preheatTriggerKey = preheatTriggerKey;
        this.servicePort = servicePort;
        this.deviceDensity = deviceDensity;
        if (deviceAbis == null) {
            throw new NullPointerException("Null deviceAbis");
        }
        this.deviceAbis = deviceAbis;
        this.deviceVersion = deviceVersion;
        this.overrideVersion = overrideVersion;
    }

    @Override
    public IncrementalJavacArgs javac() {
        return javac;
    }

    @Override
    public Aapt2Args aapt2() {
        return aapt2;
    }

    @Override
    public boolean incrementalDesugar() {
        return incrementalDesugar;
    }

    @Override
    public Path desugarJar() {
        return desugarJar;
    }

    @Override
    public String appLogsDir() {
        return appLogsDir;
    }

    @Override
    public boolean traceLogging() {
        return traceLogging;
    }

    @Override
    public String modulePath() {
        return modulePath;
    }

    @Override
    public String applicationVariantName() {
        return applicationVariantName;
    }

    @Override
    public boolean sendSplitLayout() {
        return sendSplitLayout;
    }

    @Override
    public Path jrebelDataDir() {
        return jrebelDataDir;
    }

    @Override
    @Nullable
    public Path isolatedCacheDir() {
        return isolatedCacheDir;
    }

    @Override
    @Nullable
    public Path isolatedBuildDir() {
        return isolatedBuildDir;
    }

    @Override
    @Nullable
    public String preheatTriggerKey() {
        return preheatTriggerKey;
    }

    @Override
    @Nullable
    public Integer servicePort() {
        return servicePort;
    }

    @Override
    @Nullable
    public Integer deviceDensity() {
        return deviceDensity;
    }

    @Override
    @Separator(',')
    public List<String> deviceAbis() {
        return deviceAbis;
    }

    @Override
    @Nullable
    public String deviceVersion() {
        return deviceVersion;
    }

    @Override
    @Nullable
    public String overrideVersion() {
        return overrideVersion;
    }

    @Override
    public String toString() {
        // Prints every property in declaration order. Unset optional ones appear as "null", and
        // the nested javac and aapt2 objects appear through their own toString.
        return "GradleArgs{"
                + "javac=" + javac + ", "
                + "aapt2=" + aapt2 + ", "
                + "incrementalDesugar=" + incrementalDesugar + ", "
                + "desugarJar=" + desugarJar + ", "
                + "appLogsDir=" + appLogsDir + ", "
                + "traceLogging=" + traceLogging + ", "
                + "modulePath=" + modulePath + ", "
                + "applicationVariantName=" + applicationVariantName + ", "
                + "sendSplitLayout=" + sendSplitLayout + ", "
                + "jrebelDataDir=" + jrebelDataDir + ", "
                + "isolatedCacheDir=" + isolatedCacheDir + ", "
                + "isolatedBuildDir=" + isolatedBuildDir + ", "
                + "preheatTriggerKey=" + preheatTriggerKey + ", "
                + "servicePort=" + servicePort + ", "
                + "deviceDensity=" + deviceDensity + ", "
                + "deviceAbis=" + deviceAbis + ", "
                + "deviceVersion=" + deviceVersion + ", "
                + "overrideVersion=" + overrideVersion
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Returns early when o is this object. A null o fails the instanceof test below and
        // returns false.
        if (o == this) {
            return true;
        }
        if (o instanceof GradleArgs) {
            GradleArgs that = (GradleArgs) o;
            // Required reference fields are compared with equals directly, because the constructor
            // guarantees they are non-null. Booleans are compared with ==, and the seven optional
            // fields are compared null-safely. All comparisons go through the other object's
            // accessors, so any GradleArgs with the same values is equal, and the chain stops at
            // the first mismatch.
            return (this.javac.equals(that.javac()))
                    && (this.aapt2.equals(that.aapt2()))
                    && (this.incrementalDesugar == that.incrementalDesugar())
                    && (this.desugarJar.equals(that.desugarJar()))
                    && (this.appLogsDir.equals(that.appLogsDir()))
                    && (this.traceLogging == that.traceLogging())
                    && (this.modulePath.equals(that.modulePath()))
                    && (this.applicationVariantName.equals(that.applicationVariantName()))
                    && (this.sendSplitLayout == that.sendSplitLayout())
                    && (this.jrebelDataDir.equals(that.jrebelDataDir()))
                    && ((this.isolatedCacheDir == null) ? (that.isolatedCacheDir() == null) : this.isolatedCacheDir.equals(that.isolatedCacheDir()))
                    && ((this.isolatedBuildDir == null) ? (that.isolatedBuildDir() == null) : this.isolatedBuildDir.equals(that.isolatedBuildDir()))
                    && ((this.preheatTriggerKey == null) ? (that.preheatTriggerKey() == null) : this.preheatTriggerKey.equals(that.preheatTriggerKey()))
                    && ((this.servicePort == null) ? (that.servicePort() == null) : this.servicePort.equals(that.servicePort()))
                    && ((this.deviceDensity == null) ? (that.deviceDensity() == null) : this.deviceDensity.equals(that.deviceDensity()))
                    && (this.deviceAbis.equals(that.deviceAbis()))
                    && ((this.deviceVersion == null) ? (that.deviceVersion() == null) : this.deviceVersion.equals(that.deviceVersion()))
                    && ((this.overrideVersion == null) ? (that.overrideVersion() == null) : this.overrideVersion.equals(that.overrideVersion()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fold as the nested types: h = (h * 1000003) ^ part for each of the 18
        // fields in declaration order. A null contributes 0, and a boolean contributes 1231 for
        // true or 1237 for false. Because the order is fixed, swapping two equal values between
        // fields, such as modulePath and applicationVariantName, usually changes the hash. Equal
        // objects still hash equally, since every field used here is also used in equals.
        int h = 1;
        h *= 1000003;
        h ^= this.javac.hashCode();
        h *= 1000003;
        h ^= this.aapt2.hashCode();
        h *= 1000003;
        // A boolean contributes 1231 or 1237, never 0, so a false flag still changes the hash.
        // This matches Boolean.hashCode.
        h ^= this.incrementalDesugar ? 1231 : 1237;
        h *= 1000003;
        h ^= this.desugarJar.hashCode();
        h *= 1000003;
        h ^= this.appLogsDir.hashCode();
        h *= 1000003;
        h ^= this.traceLogging ? 1231 : 1237;
        h *= 1000003;
        h ^= this.modulePath.hashCode();
        h *= 1000003;
        h ^= this.applicationVariantName.hashCode();
        h *= 1000003;
        h ^= this.sendSplitLayout ? 1231 : 1237;
        h *= 1000003;
        h ^= this.jrebelDataDir.hashCode();
        h *= 1000003;
        h ^= (isolatedCacheDir == null) ? 0 : this.isolatedCacheDir.hashCode();
        h *= 1000003;
        h ^= (isolatedBuildDir == null) ? 0 : this.isolatedBuildDir.hashCode();
        h *= 1000003;
        h ^= (preheatTriggerKey == null) ? 0 : this.preheatTriggerKey.hashCode();
        h *= 1000003;
        h ^= (servicePort == null) ? 0 : this.servicePort.hashCode();
        h *= 1000003;
        h ^= (deviceDensity == null) ? 0 : this.deviceDensity.hashCode();
        h *= 1000003;
        h ^= this.deviceAbis.hashCode();
        h *= 1000003;
        h ^= (deviceVersion == null) ? 0 : this.deviceVersion.hashCode();
        h *= 1000003;
        h ^= (overrideVersion == null) ? 0 : this.overrideVersion.hashCode();
        return h;
    }

    /**
     * Builder fields start null. Setters for required reference properties throw
     * NullPointerException at once, so the error surfaces at the faulty call rather than later in
     * build. Optional setters accept null, and any setter can be called again to overwrite its
     * value.
     */
    static final class Builder extends GradleArgs.Builder {
        private IncrementalJavacArgs javac;
        private Aapt2Args aapt2;
        /**
         * The boxed Boolean lets build detect a flag that was never set. Setting false stores
         * Boolean.FALSE, which counts as present.
         */
        private Boolean incrementalDesugar;
        private Path desugarJar;
        private String appLogsDir;
        private Boolean traceLogging;
        private String modulePath;
        private String applicationVariantName;
        private Boolean sendSplitLayout;
        private Path jrebelDataDir;
        private Path isolatedCacheDir;
        private Path isolatedBuildDir;
        private String preheatTriggerKey;
        private Integer servicePort;
        private Integer deviceDensity;
        private List<String> deviceAbis;
        private String deviceVersion;
        private String overrideVersion;
        Builder() {
        }
        @Override
        public GradleArgs.Builder javac(IncrementalJavacArgs javac) {
            if (javac == null) {
                throw new NullPointerException("Null javac");
            }
            this.javac = javac;
            return this;
        }
        @Override
        public GradleArgs.Builder aapt2(Aapt2Args aapt2) {
            if (aapt2 == null) {
                throw new NullPointerException("Null aapt2");
            }
            this.aapt2 = aapt2;
            return this;
        }
        @Override
        public GradleArgs.Builder incrementalDesugar(boolean incrementalDesugar) {
            this.incrementalDesugar = incrementalDesugar;
            return this;
        }
        @Override
        public GradleArgs.Builder desugarJar(Path desugarJar) {
            if (desugarJar == null) {
                throw new NullPointerException("Null desugarJar");
            }
            this.desugarJar = desugarJar;
            return this;
        }
        @Override
        public GradleArgs.Builder appLogsDir(String appLogsDir) {
            if (appLogsDir == null) {
                throw new NullPointerException("Null appLogsDir");
            }
            this.appLogsDir = appLogsDir;
            return this;
        }
        @Override
        public GradleArgs.Builder traceLogging(boolean traceLogging) {
            this.traceLogging = traceLogging;
            return this;
        }
        @Override
        public GradleArgs.Builder modulePath(String modulePath) {
            if (modulePath == null) {
                throw new NullPointerException("Null modulePath");
            }
            this.modulePath = modulePath;
            return this;
        }
        @Override
        public GradleArgs.Builder applicationVariantName(String applicationVariantName) {
            if (applicationVariantName == null) {
                throw new NullPointerException("Null applicationVariantName");
            }
            this.applicationVariantName = applicationVariantName;
            return this;
        }
        @Override
        public GradleArgs.Builder sendSplitLayout(boolean sendSplitLayout) {
            this.sendSplitLayout = sendSplitLayout;
            return this;
        }
        @Override
        public GradleArgs.Builder jrebelDataDir(Path jrebelDataDir) {
            if (jrebelDataDir == null) {
                throw new NullPointerException("Null jrebelDataDir");
            }
            this.jrebelDataDir = jrebelDataDir;
            return this;
        }
        /**
         * Optional: null is stored as given, and it also clears a value set by an earlier call.
         */
        @Override
        public GradleArgs.Builder isolatedCacheDir(@Nullable Path isolatedCacheDir) {
            this.isolatedCacheDir = isolatedCacheDir;
            return this;
        }
        @Override
        public GradleArgs.Builder isolatedBuildDir(@Nullable Path isolatedBuildDir) {
            this.isolatedBuildDir = isolatedBuildDir;
            return this;
        }
        @Override
        public GradleArgs.Builder preheatTriggerKey(@Nullable String preheatTriggerKey) {
            this.preheatTriggerKey = preheatTriggerKey;
            return this;
        }
        @Override
        public GradleArgs.Builder servicePort(@Nullable Integer servicePort) {
            this.servicePort = servicePort;
            return this;
        }
        @Override
        public GradleArgs.Builder deviceDensity(@Nullable Integer deviceDensity) {
            this.deviceDensity = deviceDensity;
            return this;
        }
        @Override
        public GradleArgs.Builder deviceAbis(List<String> deviceAbis) {
            if (deviceAbis == null) {
                throw new NullPointerException("Null deviceAbis");
            }
            this.deviceAbis = deviceAbis;
            return this;
        }
        @Override
        public GradleArgs.Builder deviceVersion(@Nullable String deviceVersion) {
            this.deviceVersion = deviceVersion;
            return this;
        }
        @Override
        public GradleArgs.Builder overrideVersion(@Nullable String overrideVersion) {
            this.overrideVersion = overrideVersion;
            return this;
        }
        @Override
        public GradleArgs build() {
            // Collects every missing required name before failing, instead of stopping at the
            // first. An untouched builder reports "Missing required properties: javac aapt2
            // incrementalDesugar desugarJar appLogsDir traceLogging modulePath
            // applicationVariantName sendSplitLayout jrebelDataDir deviceAbis". The seven optional
            // properties are not checked and stay null when unset.
            String missing = "";
            if (this.javac == null) {
                missing += " javac";
            }
            if (this.aapt2 == null) {
                missing += " aapt2";
            }
            if (this.incrementalDesugar == null) {
                missing += " incrementalDesugar";
            }
            if (this.desugarJar == null) {
                missing += " desugarJar";
            }
            if (this.appLogsDir == null) {
                missing += " appLogsDir";
            }
            if (this.traceLogging == null) {
                missing += " traceLogging";
            }
            if (this.modulePath == null) {
                missing += " modulePath";
            }
            if (this.applicationVariantName == null) {
                missing += " applicationVariantName";
            }
            if (this.sendSplitLayout == null) {
                missing += " sendSplitLayout";
            }
            if (this.jrebelDataDir == null) {
                missing += " jrebelDataDir";
            }
            if (this.deviceAbis == null) {
                missing += " deviceAbis";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // This line is reached only when missing is empty, so every required value handed over
            // here, including the three boxed flags, is non-null. A new instance is created on
            // each call.
            return new AutoValue_GradleArgs(
                    this.javac,
                    this.aapt2,
                    this.incrementalDesugar,
                    this.desugarJar,
                    this.appLogsDir,
                    this.traceLogging,
                    this.modulePath,
                    this.applicationVariantName,
                    this.sendSplitLayout,
                    this.jrebelDataDir,
                    this.isolatedCacheDir,
                    this.isolatedBuildDir,
                    this.preheatTriggerKey,
                    this.servicePort,
                    this.deviceDensity,
                    this.deviceAbis,
                    this.deviceVersion,
                    this.overrideVersion);
        }
    }

}
