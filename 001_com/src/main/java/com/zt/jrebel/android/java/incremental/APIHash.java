package com.zt.jrebel.android.java.incremental;

import java.util.Objects;

/**
 * The public, protected and package-private API fingerprints of one class. Any of them may be
 * null when not yet known.
 */
public class APIHash {

    private String publicHash;
    private String protectedHash;
    private String packagePrivateHash;

    public APIHash(String publicHash, String protectedHash, String packagePrivateHash) {
        this.publicHash = publicHash;
        this.protectedHash = protectedHash;
        this.packagePrivateHash = packagePrivateHash;
    }

    /**
     * Returns null when the hash of that kind was never set.
     */
    public String getHash(FingerPrintKind kind) {
        switch (kind) {
            case PUBLIC:
                return publicHash;
            case PROTECTED:
                return protectedHash;
            // PACKAGEPRIVATE falls to this default, so any other kind would also map to
            // packagePrivateHash.
            default:
                return packagePrivateHash;
        }
    }

    /**
     * Stores the hash (which may be null) and tells whether it differs from the one stored before.
     */
    public boolean updateAPIHash(String hash, FingerPrintKind kind) {
        // The old value is read before it is overwritten. Going from null to null is no change;
        // going from null to a value is a change.
        boolean changed = !Objects.equals(getHash(kind), hash);
        switch (kind) {
            case PUBLIC:
                publicHash = hash;
                break;
            case PROTECTED:
                protectedHash = hash;
                break;
            default:
                packagePrivateHash = hash;
        }
        return changed;
    }

    public enum FingerPrintKind {
        PUBLIC,
        PROTECTED,
        PACKAGEPRIVATE
    }
}
