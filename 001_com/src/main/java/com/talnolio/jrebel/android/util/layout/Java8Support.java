package com.talnolio.jrebel.android.util.layout;

public enum Java8Support {
  /** No -source/-target: no desugaring, no retrolambda. */
  NOT_USED,
  RETROLAMBDA,
  DESUGAR,
  DESUGAR_D8,
  JREBEL_DESUGAR,
  DEXGUARD,
  JACK,
  /** Unsupported Desugar version. Also unsupported/unknown version of other tools. */
  UNKNOWN;

  /**
   * DESUGAR_D8 is always replaced; DESUGAR only when incremental desugar is on. Note that && binds
   * tighter than ||.
   */
  public boolean shouldReplaceWithJRebelDesugar(boolean incrementalDesugarEnabled) {
    return this == DESUGAR_D8 || this == DESUGAR && incrementalDesugarEnabled;
  }
}
