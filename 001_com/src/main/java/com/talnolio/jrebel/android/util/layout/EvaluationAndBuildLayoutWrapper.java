/*
 * Holds a BuildLayout, an optional EvaluationLayout and a split-layout flag. Instances are
 * assembled with builder() or toBuilder() and serialized through typeAdapter(gson).
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

public abstract class EvaluationAndBuildLayoutWrapper {
  
  public abstract boolean isSplitLayout();
  
  @Nullable public abstract EvaluationLayout evaluationLayout();
  
  public abstract BuildLayout buildLayout();
  
  public abstract Builder toBuilder();
  
  public static Builder builder() {
    return new $AutoValue_EvaluationAndBuildLayoutWrapper.Builder();
  }

  public static TypeAdapter<EvaluationAndBuildLayoutWrapper> typeAdapter(Gson gson) {
    return new AutoValue_EvaluationAndBuildLayoutWrapper.GsonTypeAdapter(gson);
  }
  
  public abstract static class Builder {
    /**
     * Builder setters are named like the accessors, without a set prefix.
     */
    public abstract Builder isSplitLayout(boolean isSplitLayout);
    public abstract Builder evaluationLayout(@Nullable EvaluationLayout evaluationLayout);
    public abstract Builder buildLayout(BuildLayout buildLayout);
    public abstract EvaluationAndBuildLayoutWrapper build();
  }
}
