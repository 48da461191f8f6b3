/*
 * A kind/value pair built by create and serialized with typeAdapter(gson). Filters sort by kind
 * and then by value.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.org.apache.commons.lang3.builder.CompareToBuilder;

abstract public class SplitFilter implements Comparable<SplitFilter> {

  public abstract String getKind();

  public abstract String getValue();

  public static SplitFilter create(String kind, String value) {
    return new AutoValue_SplitFilter(kind, value);
  }

  /**
   * Comparison is lexicographic on each string, with null placed before non-null. ("abi","x86")
   * sorts before ("abi","x86_64") because it is a prefix.
   */
  @Override
  public int compareTo(SplitFilter that) {
    return new CompareToBuilder()
      .append(this.getKind(), that.getKind())
      .append(this.getValue(), that.getValue())
      .toComparison();
  }

  public static TypeAdapter<SplitFilter> typeAdapter(Gson gson) {
    return new AutoValue_SplitFilter.GsonTypeAdapter(gson);
  }
}
