/*
 * Declares an AutoValue value class in which each abstract getter is one property. builder() hands
 * out the generated builder with switches preset, and typeAdapter(Gson) lets the shaded Gson turn
 * an Options, with its InputOutputPair entries, into JSON and back.
 */
package com.zt.jra.desugar;

import com.zt.desugar.shaded.com.google.gson.Gson;
import com.zt.desugar.shaded.com.google.gson.TypeAdapter;

import java.nio.file.Path;
import java.util.List;

/**
 * The options of one desugar run: input/output pairs, class paths, and the switches of the desugar
 * tool. Main hands them on to the desugar engine.
 */
public abstract class Options {

  public abstract List<InputOutputPair> inputOutputPairs();

  public abstract List<Path> classpath();

  public abstract List<Path> bootclasspath();

  public abstract boolean allowEmptyBootclasspath();

  public abstract boolean onlyDesugarJavac9ForLint();

  public abstract boolean alwaysRewriteLongCompare();

  public abstract boolean verbose();

  public abstract int minSdkVersion();

  public abstract boolean desugarInterfaceMethodBodiesIfNeeded();

  public abstract boolean desugarTryWithResourcesIfNeeded();

  public abstract boolean desugarTryWithResourcesOmitRuntimeClasses();

  public abstract boolean copyBridgesFromClasspath();

  public abstract boolean coreLibrary();

  /**
   * The switches callers don't set start at the desugar tool's defaults.
   */
  public static Builder builder() {
    // The three lists, verbose and minSdkVersion get no default, so build() throws unless the
    // caller sets each one, since AutoValue builders reject unset required properties.
    // desugarInterfaceMethodBodiesIfNeeded is the only switch that starts true.
    return new $AutoValue_Options.Builder()
        .allowEmptyBootclasspath(false)
        .onlyDesugarJavac9ForLint(false)
        .alwaysRewriteLongCompare(false)
        .desugarInterfaceMethodBodiesIfNeeded(true)
        .desugarTryWithResourcesIfNeeded(false)
        .desugarTryWithResourcesOmitRuntimeClasses(false)
        .copyBridgesFromClasspath(false)
        .coreLibrary(false);
  }

  public static TypeAdapter<Options> typeAdapter(Gson gson) {
    // The generated adapter takes the Gson so it can get adapters for property types such as
    // List<Path>.
    return new AutoValue_Options.GsonTypeAdapter(gson);
  }

  /**
   * Every setter returns the builder so calls chain, as builder() does with the defaults. Setting
   * a property again replaces its earlier value.
   */
  public abstract static class Builder {
    public abstract Builder inputOutputPairs(List<InputOutputPair> inputOutputPairs);
    public abstract Builder classpath(List<Path> classpath);
    public abstract Builder bootclasspath(List<Path> bootclasspath);
    public abstract Builder allowEmptyBootclasspath(boolean allowEmptyBootclasspath);
    public abstract Builder onlyDesugarJavac9ForLint(boolean onlyDesugarJavac9ForLint);
    public abstract Builder alwaysRewriteLongCompare(boolean alwaysRewriteLongCompare);
    public abstract Builder verbose(boolean verbose);
    public abstract Builder minSdkVersion(int minSdkVersion);
    public abstract Builder desugarInterfaceMethodBodiesIfNeeded(boolean desugarInterfaceMethodBodiesIfNeeded);
    public abstract Builder desugarTryWithResourcesIfNeeded(boolean desugarTryWithResourcesIfNeeded);
    public abstract Builder desugarTryWithResourcesOmitRuntimeClasses(boolean desugarTryWithResourcesOmitRuntimeClasses);
    public abstract Builder copyBridgesFromClasspath(boolean copyBridgesFromClasspath);
    public abstract Builder coreLibrary(boolean coreLibrary);
    public abstract Options build();
  }

  /**
   * One input (jar or folder) and where its desugared form goes.
   */
  public abstract static class InputOutputPair {

    public static InputOutputPair create(Path input, Path output) {
      // Neither path is checked here; the AutoValue-generated constructor rejects null for both.
      return new AutoValue_Options_InputOutputPair(input, output);
    }

    public abstract Path getInput();

    public abstract Path getOutput();

    public static TypeAdapter<InputOutputPair> typeAdapter(Gson gson) {
      return new AutoValue_Options_InputOutputPair.GsonTypeAdapter(gson);
    }
  }
}
