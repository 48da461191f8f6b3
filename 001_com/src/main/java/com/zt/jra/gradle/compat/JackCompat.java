/*
 * Yields, for a project and its extension, a predicate that tells which application variants have
 * Jack enabled, given a VariantCompat.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;

import java.util.function.Predicate;

import org.gradle.api.Project;

public interface JackCompat {
    Predicate<ApplicationVariant> isJackEnabled(Project project, AppExtension android, VariantCompat variants);
}
