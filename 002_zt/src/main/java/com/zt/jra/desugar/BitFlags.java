package com.zt.jra.desugar;

/** Named methods for masking bits. */
class BitFlags {
  /** Returns whether all bits in {@code bitmask} are set in {@code flags}. */
  public static boolean isSet(int flags, int bitmask) {
    // A zero bitmask is always set, since 0 & flags == 0; for example flags 0b0110 and mask 0b0100
    // gives true.
    return (flags & bitmask) == bitmask;
  }

  /** Returns whether no bits in {@code bitmask} are set in {@code flags}. */
  public static boolean noneSet(int flags, int bitmask) {
    // Also true for a zero bitmask; flags 0b0110 and mask 0b1001 gives true.
    return (flags & bitmask) == 0;
  }

  private BitFlags() {}
}
