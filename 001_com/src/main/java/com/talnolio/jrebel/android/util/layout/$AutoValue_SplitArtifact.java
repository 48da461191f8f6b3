/*
 * Defines value equality for split artifacts by name and filters only. The path is passed to the
 * superclass but plays no part in equals or hashCode. Both methods are final, so subclasses cannot
 * change this rule.
 */
package com.talnolio.jrebel.android.util.layout;

import java.nio.file.Path;
import java.util.List;

abstract class $AutoValue_SplitArtifact extends $$AutoValue_SplitArtifact {

  $AutoValue_SplitArtifact(
      String name,
      Path path,
      List<SplitFilter> filters) {
    super(name, path, filters);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SplitArtifact) {
      SplitArtifact that = (SplitArtifact) o;
      // Two artifacts with the same name and the same filters, in the same order, are equal even
      // when their paths differ.
      return (this.getName().equals(that.getName()))
           && (this.getFilters().equals(that.getFilters()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.getName().hashCode();
    h *= 1000003;
    h ^= this.getFilters().hashCode();
    return h;
  }

}
