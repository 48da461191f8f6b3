package com.zt.jra.gradle.libs;

import com.android.build.gradle.api.BaseVariant;
import com.zt.jra.gradle.Variants;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Set;

import org.gradle.api.Project;

public class LibExpandUtil {
  /**
   * Absolute paths of the exploded folders of the reloadable AARs (libraries built in this build)
   * the variant compiles against.
   */
  public static Set<String> obtainReloadableAars(
      final BaseVariant variant, final Project project, final AarCompat aarCompat) {
    // Variants.data throws when no class in the variant's chain declares getVariantData, and this
    // call then fails the same way.
    return aarCompat.getReloadableAars(Variants.data(variant), project);
  }
}
