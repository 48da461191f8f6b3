/*
 * Describes the fixed settings of the incremental compiler as an AutoValue that converts to and
 * from the CompilerSpecData wire form. The eleven supplied values come from the caller or from the
 * wire data. The six trailing files are derived in create from the output folders and never travel
 * over the wire, so both create paths yield the same layout. getUnsupportedProcessorTypes compares
 * the configured processors against the allowed support levels.
 */
package com.zt.jrebel.android.java.incremental;

import com.google.auto.value.AutoValue;
import com.zt.jrebel.android.java.AnnotationProcessorSupportLevel;
import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.java.incremental.CompilerSpecData;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

@AutoValue
abstract class CompilerSpec {
    abstract String jrebelVersion();
    abstract Set<File> bootClasspath();
    abstract Set<File> nonReloadableClasspath();
    abstract File outputFolder();
    abstract File realProcOutput();
    abstract Set<AnnotationProcessorType> processors();
    abstract boolean ignoreRclassApi();
    abstract Set<AnnotationProcessorSupportLevel> processorSupportLevels();
    abstract String processorArgumentsHash();
    abstract String javacOptionsHash();
    /**
     * Null means no source encoding was given, and CompilerInput then leaves its Charset null.
     */
    @Nullable
    abstract String sourceEncoding();
    abstract File compileMarkerFile();
    abstract File protoFile();
    abstract File protoMetaFile();
    abstract File procOutput();
    abstract File procTmp();
    abstract File restoreTmp();

    /**
     * Path strings become Files, and enum names are looked up with valueOf, which throws
     * IllegalArgumentException for an unknown name. Collecting into sets drops duplicates and any
     * order in the wire lists.
     */
    public static CompilerSpec create(CompilerSpecData wireData) {
        return create(
                wireData.jrebelVersion,
                wireData.bootClasspath.stream()
                        .map(File::new)
                        .collect(Collectors.toSet()),
                wireData.nonReloadableClasspath.stream()
                        .map(File::new)
                        .collect(Collectors.toSet()),
                new File(wireData.outputFolder),
                new File(wireData.realProcOutput),
                wireData.processors.stream()
                        .map(AnnotationProcessorType::valueOf)
                        .collect(Collectors.toSet()),
                wireData.ignoreRclassApi,
                wireData.processorSupportLevels.stream()
                        .map(AnnotationProcessorSupportLevel::valueOf)
                        .collect(Collectors.toSet()),
                wireData.processorArgumentsHash,
                wireData.javacOptionsHash,
                wireData.sourceEncoding
        );
    }

    public static CompilerSpec create(
            String jrebelVersion,
            Set<File> bootCp,
            Set<File> nonReloadableCp,
            File outputFolder,
            File realProcOutput,
            Set<AnnotationProcessorType> processors,
            boolean ignoreRclassApi,
            Set<AnnotationProcessorSupportLevel> processorSupportLevels,
            String processorArgumentsHash,
            String javacOptionsHash,
            @Nullable String encoding
            ) {
        // The compiler data files live inside a .jrebel folder beside the output folder. Output
        // /b/classes yields /b/.jrebel/classes/compiler.data, jrebel.compiler.data and
        // jrebel.compiler.meta. outputFolder must have a parent directory, or getParent returns
        // null and resolve fails.
        Path tmp = outputFolder.toPath().getParent().resolve(".jrebel").resolve(outputFolder.toPath().getFileName());
        File compileMarkerFile = tmp.resolve("compiler.data").toFile();
        File protoFile = tmp.resolve("jrebel.compiler.data").toFile();
        File protoMetaFile = tmp.resolve("jrebel.compiler.meta").toFile();
        // The processor folders are siblings of realProcOutput with a suffix: /b/apt yields
        // /b/apt.jrebelapt, /b/apt.jrebeltmp and /b/apt.jrebelRestoreTmp. realProcOutput also
        // needs a parent directory.
        File procOutput = realProcOutput.toPath().getParent().resolve(realProcOutput.toPath().getFileName() + ".jrebelapt").toFile();
        File procTmp = realProcOutput.toPath().getParent().resolve(realProcOutput.toPath().getFileName() + ".jrebeltmp").toFile();
        File restoreTmp = realProcOutput.toPath().getParent().resolve(realProcOutput.toPath().getFileName() + ".jrebelRestoreTmp").toFile();
        return new AutoValue_CompilerSpec(
                jrebelVersion, bootCp, nonReloadableCp, outputFolder, realProcOutput, processors, ignoreRclassApi,
                processorSupportLevels, processorArgumentsHash, javacOptionsHash, encoding, compileMarkerFile,
                protoFile, protoMetaFile, procOutput, procTmp, restoreTmp
        );
    }

    /**
     * Files are written as absolute paths, so a relative path comes back absolute after a round
     * trip through create. Enums are written with toString, and create's valueOf reads them back
     * as long as toString yields the constant name.
     */
    public CompilerSpecData toWire() {
        return new CompilerSpecData.Builder()
                .jrebelVersion(jrebelVersion())
                .bootClasspath(bootClasspath().stream().map(File::getAbsolutePath).collect(Collectors.toList()))
                .nonReloadableClasspath(nonReloadableClasspath().stream().map(File::getAbsolutePath).collect(Collectors.toList()))
                .outputFolder(outputFolder().getAbsolutePath())
                .realProcOutput(realProcOutput().getAbsolutePath())
                .processors(processors().stream().map(Enum::toString).collect(Collectors.toList()))
                .ignoreRclassApi(ignoreRclassApi())
                .processorSupportLevels(processorSupportLevels().stream().map(Enum::toString).collect(Collectors.toList()))
                .processorArgumentsHash(processorArgumentsHash())
                .javacOptionsHash(javacOptionsHash())
                .sourceEncoding(sourceEncoding())
                .build();

    }

    /**
     * Keeps each processor whose support level is absent from processorSupportLevels. For example,
     * with levels {A} and processors X at level A and Y at level B, the result is {Y}.
     */
    Set<AnnotationProcessorType> getUnsupportedProcessorTypes() {
        Set<AnnotationProcessorSupportLevel> supportLevels = processorSupportLevels();
        return processors().stream()
                .filter(it -> !supportLevels.contains(it.getSupportLevel()))
                .collect(Collectors.toSet());
    }
}
