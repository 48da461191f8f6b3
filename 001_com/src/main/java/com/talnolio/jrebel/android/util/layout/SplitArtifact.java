/*
 * Names a split output by its name, path and filters. Artifacts sort by name and then by the
 * filter list's text.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.org.apache.commons.lang3.builder.CompareToBuilder;

import java.nio.file.Path;
import java.util.List;

abstract public class SplitArtifact implements Comparable<SplitArtifact> {

  public abstract String getName();

  public abstract Path getPath();

  public abstract List<SplitFilter> getFilters();

  public abstract Builder toBuilder();

  /**
   * Path is not compared, so artifacts that differ only in path compare as 0. Filters are compared
   * by their string form, so a null list compares as the text "null". CompareToBuilder orders a
   * null name before a non-null one.
   */
  @Override
  public int compareTo(SplitArtifact that) {
    return new CompareToBuilder()
      .append(this.getName(), that.getName())
      .append(String.valueOf(this.getFilters()), String.valueOf(that.getFilters()))
      .toComparison();
  }

  public static TypeAdapter<SplitArtifact> typeAdapter(Gson gson) {
    return new AutoValue_SplitArtifact.GsonTypeAdapter(gson);
  }

  public static Builder builder() {
    return new $$AutoValue_SplitArtifact.Builder();
  }

  public abstract static class Builder {
    public abstract Builder setName(String name);
    public abstract Builder setPath(Path path);
    public abstract Builder setFilters(List<SplitFilter> filters);
    public abstract SplitArtifact build();
  }
}
