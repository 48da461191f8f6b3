/*
 * Holds the concrete values behind Aapt2CompileOptions together with the builder that fills and
 * validates them. Each setter stores its value on the builder. build() checks that both were set
 * and passes them to the private constructor, so an options object can't change after it is built.
 * Equality and hashing cover both fields, so equal options can serve as map keys.
 */
package com.zt.jra.gradle.aapt2;

import java.nio.file.Path;

/**
 * Immutable value holding the options for one aapt2 compile; instances come only from
 * Builder.build(), which has already rejected nulls and missing required values.
 */
final class AutoValue_Aapt2CompileOptions extends Aapt2CompileOptions {

  private final boolean noCrunch;
  private final Path destinationFolder;

  private AutoValue_Aapt2CompileOptions(
      boolean noCrunch,
      Path destinationFolder) {
    this.noCrunch = noCrunch;
    this.destinationFolder = destinationFolder;
  }

  @Override
  boolean noCrunch() {
    return noCrunch;
  }

  @Override
  Path destinationFolder() {
    return destinationFolder;
  }

  @Override
  public String toString() {
    return "Aapt2CompileOptions{"
        + "noCrunch=" + noCrunch + ", "
        + "destinationFolder=" + destinationFolder
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Aapt2CompileOptions) {
      Aapt2CompileOptions that = (Aapt2CompileOptions) o;
      // Compares through the other object's accessors, so any Aapt2CompileOptions with the same
      // flag and an equal folder is equal. destinationFolder needs no null check because it can
      // never be null.
      return (this.noCrunch == that.noCrunch())
           && (this.destinationFolder.equals(that.destinationFolder()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing the field's hash; for noCrunch
    // true the value after this step is 1000003 ^ 1231 = 1001100. 1231 and 1237 are the values
    // Boolean.hashCode gives for true and false.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= noCrunch ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= destinationFolder.hashCode();
    return h$;
  }

  /**
   * Required values start as null (boxed Boolean for the flag) so build() can tell "never set"
   * apart from false.
   */
  static final class Builder extends Aapt2CompileOptions.Builder {
    /**
     * Boxed, so null means never set, and build() can tell that apart from an explicit false.
     */
    private Boolean noCrunch;
    private Path destinationFolder;
    @Override
    public Aapt2CompileOptions.Builder noCrunch(boolean noCrunch) {
      this.noCrunch = noCrunch;
      return this;
    }
    @Override
    public Aapt2CompileOptions.Builder destinationFolder(Path destinationFolder) {
      // The null is rejected here, so the error points to the bad call rather than surfacing later
      // in build().
      if (destinationFolder == null) {
        throw new NullPointerException("Null destinationFolder");
      }
      this.destinationFolder = destinationFolder;
      return this;
    }
    @Override
    public Aapt2CompileOptions build() {
      // Names of unset properties are appended with a leading space, e.g. a fresh builder fails
      // with "Missing required properties: noCrunch destinationFolder".
      String missing = "";
      if (noCrunch == null) {
        missing += " noCrunch";
      }
      if (destinationFolder == null) {
        missing += " destinationFolder";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing noCrunch can't fail here because the null case was rejected above.
      return new AutoValue_Aapt2CompileOptions(
          noCrunch,
          destinationFolder);
    }
  }

}
