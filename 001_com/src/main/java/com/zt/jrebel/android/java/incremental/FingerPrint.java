package com.zt.jrebel.android.java.incremental;

/**
 * Last modified timestamp and CRC32 checksum of a file; immutable, so instances can be shared.
 */
public final class FingerPrint {

    private final long timestamp;
    private final long checksum;

    /**
     * No equals is defined, so two instances with equal values are still different objects.
     */
    public FingerPrint(long timestamp, long checksum) {
        this.timestamp = timestamp;
        this.checksum = checksum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getChecksum() {
        return checksum;
    }
}
