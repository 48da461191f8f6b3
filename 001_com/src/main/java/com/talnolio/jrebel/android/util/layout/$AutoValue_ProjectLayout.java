/*
 * Pairs one evaluation layout with one build layout in an immutable value; both are required.
 * equals, hashCode and toString are based on that pair. New instances come from the nested
 * Builder, whose build() constructs AutoValue_ProjectLayout. toBuilder() copies an existing pair
 * into a new Builder, so one half can be replaced without changing the original.
 */
package com.talnolio.jrebel.android.util.layout;

abstract class $AutoValue_ProjectLayout extends ProjectLayout {

  private final EvaluationLayout evaluationLayout;

  private final BuildLayout buildLayout;

  $AutoValue_ProjectLayout(
      EvaluationLayout evaluationLayout,
      BuildLayout buildLayout) {
    // Neither layout may be null. Checking here as well as in the Builder means every instance
    // holds both references, so equals and hashCode can call them without null guards.
    if (evaluationLayout == null) {
      throw new NullPointerException("Null evaluationLayout");
    }
    this.evaluationLayout = evaluationLayout;
    if (buildLayout == null) {
      throw new NullPointerException("Null buildLayout");
    }
    this.buildLayout = buildLayout;
  }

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
    return "ProjectLayout{"
        + "evaluationLayout=" + evaluationLayout
        + ", buildLayout=" + buildLayout
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProjectLayout) {
      ProjectLayout that = (ProjectLayout) o;
      // Uses the other ProjectLayout's accessors, so any implementation with equal evaluation and
      // build layouts counts as equal.
      return (this.evaluationLayout.equals(that.evaluationLayout()))
          && (this.buildLayout.equals(that.buildLayout()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes ((1 * 1000003) ^ evaluationLayout.hashCode()) * 1000003 ^ buildLayout.hashCode(),
    // where int overflow wraps. Swapping the two layouts generally changes the result because the
    // first one is multiplied again.
    int h = 1;
    h *= 1000003;
    h ^= evaluationLayout.hashCode();
    h *= 1000003;
    h ^= buildLayout.hashCode();
    return h;
  }

  @Override
  public ProjectLayout.Builder toBuilder() {
    return new $AutoValue_ProjectLayout.Builder(this);
  }

  static final class Builder extends ProjectLayout.Builder {
    private EvaluationLayout evaluationLayout;
    private BuildLayout buildLayout;
    Builder() {
    }
    /**
     * Starts from both values of the source, so build() succeeds unless one of them is replaced by
     * a setter, and the setters reject null.
     */
    private Builder(ProjectLayout source) {
      this.evaluationLayout = source.evaluationLayout();
      this.buildLayout = source.buildLayout();
    }
    @Override
    public ProjectLayout.Builder evaluationLayout(EvaluationLayout evaluationLayout) {
      if (evaluationLayout == null) {
        throw new NullPointerException("Null evaluationLayout");
      }
      this.evaluationLayout = evaluationLayout;
      return this;
    }
    @Override
    public ProjectLayout.Builder buildLayout(BuildLayout buildLayout) {
      if (buildLayout == null) {
        throw new NullPointerException("Null buildLayout");
      }
      this.buildLayout = buildLayout;
      return this;
    }
    @Override
    public ProjectLayout build() {
      // Lists every unset layout, for example " evaluationLayout buildLayout" for an empty
      // Builder, before throwing IllegalStateException.
      String missing = "";
      if (this.evaluationLayout == null) {
        missing += " evaluationLayout";
      }
      if (this.buildLayout == null) {
        missing += " buildLayout";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ProjectLayout(
          this.evaluationLayout,
          this.buildLayout);
    }
  }

}
