/*
 * Turns off APK signing by clearing the signing config on each APK output's packaging task, found
 * through the variant's internal output data. In this API the task is held in
 * packageAndroidArtifactTask, and outputs of other data types are skipped.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.dsl.CoreSigningConfig;
import com.android.build.gradle.internal.variant.ApkVariantOutputData;
import com.android.build.gradle.internal.variant.BaseVariantOutputData;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.VariantCompat;

public class SigningCompat22 implements SigningCompat {
    public void disableSigning(ApplicationVariant variant, VariantCompat variantCompat, OutputCompat outputCompat) {
        for (BaseVariantOutputData output : Variants.data(variant).getOutputs()) {
            if (output instanceof ApkVariantOutputData) {
                ApkVariantOutputData data = (ApkVariantOutputData) output;
                // The cast pins the null to the CoreSigningConfig form of setSigningConfig. The
                // call passes no config at all, which disables signing for this output.
                data.packageAndroidArtifactTask.setSigningConfig((CoreSigningConfig)null);
            }
        }
    }
}
