package com.talnolio.jrebel.android.util.layout;

/**
 * Immutable kind/value pair. Both parts are required, and both decide equality and hash.
 */
abstract class $AutoValue_SplitFilter extends SplitFilter {

  private final String kind;
  private final String value;

  $AutoValue_SplitFilter(
      String kind,
      String value) {
    if (kind == null) {
      throw new NullPointerException("Null kind");
    }
    this.kind = kind;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String getKind() {
    return kind;
  }

  @Override
  public String getValue() {
    return value;
  }

  /**
   * SplitArtifact orders by the string form of its filter list, so this text takes part in that
   * ordering.
   */
  @Override
  public String toString() {
    return "SplitFilter{"
         + "kind=" + kind + ", "
         + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any SplitFilter counts, not only this class, and the other side's parts are read through its
    // getters.
    if (o instanceof SplitFilter) {
      SplitFilter that = (SplitFilter) o;
      return this.kind.equals(that.getKind())
          && this.value.equals(that.getValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Kind is mixed in before value and int overflow wraps silently, so swapping kind and value
    // normally changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= kind.hashCode();
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

}
