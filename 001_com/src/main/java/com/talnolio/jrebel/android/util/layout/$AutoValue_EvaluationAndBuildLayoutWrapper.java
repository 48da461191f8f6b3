/*
 * Holds an immutable value made of a split-layout flag, an optional evaluation layout and a
 * required build layout, with value-based equals, hashCode and toString. Instances come from the
 * nested Builder: its build() checks the required properties and then constructs
 * AutoValue_EvaluationAndBuildLayoutWrapper. toBuilder() seeds a new Builder from an existing
 * instance, so a changed copy can be built while the original stays as it was.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

abstract class $AutoValue_EvaluationAndBuildLayoutWrapper extends EvaluationAndBuildLayoutWrapper {

  private final boolean isSplitLayout;

  private final EvaluationLayout evaluationLayout;

  private final BuildLayout buildLayout;

  $AutoValue_EvaluationAndBuildLayoutWrapper(
      boolean isSplitLayout,
      @Nullable EvaluationLayout evaluationLayout,
      BuildLayout buildLayout) {
    this.isSplitLayout = isSplitLayout;
    this.evaluationLayout = evaluationLayout;
    // Only buildLayout is required to be non-null. evaluationLayout may be null, which is why
    // equals, hashCode and toString treat it separately.
    if (buildLayout == null) {
      throw new NullPointerException("Null buildLayout");
    }
    this.buildLayout = buildLayout;
  }

  @Override
  public boolean isSplitLayout() {
    return isSplitLayout;
  }

  @Nullable
  @Override
  public EvaluationLayout evaluationLayout() {
    return evaluationLayout;
  }

  @Override
  public BuildLayout buildLayout() {
    return buildLayout;
  }

  @Override
  public String toString() {
    return "EvaluationAndBuildLayoutWrapper{"
        + "isSplitLayout=" + isSplitLayout
        + ", evaluationLayout=" + evaluationLayout
        + ", buildLayout=" + buildLayout
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EvaluationAndBuildLayoutWrapper) {
      EvaluationAndBuildLayoutWrapper that = (EvaluationAndBuildLayoutWrapper) o;
      // Compares through the other object's accessors rather than its fields, so any
      // EvaluationAndBuildLayoutWrapper holding the same three values counts as equal. Two null
      // evaluation layouts are treated as equal.
      return (this.isSplitLayout == that.isSplitLayout())
          && ((this.evaluationLayout == null) ? (that.evaluationLayout() == null) : this.evaluationLayout.equals(that.evaluationLayout()))
          && (this.buildLayout.equals(that.buildLayout()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in a fixed order by multiplying by 1000003 and then XORing, and int
    // overflow simply wraps. The flag adds 1231 for true or 1237 for false, as Boolean.hashCode
    // does. A null evaluationLayout adds 0, which keeps the result consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= isSplitLayout ? 1231 : 1237;
    h *= 1000003;
    h ^= (evaluationLayout == null) ? 0 : evaluationLayout.hashCode();
    h *= 1000003;
    h ^= buildLayout.hashCode();
    return h;
  }

  @Override
  public EvaluationAndBuildLayoutWrapper.Builder toBuilder() {
    return new $AutoValue_EvaluationAndBuildLayoutWrapper.Builder(this);
  }

  static final class Builder extends EvaluationAndBuildLayoutWrapper.Builder {
    /**
     * Boxed so that null can mean "never set", which a primitive boolean could not show. build()
     * reports a null here as missing.
     */
    private Boolean isSplitLayout;
    private EvaluationLayout evaluationLayout;
    private BuildLayout buildLayout;
    Builder() {
    }
    /**
     * Copies all three values from the source, so build() succeeds right away unless a setter
     * changes them.
     */
    private Builder(EvaluationAndBuildLayoutWrapper source) {
      this.isSplitLayout = source.isSplitLayout();
      this.evaluationLayout = source.evaluationLayout();
      this.buildLayout = source.buildLayout();
    }
    @Override
    public EvaluationAndBuildLayoutWrapper.Builder isSplitLayout(boolean isSplitLayout) {
      this.isSplitLayout = isSplitLayout;
      return this;
    }
    @Override
    public EvaluationAndBuildLayoutWrapper.Builder evaluationLayout(@Nullable EvaluationLayout evaluationLayout) {
      this.evaluationLayout = evaluationLayout;
      return this;
    }
    @Override
    public EvaluationAndBuildLayoutWrapper.Builder buildLayout(BuildLayout buildLayout) {
      if (buildLayout == null) {
        throw new NullPointerException("Null buildLayout");
      }
      this.buildLayout = buildLayout;
      return this;
    }
    @Override
    public EvaluationAndBuildLayoutWrapper build() {
      // Appends the name of each unset required property, each with a leading space. For example,
      // a fresh Builder with nothing set fails with "Missing required properties: isSplitLayout
      // buildLayout". evaluationLayout is not checked because null is allowed for it.
      String missing = "";
      if (this.isSplitLayout == null) {
        missing += " isSplitLayout";
      }
      if (this.buildLayout == null) {
        missing += " buildLayout";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EvaluationAndBuildLayoutWrapper(
          this.isSplitLayout,
          this.evaluationLayout,
          this.buildLayout);
    }
  }

}
