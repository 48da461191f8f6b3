/*
 * Holds six boolean options for incremental Java compilation as an immutable value, with
 * field-by-field equality, hashing and a readable string form. Instances come from the nested
 * Builder: each setter records a value, and build() checks that all six were set before
 * constructing the concrete AutoValue_IncrementalJavacArgs subclass. A property left unset makes
 * build() throw instead of quietly defaulting to false, so callers must set every flag.
 */
package com.talnolio.jrebel.android.gradle;

/**
 * Abstract, so values are created only through the concrete subclass that Builder.build()
 * constructs; the fields are final, so a value never changes once built.
 */
abstract class $AutoValue_IncrementalJavacArgs extends IncrementalJavacArgs {

  private final boolean forceSerialization;
  private final boolean disableBackgroundParsing;
  private final boolean traceLogging;
  private final boolean incrementalJavac;
  private final boolean experimental;
  private final boolean draft;

  $AutoValue_IncrementalJavacArgs(
      boolean forceSerialization,
      boolean disableBackgroundParsing,
      boolean traceLogging,
      boolean incrementalJavac,
      boolean experimental,
      boolean draft) {
    this.forceSerialization = forceSerialization;
    this.disableBackgroundParsing = disableBackgroundParsing;
    this.traceLogging = traceLogging;
    this.incrementalJavac = incrementalJavac;
    this.experimental = experimental;
    this.draft = draft;
  }

  @Override
  public boolean forceSerialization() {
    return forceSerialization;
  }

  @Override
  public boolean disableBackgroundParsing() {
    return disableBackgroundParsing;
  }

  @Override
  public boolean traceLogging() {
    return traceLogging;
  }

  @Override
  public boolean incrementalJavac() {
    return incrementalJavac;
  }

  @Override
  public boolean experimental() {
    return experimental;
  }

  @Override
  public boolean draft() {
    return draft;
  }

  /**
   * Lists every property as name=value in declaration order, for example
   * IncrementalJavacArgs{forceSerialization=false, disableBackgroundParsing=true, ...}.
   */
  @Override
  public String toString() {
    return "IncrementalJavacArgs{"
        + "forceSerialization=" + forceSerialization + ", "
        + "disableBackgroundParsing=" + disableBackgroundParsing + ", "
        + "traceLogging=" + traceLogging + ", "
        + "incrementalJavac=" + incrementalJavac + ", "
        + "experimental=" + experimental + ", "
        + "draft=" + draft
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any IncrementalJavacArgs and reads the other side through its accessors rather than
    // its fields, so equality depends only on the six property values and not on the concrete
    // class.
    if (o instanceof IncrementalJavacArgs) {
      IncrementalJavacArgs that = (IncrementalJavacArgs) o;
      return (this.forceSerialization == that.forceSerialization())
           && (this.disableBackgroundParsing == that.disableBackgroundParsing())
           && (this.traceLogging == that.traceLogging())
           && (this.incrementalJavac == that.incrementalJavac())
           && (this.experimental == that.experimental())
           && (this.draft == that.draft());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and then XORs
    // in 1231 for true or 1237 for false, the same values Boolean.hashCode uses; int overflow from
    // the repeated multiplication simply wraps. Equal property values therefore give equal hashes,
    // which keeps hashCode consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= forceSerialization ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= disableBackgroundParsing ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= traceLogging ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= incrementalJavac ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= experimental ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= draft ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends IncrementalJavacArgs.Builder {
    /**
     * Boxed so that null can mean the setter was never called; build() relies on this to detect
     * missing properties.
     */
    private Boolean forceSerialization;
    private Boolean disableBackgroundParsing;
    private Boolean traceLogging;
    private Boolean incrementalJavac;
    private Boolean experimental;
    private Boolean draft;
    Builder() {
    }
    @Override
    public IncrementalJavacArgs.Builder forceSerialization(boolean forceSerialization) {
      this.forceSerialization = forceSerialization;
      return this;
    }
    @Override
    public IncrementalJavacArgs.Builder disableBackgroundParsing(boolean disableBackgroundParsing) {
      this.disableBackgroundParsing = disableBackgroundParsing;
      return this;
    }
    @Override
    public IncrementalJavacArgs.Builder traceLogging(boolean traceLogging) {
      this.traceLogging = traceLogging;
      return this;
    }
    @Override
    public IncrementalJavacArgs.Builder incrementalJavac(boolean incrementalJavac) {
      this.incrementalJavac = incrementalJavac;
      return this;
    }
    @Override
    public IncrementalJavacArgs.Builder experimental(boolean experimental) {
      this.experimental = experimental;
      return this;
    }
    @Override
    public IncrementalJavacArgs.Builder draft(boolean draft) {
      this.draft = draft;
      return this;
    }
    @Override
    public IncrementalJavacArgs build() {
      // Collects the name of each unset property, each with a leading space, in declaration order.
      // For example, if only traceLogging and draft were never set, the message is "Missing
      // required properties: traceLogging draft".
      String missing = "";
      if (this.forceSerialization == null) {
        missing += " forceSerialization";
      }
      if (this.disableBackgroundParsing == null) {
        missing += " disableBackgroundParsing";
      }
      if (this.traceLogging == null) {
        missing += " traceLogging";
      }
      if (this.incrementalJavac == null) {
        missing += " incrementalJavac";
      }
      if (this.experimental == null) {
        missing += " experimental";
      }
      if (this.draft == null) {
        missing += " draft";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when all six fields are non-null, so unboxing them into the constructor's
      // boolean parameters cannot throw.
      return new AutoValue_IncrementalJavacArgs(
          this.forceSerialization,
          this.disableBackgroundParsing,
          this.traceLogging,
          this.incrementalJavac,
          this.experimental,
          this.draft);
    }
  }

}
