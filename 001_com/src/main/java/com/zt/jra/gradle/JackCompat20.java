/*
 * Works out, for each application variant, whether Jack was turned on in the build script before
 * this code turns it off. isJackEnabled registers an afterProject closure that, once the given
 * project has been evaluated, saves the useJack value of each debuggable build type, each product
 * flavor and the default config into two maps. It then sets all of them to false. The returned
 * predicate reads those maps, so it can answer from them only after the closure has run.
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

public class JackCompat20 implements JackCompat {

    /**
     * Key for the default config's value inside the flavor map, next to the real flavor names.
     */
    private static final String JACK_DEFAULTCONFIG_KEY = "jrebel.android.default";

    @Override
    public Predicate<ApplicationVariant> isJackEnabled(final Project project, final AppExtension android, final VariantCompat variantCompat) {
        final Map<String, Boolean> jackBuildTypes = new HashMap<>();
        final Map<String, Boolean> jackProductFlavors = new HashMap<>();
        Closure rootProjectAfter = new Closure<Object>(this, this) {
            public void doCall(Project evaluated) {
                // afterProject fires for every project; only the one passed in is changed.
                if (evaluated.getPath().equals(project.getPath())) {
                    for (final BuildType buildType : variantCompat.buildTypes(android)) {
                        // Non-debuggable build types keep their setting and get no entry.
                        if (buildType.isDebuggable()) {
                            jackBuildTypes.put(buildType.getName(), buildType.getUseJack());
                            buildType.setUseJack(false);
                        }
                    }
                    for (ProductFlavor flavor : variantCompat.productFlavors(android)) {
                        jackProductFlavors.put(flavor.getName(), flavor.getUseJack());
                        flavor.setUseJack(false);
                    }

                    jackProductFlavors.put(JACK_DEFAULTCONFIG_KEY, android.getDefaultConfig().getUseJack());
                    android.getDefaultConfig().setUseJack(false);
                }
            }
        };
        project.getGradle().afterProject(rootProjectAfter);

        // Checks the build type, then the variant's flavors in order, then the default config; an
        // entry that is absent or holds null moves on to the next check, and false is the last
        // answer.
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
