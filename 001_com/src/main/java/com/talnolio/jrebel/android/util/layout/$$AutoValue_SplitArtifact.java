/*
 * Immutable value holding a split artifact's name, file path and filter list, together with a
 * builder that fills the same three properties one at a time. The constructor and each builder
 * setter reject null. build() refuses to run until all three are set, then hands them to
 * AutoValue_SplitArtifact. toBuilder() goes the other way and seeds a builder from an existing
 * instance.
 */
package com.talnolio.jrebel.android.util.layout;

import java.nio.file.Path;
import java.util.List;

/**
 * Holds the three required properties. equals and hashCode are left to $AutoValue_SplitArtifact,
 * which leaves path out of both.
 */
abstract class $$AutoValue_SplitArtifact extends SplitArtifact {

  private final String name;
  private final Path path;
  private final List<SplitFilter> filters;

  $$AutoValue_SplitArtifact(
      String name,
      Path path,
      List<SplitFilter> filters) {
    // Each check runs before its assignment, so a null argument fails with a message naming that
    // field and no half-filled object is left behind.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (path == null) {
      throw new NullPointerException("Null path");
    }
    this.path = path;
    if (filters == null) {
      throw new NullPointerException("Null filters");
    }
    // The list is stored as given, not copied, so later changes to the caller's list show through
    // getFilters().
    this.filters = filters;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Path getPath() {
    return path;
  }

  @Override
  public List<SplitFilter> getFilters() {
    return filters;
  }

  @Override
  public String toString() {
    return "SplitArtifact{"
         + "name=" + name + ", "
         + "path=" + path + ", "
         + "filters=" + filters
        + "}";
  }

  @Override
  public SplitArtifact.Builder toBuilder() {
    return new $$AutoValue_SplitArtifact.Builder(this);
  }

  static final class Builder extends SplitArtifact.Builder {
    private String name;
    private Path path;
    private List<SplitFilter> filters;
    Builder() {
    }
    private Builder(SplitArtifact source) {
      this.name = source.getName();
      this.path = source.getPath();
      this.filters = source.getFilters();
    }
    @Override
    public SplitArtifact.Builder setName(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public SplitArtifact.Builder setPath(Path path) {
      if (path == null) {
        throw new NullPointerException("Null path");
      }
      this.path = path;
      return this;
    }
    @Override
    public SplitArtifact.Builder setFilters(List<SplitFilter> filters) {
      if (filters == null) {
        throw new NullPointerException("Null filters");
      }
      this.filters = filters;
      return this;
    }
    @Override
    public SplitArtifact build() {
      // Every missing property is collected before failing. With only name set, the message reads
      // "Missing required properties: path filters".
      String missing = "";
      if (this.name == null) {
        missing += " name";
      }
      if (this.path == null) {
        missing += " path";
      }
      if (this.filters == null) {
        missing += " filters";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SplitArtifact(
          this.name,
          this.path,
          this.filters);
    }
  }

}
