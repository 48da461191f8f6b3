package com.zt.jra.gradle;

import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.internal.variant.BaseVariantData;

import java.lang.reflect.Method;

import org.gradle.util.GUtil;

/**
 * Names and internals of Android plugin variants.
 */
public class Variants {

  /**
   * The task name the Android plugin would give, e.g. ("jrebelPrepare", freeDebug, "") gives
   * jrebelPrepareFreeDebug.
   */
  public static String taskName(String prefix, BaseVariant variant, String suffix) {
    // GUtil.toCamelCase upper-cases the first letter of each part, so "freeDebug" becomes
    // "FreeDebug".
    return prefix + GUtil.toCamelCase(variant.getName()) + suffix;
  }

  /**
   * The plugin's own data behind a public variant; the Android plugin keeps its getter protected.
   */
  public static BaseVariantData data(BaseVariant variant) {
    // Looked up along the variant's own class chain: the declaring class isn't public in every
    // plugin version.
    for (Class<?> type = variant.getClass(); type != null; type = type.getSuperclass()) {
      try {
        // getDeclaredMethod sees only methods declared on this exact class, which is why the loop
        // walks the superclasses.
        Method getVariantData = type.getDeclaredMethod("getVariantData");
        // Needed because the getter is protected.
        getVariantData.setAccessible(true);
        return (BaseVariantData) getVariantData.invoke(variant);
      } catch (NoSuchMethodException e) {
        // declared further up
      } catch (ReflectiveOperationException e) {
        // Access and invocation failures stop the search, and the variant name goes into the
        // message.
        throw new RuntimeException("Unable to read the variant data of " + variant.getName(), e);
      }
    }
    // Reached only when no class in the chain declares getVariantData.
    throw new IllegalStateException("No variant data in " + variant.getClass().getName());
  }
}
