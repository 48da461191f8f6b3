/*
 * Immutable set of options for one aapt2 compile. Instances come only through builder(), whose
 * build() fails unless both values were set. The package-private accessors are read when the
 * compile command line is built.
 */
package com.zt.jra.gradle.aapt2;

import java.nio.file.Path;

/**
 * Options for compiling one resource file with aapt2.
 */
public abstract class Aapt2CompileOptions {
  abstract boolean noCrunch();
  abstract Path destinationFolder();

  public static Builder builder() {
    return new AutoValue_Aapt2CompileOptions.Builder();
  }

  public abstract static class Builder {
    public abstract Builder noCrunch(boolean noCrunch);
    public abstract Builder destinationFolder(Path destinationFolder);
    public abstract Aapt2CompileOptions build();
  }
}
