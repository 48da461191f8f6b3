/*
 * Turns off signing for each output of an application variant. Outputs are listed through
 * VariantCompat, and each output's packaging task is found through OutputCompat. The task's
 * signing config is then set to a CoreSigningConfig null.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.internal.dsl.CoreSigningConfig;
import com.android.build.gradle.tasks.PackageAndroidArtifact;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.VariantCompat;

public class SigningCompat30 implements SigningCompat {
    public void disableSigning(ApplicationVariant variant, VariantCompat variantCompat, OutputCompat outputCompat) {
        for (BaseVariantOutput output : variantCompat.outputs(variant)) {
            // Every packaging task is assumed to be a PackageAndroidArtifact; any other task type
            // makes this cast throw ClassCastException.
            PackageAndroidArtifact task = (PackageAndroidArtifact) outputCompat.getPackageTask(output);
            task.setSigningConfig((CoreSigningConfig) null);
        }
    }
}
