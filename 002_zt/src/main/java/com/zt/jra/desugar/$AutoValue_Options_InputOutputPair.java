/*
 * Stores two paths and rejects a null one in the constructor with a NullPointerException naming
 * the field, so the accessors, equals and hashCode never meet null.
 */
package com.zt.jra.desugar;

import java.nio.file.Path;

/**
 * Immutable pair of an input and an output path. Both are required, and both decide equality and
 * hash.
 */
abstract class $AutoValue_Options_InputOutputPair extends Options.InputOutputPair {

  private final Path input;
  private final Path output;

  $AutoValue_Options_InputOutputPair(
      Path input,
      Path output) {
    if (input == null) {
      throw new NullPointerException("Null input");
    }
    this.input = input;
    if (output == null) {
      throw new NullPointerException("Null output");
    }
    this.output = output;
  }

  @Override
  public Path getInput() {
    return input;
  }

  @Override
  public Path getOutput() {
    return output;
  }

  @Override
  public String toString() {
    return "InputOutputPair{"
         + "input=" + input + ", "
         + "output=" + output
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any Options.InputOutputPair, so a pair from another subclass
    // with equal paths is also equal.
    if (o instanceof Options.InputOutputPair) {
      Options.InputOutputPair that = (Options.InputOutputPair) o;
      return this.input.equals(that.getInput())
          && this.output.equals(that.getOutput());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash; int
    // overflow just wraps around.
    int h = 1;
    h *= 1000003;
    h ^= input.hashCode();
    h *= 1000003;
    h ^= output.hashCode();
    return h;
  }

}
