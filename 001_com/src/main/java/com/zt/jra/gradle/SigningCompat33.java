/*
 * Turns off signing for each output of an application variant, listed through VariantCompat. The
 * signing config on each output's PackageAndroidArtifact task, obtained through OutputCompat, is
 * set to null. In this API the config setter takes a FileCollection.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.tasks.PackageAndroidArtifact;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.VariantCompat;

import org.gradle.api.file.FileCollection;

public class SigningCompat33 implements SigningCompat {
    public void disableSigning(ApplicationVariant variant, VariantCompat variantCompat, OutputCompat outputCompat) {
        for (BaseVariantOutput output : variantCompat.outputs(variant)) {
            PackageAndroidArtifact task = (PackageAndroidArtifact) outputCompat.getPackageTask(output);
            // The cast selects the FileCollection overload of setSigningConfig, which is the form
            // this API uses, so a null collection clears the config.
            task.setSigningConfig((FileCollection) null);
        }
    }

}
