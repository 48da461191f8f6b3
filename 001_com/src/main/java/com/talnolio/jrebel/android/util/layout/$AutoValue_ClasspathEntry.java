/*
 * Pairs an archive path with its entry type as an immutable value. The constructor rejects null
 * for either field, and equals accepts any ClasspathEntry whose path and type are both equal.
 */
package com.talnolio.jrebel.android.util.layout;

import java.nio.file.Path;

abstract class $AutoValue_ClasspathEntry extends ClasspathEntry {

  private final Path archivePath;
  private final ClasspathEntry.Type type;

  $AutoValue_ClasspathEntry(
      Path archivePath,
      ClasspathEntry.Type type) {
    if (archivePath == null) {
      throw new NullPointerException("Null archivePath");
    }
    this.archivePath = archivePath;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }

  @Override
  public Path getArchivePath() {
    return archivePath;
  }

  @Override
  public ClasspathEntry.Type getType() {
    return type;
  }

  @Override
  public String toString() {
    return "ClasspathEntry{"
         + "archivePath=" + archivePath + ", "
         + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClasspathEntry) {
      ClasspathEntry that = (ClasspathEntry) o;
      return this.archivePath.equals(that.getArchivePath())
          && this.type.equals(that.getType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash, so equal entries get equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= archivePath.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    return h;
  }

}
