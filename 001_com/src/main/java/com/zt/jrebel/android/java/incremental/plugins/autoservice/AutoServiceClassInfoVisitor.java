/*
 * For each annotated element it checks, this visitor looks for the AutoService annotation and
 * reports the class types that annotation names to the owning AutoServicePlugin, after the generic
 * marker handling in the base visitor has run.
 */
package com.zt.jrebel.android.java.incremental.plugins.autoservice;

import com.zt.jrebel.android.java.ClassNames;
import com.zt.jrebel.android.java.incremental.info.AnnotatedElementInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class AutoServiceClassInfoVisitor extends GenericClassInfoVisitor {
  /**
   * This is the same plugin instance passed to the base class, kept here so that service
   * interfaces can be recorded into it.
   */
  private final AutoServicePlugin autoServicePlugin;

  AutoServiceClassInfoVisitor(
      String className,
      MarkedClassManager markerManager,
      AutoServicePlugin autoServicePlugin,
      AnnotationMatcher matcher) {
    super(className, markerManager, autoServicePlugin, matcher);
    this.autoServicePlugin = autoServicePlugin;
  }

  private static final String AUTOSERVICE =
      ClassNames.shadeGuard("com|google.auto.service.AutoService");

  @Override protected void checkAnnotations(AnnotatedElementInfo info) {
    // The base checks run first, so marking through the shared matcher still happens for elements
    // that have no AutoService annotation.
    super.checkAnnotations(info);
    AnnotationInfo autoService = info.getAnnotation(AUTOSERVICE);
    if (autoService == null) {
      return;
    }

    for (AnnotationValue value : autoService.getAnnotationValues("__SIMPLE_VALUE")) {
      String resolvedClassType = value.getResolvedClassType();
      // Values whose class type could not be resolved are skipped rather than recorded.
      if (resolvedClassType != null) {
        autoServicePlugin.addServiceInterface(resolvedClassType);
      }
    }
  }
}
