/*
 * Holds the six Timing fields as an immutable value and supplies the value semantics Timing
 * declares abstract. The constructor rejects a null type, while project and name may be null.
 * equals and hashCode cover all six fields. The nested Builder gathers fields one by one and
 * build() checks that the required ones were set before creating the concrete AutoValue_Timing
 * subclass.
 */
package com.talnolio.jrebel.android.util.json;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

abstract class $AutoValue_Timing extends Timing {

  private final String project;
  private final String name;
  private final String type;
  private final long start;
  private final long finish;
  private final boolean report;

  $AutoValue_Timing(
      @Nullable String project,
      @Nullable String name,
      String type,
      long start,
      long finish,
      boolean report) {
    this.project = project;
    this.name = name;
    // type is the only reference field that must be non-null; project and name are allowed to be
    // null.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.start = start;
    this.finish = finish;
    this.report = report;
  }

  @Nullable
  @Override
  public String project() {
    return project;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public long start() {
    return start;
  }

  @Override
  public long finish() {
    return finish;
  }

  @Override
  public boolean report() {
    return report;
  }

  @Override
  public String toString() {
    return "Timing{"
         + "project=" + project + ", "
         + "name=" + name + ", "
         + "type=" + type + ", "
         + "start=" + start + ", "
         + "finish=" + finish + ", "
         + "report=" + report
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any Timing through its accessors, not just this class, so two different
    // Timing implementations with equal fields are equal.
    if (o instanceof Timing) {
      Timing that = (Timing) o;
      return ((this.project == null) ? (that.project() == null) : this.project.equals(that.project()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && (this.type.equals(that.type()))
           && (this.start == that.start())
           && (this.finish == that.finish())
           && (this.report == that.report());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and XORs in one field's hash, so field
    // order changes the result.
    int h = 1;
    h *= 1000003;
    h ^= (project == null) ? 0 : this.project.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : this.name.hashCode();
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    // Folds the 64-bit long into the int by XORing its high and low halves; the compound
    // assignment then narrows the result to int.
    h ^= (this.start >>> 32) ^ this.start;
    h *= 1000003;
    h ^= (this.finish >>> 32) ^ this.finish;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= this.report ? 1231 : 1237;
    return h;
  }

  static final class Builder extends Timing.Builder {
    private String project;
    private String name;
    private String type;
    /**
     * Boxed types let null mean "never set", which primitives could not express.
     */
    private Long start;
    private Long finish;
    private Boolean report;
    Builder() {
    }
    @Override
    public Timing.Builder project(@Nullable String project) {
      this.project = project;
      return this;
    }
    @Override
    public Timing.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public Timing.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public Timing.Builder start(long start) {
      this.start = start;
      return this;
    }
    @Override
    public Timing.Builder finish(long finish) {
      this.finish = finish;
      return this;
    }
    @Override
    public Timing.Builder report(boolean report) {
      this.report = report;
      return this;
    }
    @Override
    public Timing build() {
      // Names of unset required fields are appended in turn; for example, with only type and
      // report set, the message is "Missing required properties: start finish".
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (this.start == null) {
        missing += " start";
      }
      if (this.finish == null) {
        missing += " finish";
      }
      if (this.report == null) {
        missing += " report";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing here cannot fail because each wrapper was checked non-null above.
      return new AutoValue_Timing(
          this.project,
          this.name,
          this.type,
          this.start,
          this.finish,
          this.report);
    }
  }

}
