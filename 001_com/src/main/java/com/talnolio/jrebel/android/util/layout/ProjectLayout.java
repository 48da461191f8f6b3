/*
 * Pairs an EvaluationLayout with a BuildLayout. Both are set through builder() or toBuilder() and
 * serialized with typeAdapter(gson).
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;

public abstract class ProjectLayout {

  public abstract EvaluationLayout evaluationLayout();

  public abstract BuildLayout buildLayout();

  /**
   * Copies both halves into a builder, so one of them can be replaced.
   */
  public abstract Builder toBuilder();

  public static TypeAdapter<ProjectLayout> typeAdapter(Gson gson) {
    return new AutoValue_ProjectLayout.GsonTypeAdapter(gson);
  }

  public static Builder builder() {
    return new $AutoValue_ProjectLayout.Builder();
  }

  public abstract static class Builder {

    public abstract Builder evaluationLayout(EvaluationLayout evaluationLayout);

    public abstract Builder buildLayout(BuildLayout buildLayout);

    public abstract ProjectLayout build();
  }
}
