/*
 * Turns off APK signing for an application variant by walking the variant's internal output data
 * and clearing the signing config on each APK output's packaging task. Outputs that are not
 * ApkVariantOutputData are left as they are.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.variant.ApkVariantOutputData;
import com.android.build.gradle.internal.variant.BaseVariantOutputData;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.VariantCompat;

public class SigningCompat20 implements SigningCompat {
    public void disableSigning(ApplicationVariant variant, VariantCompat variantCompat, OutputCompat outputCompat) {
        for (BaseVariantOutputData output : Variants.data(variant).getOutputs()) {
            // The packageApplicationTask field is defined only on the APK output data type, which
            // is why the type test and cast come first.
            if (output instanceof ApkVariantOutputData) {
                ApkVariantOutputData data = (ApkVariantOutputData) output;
                data.packageApplicationTask.setSigningConfig(null);
            }
        }
    }
}
