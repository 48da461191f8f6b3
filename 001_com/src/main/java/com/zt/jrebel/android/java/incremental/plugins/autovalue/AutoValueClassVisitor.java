/*
 * Decides, from one class's annotations and method signatures, whether the class counts as an
 * AutoValue class and whether it also has a Moshi or Gson adapter method. visitClassInfo and
 * visitMethodInfo only set three flags. Nothing reaches the shared managers until postProcess, so
 * postProcess must run after every member has been visited. The managers and the AutoAnnotation
 * method-name set are owned by the caller that built this visitor, which gathers results across
 * many classes.
 */
package com.zt.jrebel.android.java.incremental.plugins.autovalue;

import com.zt.jrebel.android.java.ClassNames;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

import java.util.List;
import java.util.Set;

public class AutoValueClassVisitor implements ClassInfoVisitor {
  /**
   * Checked on methods only; a hit marks the class and also records the method's name.
   */
  private static final AnnotationMatcher AUTOANNOTATION_MATCHER =
    AnnotationMatchers.specific(ClassNames.shadeGuard("com|google.auto.value.AutoAnnotation"));

  /**
   * A class or method carrying any annotation from the AutoValue package prefix, the Memoized
   * annotation or either of the two parcel annotations makes the class an AutoValue class.
   */
  private static final AnnotationMatcher AUTOVALUE_MATCHER =
    AnnotationMatchers.union(
      AnnotationMatchers.prefix(ClassNames.shadeGuard("com|google.auto.value.")),
      AnnotationMatchers.specific(ClassNames.shadeGuard("com|google.auto.value.extension.memoized.Memoized")),
      AnnotationMatchers.specific("auto.parcel.AutoParcel"),
      AnnotationMatchers.specific("auto.parcelgson.AutoParcelGson")
    );

  // Moshi constants
  private static final String MOSHI_PARAM_TYPE = ClassNames.shadeGuard("com|squareup.moshi.Moshi");
  /**
   * Together with MOSHI_PARAM_TYPE, this gives the signature visitMethodInfo looks for: a static
   * method with exactly one parameter of the Moshi type and a raw return type of JsonAdapter.
   */
  private static final String MOSHI_RETURN_TYPE = ClassNames.shadeGuard("com|squareup.moshi.JsonAdapter");

  // Gson constants
  private static final String GSON_PARAM_TYPE = ClassNames.shadeGuard("com|google.gson.Gson");
  /**
   * Same check as for Moshi: a static method whose single parameter is Gson and whose raw return
   * type is TypeAdapter.
   */
  private static final String GSON_RETURN_TYPE = ClassNames.shadeGuard("com|google.gson.TypeAdapter");

  private final String className;
  private final MarkedClassManager autoValueClasses;
  private final MarkedClassManager moshiClasses;
  private final MarkedClassManager gsonClasses;
  /**
   * This is the plugin's own per-class set, so names added here are visible there without a copy.
   */
  private final Set<String> autoAnnotationMethodNames;

  /**
   * All three flags start false and are only ever set to true, so a single matching member is
   * enough.
   */
  private boolean autoValueDetected = false;
  private boolean moshiDetected = false;
  private boolean gsonDetected = false;

  AutoValueClassVisitor(String className, MarkedClassManager autoValueClasses, MarkedClassManager moshiClasses,
                        MarkedClassManager gsonClasses, Set<String> autoAnnotationMethodNames) {
    this.className = className;
    this.autoValueClasses = autoValueClasses;
    this.moshiClasses = moshiClasses;
    this.gsonClasses = gsonClasses;
    this.autoAnnotationMethodNames = autoAnnotationMethodNames;
  }

  @Override
  public void visitClassInfo(ClassInfo ci) {
    if (ci.hasAnnotation(AUTOVALUE_MATCHER)) {
      this.autoValueDetected = true;
    }
  }

  @Override
  public void visitMethodInfo(MethodInfo mi) {
    if (mi.hasAnnotation(AUTOANNOTATION_MATCHER)) {
      autoValueDetected = true;
      // Only the name is kept, so overloads share one entry.
      autoAnnotationMethodNames.add(mi.getMethodName());
    }
    if (mi.hasAnnotation(AUTOVALUE_MATCHER)) {
      autoValueDetected = true;
    }

    List<String> params = mi.getResolvedParamTypes();
    // Generic arguments are ignored by comparing the raw return type, so static JsonAdapter<Foo>
    // adapter(Moshi m) matches. A method with zero or two parameters never does.
    if (mi.isStatic() && params.size() == 1) {
      if (MOSHI_RETURN_TYPE.equals(mi.getReturnType().getRawType()) &&
        MOSHI_PARAM_TYPE.equals(params.get(0))) {
        moshiDetected = true;
      } else if (GSON_RETURN_TYPE.equals(mi.getReturnType().getRawType()) &&
        GSON_PARAM_TYPE.equals(params.get(0))) {
        gsonDetected = true;
      }
    }
  }

  @Override
  public void visitFieldInfo(FieldInfo fi) {
    // Do nothing
  }

  @Override
  public void visitConstructorInfo(ConstructorInfo ci) {
    // Do nothing
  }

  @Override
  public void postProcess() {
    // false is passed as well as true, so the manager hears this class's current state on every
    // visit.
    autoValueClasses.setMarked(className, autoValueDetected);
    // Moshi and Gson marks require AutoValue as well. For example, a class with a matching static
    // JsonAdapter method but no AutoValue annotation ends up with false here.
    moshiClasses.setMarked(className, autoValueDetected && moshiDetected);
    gsonClasses.setMarked(className, autoValueDetected && gsonDetected);
  }
}
