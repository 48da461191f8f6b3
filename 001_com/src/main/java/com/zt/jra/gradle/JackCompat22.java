/*
 * Determines, for each application variant, whether Jack was enabled through the jackOptions
 * blocks before this code disables it. isJackEnabled adds an afterProject closure that, when the
 * given project finishes evaluating, stores jackOptions.enabled for each debuggable build type,
 * each product flavor and the default config in two maps. It then sets that option to false on
 * each of them. The returned predicate looks values up in those maps, so it reflects the saved
 * settings only after that closure has run.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;
import com.zt.jra.gradle.compat.JackCompat;
import com.zt.jra.gradle.compat.VariantCompat;

import groovy.lang.Closure;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.gradle.api.Project;

public class JackCompat22 implements JackCompat {

    /**
     * The default config's entry shares the flavor map under this key.
     */
    private static final String JACK_DEFAULTCONFIG_KEY = "jrebel.android.default";

    @Override
    public Predicate<ApplicationVariant> isJackEnabled(final Project project, final AppExtension android, final VariantCompat variantCompat) {
        final Map<String, Boolean> jackBuildTypes = new HashMap<>();
        final Map<String, Boolean> jackProductFlavors = new HashMap<>();
        Closure rootProjectAfter = new Closure<Object>(this, this) {
            public void doCall(Project evaluated) {
                // The closure sees every evaluated project; the others pass through untouched.
                if (evaluated.getPath().equals(project.getPath())) {
                    for (final BuildType buildType : variantCompat.buildTypes(android)) {
                        // Build types that are not debuggable are left as they are and have no
                        // entry.
                        if (buildType.isDebuggable()) {
                            jackBuildTypes.put(buildType.getName(), buildType.getJackOptions().isEnabled());
                            buildType.getJackOptions().setEnabled(false);
                        }
                    }
                    for (ProductFlavor flavor : variantCompat.productFlavors(android)) {
                        jackProductFlavors.put(flavor.getName(), flavor.getJackOptions().isEnabled());
                        flavor.getJackOptions().setEnabled(false);
                    }

                    jackProductFlavors.put(JACK_DEFAULTCONFIG_KEY, android.getDefaultConfig().getJackOptions().isEnabled());
                    android.getDefaultConfig().getJackOptions().setEnabled(false);
                }
            }
        };
        project.getGradle().afterProject(rootProjectAfter);

        // Example: a debug variant with flavor free returns the debug entry if it is present and
        // non-null, else the free entry, else the default config entry, else false.
        return appVariant -> {
            Boolean ret;
            ret = jackBuildTypes.get(appVariant.getBuildType().getName());
            if (ret != null) return ret;

            for (com.android.builder.model.ProductFlavor productFlavor : appVariant.getProductFlavors()) {
                ret = jackProductFlavors.get(productFlavor.getName());
                if (ret != null) return ret;
            }

            ret = jackProductFlavors.get(JACK_DEFAULTCONFIG_KEY);
            if (ret != null) return ret;
            return false;
        };
    }

}
