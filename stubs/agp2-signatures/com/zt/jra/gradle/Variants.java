// Signature-only stand-in of 001_com's com.zt.jra.gradle.Variants for the AGP 2.x group modules
// (agp/agp-2.1, agp/agp-2.3): there BaseVariantData<T> is generic, so data() has the 2.x shape.
// Read through -sourcepath under -implicit:none, never compiled to a class; the erased descriptor
// is the one of the real class.
package com.zt.jra.gradle;

import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.internal.variant.BaseVariantData;

public class Variants {

  public static String taskName(String prefix, BaseVariant variant, String suffix) {
    throw new UnsupportedOperationException();
  }

  public static BaseVariantData<?> data(BaseVariant variant) {
    throw new UnsupportedOperationException();
  }
}
