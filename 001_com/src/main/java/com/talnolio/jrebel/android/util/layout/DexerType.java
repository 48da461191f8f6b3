package com.talnolio.jrebel.android.util.layout;

/** Type of {@code dex} tool to call in class/resource compilation pipeline. */
public enum DexerType {
  /**
   * Order is the declaration order of the constants; ordinal-based code depends on it.
   */
  BUCK,
  PLUGIN,
  D8,
}
