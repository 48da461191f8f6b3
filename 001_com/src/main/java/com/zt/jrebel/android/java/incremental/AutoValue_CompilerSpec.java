/*
 * Immutable CompilerSpec carrying seventeen settings: a version string, classpath file sets,
 * output and temporary locations, processor types and accepted support levels, two hash strings,
 * an optional source encoding and a flag. The package-private constructor null-checks every object
 * argument except sourceEncoding, so every reference accessor except sourceEncoding() returns
 * non-null. The accessors are package-private, while toString, equals and hashCode are public and
 * cover all seventeen fields. Two specs are equal only when every setting matches.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.jrebel.android.java.AnnotationProcessorSupportLevel;
import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Set;

final class AutoValue_CompilerSpec extends CompilerSpec {

    private final String jrebelVersion;
    private final Set<File> bootClasspath;
    private final Set<File> nonReloadableClasspath;
    private final File outputFolder;
    private final File realProcOutput;
    /**
     * Compared with Set.equals, so the order of the types plays no part in equality.
     */
    private final Set<AnnotationProcessorType> processors;
    private final boolean ignoreRclassApi;
    private final Set<AnnotationProcessorSupportLevel> processorSupportLevels;
    /**
     * Both hash values are plain strings compared by equals, so two specs match when the strings
     * match, whatever produced them.
     */
    private final String processorArgumentsHash;
    private final String javacOptionsHash;
    private final String sourceEncoding;
    private final File compileMarkerFile;
    private final File protoFile;
    private final File protoMetaFile;
    private final File procOutput;
    private final File procTmp;
    private final File restoreTmp;

    /**
     * Each argument is checked just before its field is set, so when several are null the
     * exception names the first in parameter order. For example, nulls for both outputFolder and
     * procOutput give "Null outputFolder".
     */
    AutoValue_CompilerSpec(
            String jrebelVersion,
            Set<File> bootClasspath,
            Set<File> nonReloadableClasspath,
            File outputFolder,
            File realProcOutput,
            Set<AnnotationProcessorType> processors,
            boolean ignoreRclassApi,
            Set<AnnotationProcessorSupportLevel> processorSupportLevels,
            String processorArgumentsHash,
            String javacOptionsHash,
            @Nullable String sourceEncoding,
            File compileMarkerFile,
            File protoFile,
            File protoMetaFile,
            File procOutput,
            File procTmp,
            File restoreTmp) {
        if (jrebelVersion == null) {
            throw new NullPointerException("Null jrebelVersion");
        }
        this.jrebelVersion = jrebelVersion;
        if (bootClasspath == null) {
            throw new NullPointerException("Null bootClasspath");
        }
        this.bootClasspath = bootClasspath;
        if (nonReloadableClasspath == null) {
            throw new NullPointerException("Null nonReloadableClasspath");
        }
        this.nonReloadableClasspath = nonReloadableClasspath;
        if (outputFolder == null) {
            throw new NullPointerException("Null outputFolder");
        }
        this.outputFolder = outputFolder;
        if (realProcOutput == null) {
            throw new NullPointerException("Null realProcOutput");
        }
        this.realProcOutput = realProcOutput;
        if (processors == null) {
            throw new NullPointerException("Null processors");
        }
        this.processors = processors;
        // A primitive, so it needs no null check.
        this.ignoreRclassApi = ignoreRclassApi;
        if (processorSupportLevels == null) {
            throw new NullPointerException("Null processorSupportLevels");
        }
        this.processorSupportLevels = processorSupportLevels;
        if (processorArgumentsHash == null) {
            throw new NullPointerException("Null processorArgumentsHash");
        }
        this.processorArgumentsHash = processorArgumentsHash;
        if (javacOptionsHash == null) {
            throw new NullPointerException("Null javacOptionsHash");
        }
        this.javacOptionsHash = javacOptionsHash;
        // The one nullable argument; equals and hashCode treat null as a value of its own rather
        // than failing on it.
        this.sourceEncoding = sourceEncoding;
        if (compileMarkerFile == null) {
            throw new NullPointerException("Null compileMarkerFile");
        }
        this.compileMarkerFile = compileMarkerFile;
        if (protoFile == null) {
            throw new NullPointerException("Null protoFile");
        }
        this.protoFile = protoFile;
        if (protoMetaFile == null) {
            throw new NullPointerException("Null protoMetaFile");
        }
        this.protoMetaFile = protoMetaFile;
        if (procOutput == null) {
            throw new NullPointerException("Null procOutput");
        }
        this.procOutput = procOutput;
        if (procTmp == null) {
            throw new NullPointerException("Null procTmp");
        }
        this.procTmp = procTmp;
        if (restoreTmp == null) {
            throw new NullPointerException("Null restoreTmp");
        }
        this.restoreTmp = restoreTmp;
    }

    @Override
    String jrebelVersion() {
        return jrebelVersion;
    }

    @Override
    Set<File> bootClasspath() {
        return bootClasspath;
    }

    @Override
    Set<File> nonReloadableClasspath() {
        return nonReloadableClasspath;
    }

    @Override
    File outputFolder() {
        return outputFolder;
    }

    @Override
    File realProcOutput() {
        return realProcOutput;
    }

    @Override
    Set<AnnotationProcessorType> processors() {
        return processors;
    }

    @Override
    boolean ignoreRclassApi() {
        return ignoreRclassApi;
    }

    @Override
    Set<AnnotationProcessorSupportLevel> processorSupportLevels() {
        return processorSupportLevels;
    }

    @Override
    String processorArgumentsHash() {
        return processorArgumentsHash;
    }

    @Override
    String javacOptionsHash() {
        return javacOptionsHash;
    }

    /**
     * May return null, unlike every other reference accessor here.
     */
    @Nullable
    @Override
    String sourceEncoding() {
        return sourceEncoding;
    }

    @Override
    File compileMarkerFile() {
        return compileMarkerFile;
    }

    @Override
    File protoFile() {
        return protoFile;
    }

    @Override
    File protoMetaFile() {
        return protoMetaFile;
    }

    @Override
    File procOutput() {
        return procOutput;
    }

    @Override
    File procTmp() {
        return procTmp;
    }

    @Override
    File restoreTmp() {
        return restoreTmp;
    }

    @Override
    public String toString() {
        // Prints all fields in declaration order; a null sourceEncoding appears as "null".
        return "CompilerSpec{"
                + "jrebelVersion=" + jrebelVersion + ", "
                + "bootClasspath=" + bootClasspath + ", "
                + "nonReloadableClasspath=" + nonReloadableClasspath + ", "
                + "outputFolder=" + outputFolder + ", "
                + "realProcOutput=" + realProcOutput + ", "
                + "processors=" + processors + ", "
                + "ignoreRclassApi=" + ignoreRclassApi + ", "
                + "processorSupportLevels=" + processorSupportLevels + ", "
                + "processorArgumentsHash=" + processorArgumentsHash + ", "
                + "javacOptionsHash=" + javacOptionsHash + ", "
                + "sourceEncoding=" + sourceEncoding + ", "
                + "compileMarkerFile=" + compileMarkerFile + ", "
                + "protoFile=" + protoFile + ", "
                + "protoMetaFile=" + protoMetaFile + ", "
                + "procOutput=" + procOutput + ", "
                + "procTmp=" + procTmp + ", "
                + "restoreTmp=" + restoreTmp
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CompilerSpec) {
            CompilerSpec that = (CompilerSpec) o;
            // Accepts any CompilerSpec and reads the other side through its accessors. The
            // constructor makes every object field except sourceEncoding non-null, so the equals
            // calls on this side cannot meet a null receiver.
            return this.jrebelVersion.equals(that.jrebelVersion())
                    && this.bootClasspath.equals(that.bootClasspath())
                    && this.nonReloadableClasspath.equals(that.nonReloadableClasspath())
                    && this.outputFolder.equals(that.outputFolder())
                    && this.realProcOutput.equals(that.realProcOutput())
                    && this.processors.equals(that.processors())
                    && this.ignoreRclassApi == that.ignoreRclassApi()
                    && this.processorSupportLevels.equals(that.processorSupportLevels())
                    && this.processorArgumentsHash.equals(that.processorArgumentsHash())
                    && this.javacOptionsHash.equals(that.javacOptionsHash())
                    && (this.sourceEncoding == null ? that.sourceEncoding() == null : this.sourceEncoding.equals(that.sourceEncoding()))
                    && this.compileMarkerFile.equals(that.compileMarkerFile())
                    && this.protoFile.equals(that.protoFile())
                    && this.protoMetaFile.equals(that.protoMetaFile())
                    && this.procOutput.equals(that.procOutput())
                    && this.procTmp.equals(that.procTmp())
                    && this.restoreTmp.equals(that.restoreTmp());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // One multiply-by-1000003 then XOR round per field, in declaration order, matching the
        // field list used by equals.
        int h = 1;
        h *= 1000003;
        h ^= this.jrebelVersion.hashCode();
        h *= 1000003;
        h ^= this.bootClasspath.hashCode();
        h *= 1000003;
        h ^= this.nonReloadableClasspath.hashCode();
        h *= 1000003;
        h ^= this.outputFolder.hashCode();
        h *= 1000003;
        h ^= this.realProcOutput.hashCode();
        h *= 1000003;
        h ^= this.processors.hashCode();
        h *= 1000003;
        // Maps the flag to 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= this.ignoreRclassApi ? 1231 : 1237;
        h *= 1000003;
        h ^= this.processorSupportLevels.hashCode();
        h *= 1000003;
        h ^= this.processorArgumentsHash.hashCode();
        h *= 1000003;
        h ^= this.javacOptionsHash.hashCode();
        h *= 1000003;
        // A null encoding contributes 0, consistent with equals treating two null encodings as
        // equal.
        h ^= (this.sourceEncoding == null) ? 0 : this.sourceEncoding.hashCode();
        h *= 1000003;
        h ^= this.compileMarkerFile.hashCode();
        h *= 1000003;
        h ^= this.protoFile.hashCode();
        h *= 1000003;
        h ^= this.protoMetaFile.hashCode();
        h *= 1000003;
        h ^= this.procOutput.hashCode();
        h *= 1000003;
        h ^= this.procTmp.hashCode();
        h *= 1000003;
        h ^= this.restoreTmp.hashCode();
        return h;
    }

}
