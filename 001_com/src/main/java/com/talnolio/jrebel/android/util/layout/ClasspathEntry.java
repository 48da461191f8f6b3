/*
 * Names an archive on the classpath and records whether it is RELOADABLE or NONRELOADABLE.
 * Instances come from create or withType, and typeAdapter(gson) serializes them.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;

import java.nio.file.Path;

abstract public class ClasspathEntry {

  static public enum Type {RELOADABLE, NONRELOADABLE}

  public abstract Path getArchivePath();

  public abstract Type getType();

  /**
   * Compares the constant against the type, so a null type yields false instead of throwing.
   */
  public boolean isReloadable() {
    return Type.RELOADABLE.equals(getType());
  }

  /**
   * Returns a new entry with the same archive path and the given type. This instance is not
   * modified.
   */
  public ClasspathEntry withType(Type type) {
    return new AutoValue_ClasspathEntry(getArchivePath(), type);
  }

  public static ClasspathEntry create(Path archivePath, Type type) {
    return new AutoValue_ClasspathEntry(archivePath, type);
  }

  public static TypeAdapter<ClasspathEntry> typeAdapter(Gson gson) {
    return new AutoValue_ClasspathEntry.GsonTypeAdapter(gson);
  }

}
