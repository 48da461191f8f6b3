/*
 * Reports Jack as off for every variant and registers nothing; the project, extension and variant
 * helper are not read.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.zt.jra.gradle.compat.JackCompat;
import com.zt.jra.gradle.compat.VariantCompat;

import java.util.function.Predicate;

import org.gradle.api.Project;

public class JackCompat30 implements JackCompat {

    @Override
    public Predicate<ApplicationVariant> isJackEnabled(final Project project, final AppExtension android, final VariantCompat variantCompat) {
        return x -> false;
    }

}
