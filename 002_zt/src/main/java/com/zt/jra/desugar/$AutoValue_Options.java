/*
 * Holds an immutable set of desugaring settings and implements the value methods of Options for
 * them. The constructor rejects null for the three path lists and stores each argument in a final
 * field, which the accessors return unchanged. equals, hashCode and toString all read the same
 * thirteen properties, in the same order, so equal instances also hash alike. The nested Builder
 * gathers values one setter at a time, and build() checks that every property was set before
 * passing them all to the AutoValue_Options constructor.
 */
package com.zt.jra.desugar;

import java.nio.file.Path;
import java.util.List;

abstract class $AutoValue_Options extends Options {

  /**
   * Each field is assigned once by the constructor; the three lists are stored as the references
   * passed in.
   */
  private final List<InputOutputPair> inputOutputPairs;
  private final List<Path> classpath;
  private final List<Path> bootclasspath;
  private final boolean allowEmptyBootclasspath;
  private final boolean onlyDesugarJavac9ForLint;
  private final boolean alwaysRewriteLongCompare;
  private final boolean verbose;
  private final int minSdkVersion;
  private final boolean desugarInterfaceMethodBodiesIfNeeded;
  private final boolean desugarTryWithResourcesIfNeeded;
  private final boolean desugarTryWithResourcesOmitRuntimeClasses;
  private final boolean copyBridgesFromClasspath;
  private final boolean coreLibrary;

  /**
   * Only the three list arguments need null checks, because the other ten are primitives; a null
   * list fails at once with a NullPointerException that names it.
   */
  $AutoValue_Options(
      List<InputOutputPair> inputOutputPairs,
      List<Path> classpath,
      List<Path> bootclasspath,
      boolean allowEmptyBootclasspath,
      boolean onlyDesugarJavac9ForLint,
      boolean alwaysRewriteLongCompare,
      boolean verbose,
      int minSdkVersion,
      boolean desugarInterfaceMethodBodiesIfNeeded,
      boolean desugarTryWithResourcesIfNeeded,
      boolean desugarTryWithResourcesOmitRuntimeClasses,
      boolean copyBridgesFromClasspath,
      boolean coreLibrary) {
    if (inputOutputPairs == null) {
      throw new NullPointerException("Null inputOutputPairs");
    }
    this.inputOutputPairs = inputOutputPairs;
    if (classpath == null) {
      throw new NullPointerException("Null classpath");
    }
    this.classpath = classpath;
    if (bootclasspath == null) {
      throw new NullPointerException("Null bootclasspath");
    }
    this.bootclasspath = bootclasspath;
    this.allowEmptyBootclasspath = allowEmptyBootclasspath;
    this.onlyDesugarJavac9ForLint = onlyDesugarJavac9ForLint;
    this.alwaysRewriteLongCompare = alwaysRewriteLongCompare;
    this.verbose = verbose;
    this.minSdkVersion = minSdkVersion;
    this.desugarInterfaceMethodBodiesIfNeeded = desugarInterfaceMethodBodiesIfNeeded;
    this.desugarTryWithResourcesIfNeeded = desugarTryWithResourcesIfNeeded;
    this.desugarTryWithResourcesOmitRuntimeClasses = desugarTryWithResourcesOmitRuntimeClasses;
    this.copyBridgesFromClasspath = copyBridgesFromClasspath;
    this.coreLibrary = coreLibrary;
  }

  @Override
  public List<InputOutputPair> inputOutputPairs() {
    return inputOutputPairs;
  }

  @Override
  public List<Path> classpath() {
    return classpath;
  }

  @Override
  public List<Path> bootclasspath() {
    return bootclasspath;
  }

  @Override
  public boolean allowEmptyBootclasspath() {
    return allowEmptyBootclasspath;
  }

  @Override
  public boolean onlyDesugarJavac9ForLint() {
    return onlyDesugarJavac9ForLint;
  }

  @Override
  public boolean alwaysRewriteLongCompare() {
    return alwaysRewriteLongCompare;
  }

  @Override
  public boolean verbose() {
    return verbose;
  }

  @Override
  public int minSdkVersion() {
    return minSdkVersion;
  }

  @Override
  public boolean desugarInterfaceMethodBodiesIfNeeded() {
    return desugarInterfaceMethodBodiesIfNeeded;
  }

  @Override
  public boolean desugarTryWithResourcesIfNeeded() {
    return desugarTryWithResourcesIfNeeded;
  }

  @Override
  public boolean desugarTryWithResourcesOmitRuntimeClasses() {
    return desugarTryWithResourcesOmitRuntimeClasses;
  }

  @Override
  public boolean copyBridgesFromClasspath() {
    return copyBridgesFromClasspath;
  }

  @Override
  public boolean coreLibrary() {
    return coreLibrary;
  }

  /**
   * Prints every property in declaration order inside Options{...}, rendering the lists through
   * their own toString, for example "verbose=false, minSdkVersion=19, ...".
   */
  @Override
  public String toString() {
    return "Options{"
        + "inputOutputPairs=" + inputOutputPairs + ", "
        + "classpath=" + classpath + ", "
        + "bootclasspath=" + bootclasspath + ", "
        + "allowEmptyBootclasspath=" + allowEmptyBootclasspath + ", "
        + "onlyDesugarJavac9ForLint=" + onlyDesugarJavac9ForLint + ", "
        + "alwaysRewriteLongCompare=" + alwaysRewriteLongCompare + ", "
        + "verbose=" + verbose + ", "
        + "minSdkVersion=" + minSdkVersion + ", "
        + "desugarInterfaceMethodBodiesIfNeeded=" + desugarInterfaceMethodBodiesIfNeeded + ", "
        + "desugarTryWithResourcesIfNeeded=" + desugarTryWithResourcesIfNeeded + ", "
        + "desugarTryWithResourcesOmitRuntimeClasses=" + desugarTryWithResourcesOmitRuntimeClasses + ", "
        + "copyBridgesFromClasspath=" + copyBridgesFromClasspath + ", "
        + "coreLibrary=" + coreLibrary
        + "}";
  }

  /**
   * Accepts any Options, not only this class, and reads the other side through its accessors, so
   * it compares values rather than implementations. The lists use List.equals, which is
   * order-sensitive, so the same paths in a different order make two instances unequal; the
   * remaining properties compare with ==.
   */
  @Override
  public boolean equals(Object o) {
    // The identity check avoids comparing the lists element by element when both sides are the
    // same object.
    if (o == this) {
      return true;
    }
    if (o instanceof Options) {
      Options that = (Options) o;
      return (this.inputOutputPairs.equals(that.inputOutputPairs()))
           && (this.classpath.equals(that.classpath()))
           && (this.bootclasspath.equals(that.bootclasspath()))
           && (this.allowEmptyBootclasspath == that.allowEmptyBootclasspath())
           && (this.onlyDesugarJavac9ForLint == that.onlyDesugarJavac9ForLint())
           && (this.alwaysRewriteLongCompare == that.alwaysRewriteLongCompare())
           && (this.verbose == that.verbose())
           && (this.minSdkVersion == that.minSdkVersion())
           && (this.desugarInterfaceMethodBodiesIfNeeded == that.desugarInterfaceMethodBodiesIfNeeded())
           && (this.desugarTryWithResourcesIfNeeded == that.desugarTryWithResourcesIfNeeded())
           && (this.desugarTryWithResourcesOmitRuntimeClasses == that.desugarTryWithResourcesOmitRuntimeClasses())
           && (this.copyBridgesFromClasspath == that.copyBridgesFromClasspath())
           && (this.coreLibrary == that.coreLibrary());
    }
    // Null and every non-Options object end up here, because instanceof is false for null.
    return false;
  }

  /**
   * Folds in each property in the same order that equals uses: multiply the running value by
   * 1000003, then XOR in that property's hash; int overflow simply wraps.
   */
  @Override
  public int hashCode() {
    // Worked start: h = 1 becomes 1000003, and with an empty inputOutputPairs list (List hash 1)
    // the XOR gives 1000002.
    int h = 1;
    h *= 1000003;
    h ^= inputOutputPairs.hashCode();
    h *= 1000003;
    h ^= classpath.hashCode();
    h *= 1000003;
    h ^= bootclasspath.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each flag
    // contributes what a boxed Boolean would.
    h ^= allowEmptyBootclasspath ? 1231 : 1237;
    h *= 1000003;
    h ^= onlyDesugarJavac9ForLint ? 1231 : 1237;
    h *= 1000003;
    h ^= alwaysRewriteLongCompare ? 1231 : 1237;
    h *= 1000003;
    h ^= verbose ? 1231 : 1237;
    h *= 1000003;
    // An int's Integer hash is its own value, so minSdkVersion is XORed in directly.
    h ^= minSdkVersion;
    h *= 1000003;
    h ^= desugarInterfaceMethodBodiesIfNeeded ? 1231 : 1237;
    h *= 1000003;
    h ^= desugarTryWithResourcesIfNeeded ? 1231 : 1237;
    h *= 1000003;
    h ^= desugarTryWithResourcesOmitRuntimeClasses ? 1231 : 1237;
    h *= 1000003;
    h ^= copyBridgesFromClasspath ? 1231 : 1237;
    h *= 1000003;
    h ^= coreLibrary ? 1231 : 1237;
    return h;
  }

  /**
   * The fields use wrapper types so that null means a property was never set; build() relies on
   * this to tell an unset flag from false, or an unset minSdkVersion from 0. A setter may be
   * called more than once, the last value wins, and each setter returns this for chaining.
   */
  static final class Builder extends Options.Builder {
    private List<InputOutputPair> inputOutputPairs;
    private List<Path> classpath;
    private List<Path> bootclasspath;
    private Boolean allowEmptyBootclasspath;
    private Boolean onlyDesugarJavac9ForLint;
    private Boolean alwaysRewriteLongCompare;
    private Boolean verbose;
    private Integer minSdkVersion;
    private Boolean desugarInterfaceMethodBodiesIfNeeded;
    private Boolean desugarTryWithResourcesIfNeeded;
    private Boolean desugarTryWithResourcesOmitRuntimeClasses;
    private Boolean copyBridgesFromClasspath;
    private Boolean coreLibrary;
    Builder() {
    }
    /**
     * The list setters reject null immediately, so a null list seen in build() can only mean its
     * setter was never called.
     */
    @Override
    public Options.Builder inputOutputPairs(List<InputOutputPair> inputOutputPairs) {
      if (inputOutputPairs == null) {
        throw new NullPointerException("Null inputOutputPairs");
      }
      this.inputOutputPairs = inputOutputPairs;
      return this;
    }
    @Override
    public Options.Builder classpath(List<Path> classpath) {
      if (classpath == null) {
        throw new NullPointerException("Null classpath");
      }
      this.classpath = classpath;
      return this;
    }
    @Override
    public Options.Builder bootclasspath(List<Path> bootclasspath) {
      if (bootclasspath == null) {
        throw new NullPointerException("Null bootclasspath");
      }
      this.bootclasspath = bootclasspath;
      return this;
    }
    /**
     * The boolean argument is autoboxed, so after any call this field is non-null, even when the
     * value is false.
     */
    @Override
    public Options.Builder allowEmptyBootclasspath(boolean allowEmptyBootclasspath) {
      this.allowEmptyBootclasspath = allowEmptyBootclasspath;
      return this;
    }
    @Override
    public Options.Builder onlyDesugarJavac9ForLint(boolean onlyDesugarJavac9ForLint) {
      this.onlyDesugarJavac9ForLint = onlyDesugarJavac9ForLint;
      return this;
    }
    @Override
    public Options.Builder alwaysRewriteLongCompare(boolean alwaysRewriteLongCompare) {
      this.alwaysRewriteLongCompare = alwaysRewriteLongCompare;
      return this;
    }
    @Override
    public Options.Builder verbose(boolean verbose) {
      this.verbose = verbose;
      return this;
    }
    @Override
    public Options.Builder minSdkVersion(int minSdkVersion) {
      this.minSdkVersion = minSdkVersion;
      return this;
    }
    @Override
    public Options.Builder desugarInterfaceMethodBodiesIfNeeded(boolean desugarInterfaceMethodBodiesIfNeeded) {
      this.desugarInterfaceMethodBodiesIfNeeded = desugarInterfaceMethodBodiesIfNeeded;
      return this;
    }
    @Override
    public Options.Builder desugarTryWithResourcesIfNeeded(boolean desugarTryWithResourcesIfNeeded) {
      this.desugarTryWithResourcesIfNeeded = desugarTryWithResourcesIfNeeded;
      return this;
    }
    @Override
    public Options.Builder desugarTryWithResourcesOmitRuntimeClasses(boolean desugarTryWithResourcesOmitRuntimeClasses) {
      this.desugarTryWithResourcesOmitRuntimeClasses = desugarTryWithResourcesOmitRuntimeClasses;
      return this;
    }
    @Override
    public Options.Builder copyBridgesFromClasspath(boolean copyBridgesFromClasspath) {
      this.copyBridgesFromClasspath = copyBridgesFromClasspath;
      return this;
    }
    @Override
    public Options.Builder coreLibrary(boolean coreLibrary) {
      this.coreLibrary = coreLibrary;
      return this;
    }
    /**
     * Checks every property before failing, so one exception names all the gaps. For example, with
     * only classpath and verbose unset, the message is "Missing required properties: classpath
     * verbose".
     */
    @Override
    public Options build() {
      // Each missing name is appended with a leading space, which separates it from the colon in
      // the message and from the name before it.
      String missing = "";
      if (this.inputOutputPairs == null) {
        missing += " inputOutputPairs";
      }
      if (this.classpath == null) {
        missing += " classpath";
      }
      if (this.bootclasspath == null) {
        missing += " bootclasspath";
      }
      if (this.allowEmptyBootclasspath == null) {
        missing += " allowEmptyBootclasspath";
      }
      if (this.onlyDesugarJavac9ForLint == null) {
        missing += " onlyDesugarJavac9ForLint";
      }
      if (this.alwaysRewriteLongCompare == null) {
        missing += " alwaysRewriteLongCompare";
      }
      if (this.verbose == null) {
        missing += " verbose";
      }
      if (this.minSdkVersion == null) {
        missing += " minSdkVersion";
      }
      if (this.desugarInterfaceMethodBodiesIfNeeded == null) {
        missing += " desugarInterfaceMethodBodiesIfNeeded";
      }
      if (this.desugarTryWithResourcesIfNeeded == null) {
        missing += " desugarTryWithResourcesIfNeeded";
      }
      if (this.desugarTryWithResourcesOmitRuntimeClasses == null) {
        missing += " desugarTryWithResourcesOmitRuntimeClasses";
      }
      if (this.copyBridgesFromClasspath == null) {
        missing += " copyBridgesFromClasspath";
      }
      if (this.coreLibrary == null) {
        missing += " coreLibrary";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The wrapper fields are unboxed here. The checks above must stay in front, because unboxing
      // a null Boolean or Integer would throw a NullPointerException instead of the descriptive
      // IllegalStateException.
      return new AutoValue_Options(
          this.inputOutputPairs,
          this.classpath,
          this.bootclasspath,
          this.allowEmptyBootclasspath,
          this.onlyDesugarJavac9ForLint,
          this.alwaysRewriteLongCompare,
          this.verbose,
          this.minSdkVersion,
          this.desugarInterfaceMethodBodiesIfNeeded,
          this.desugarTryWithResourcesIfNeeded,
          this.desugarTryWithResourcesOmitRuntimeClasses,
          this.copyBridgesFromClasspath,
          this.coreLibrary);
    }
  }

}
