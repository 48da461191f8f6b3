package com.zt.jra.gradle.compat;

import com.android.build.gradle.api.ApplicationVariant;

public interface SigningCompat {
    /**
     * Prepares the Android build to create output APKs that are not signed.
     */
    void disableSigning(ApplicationVariant variant, VariantCompat variants, OutputCompat outputs);
}
