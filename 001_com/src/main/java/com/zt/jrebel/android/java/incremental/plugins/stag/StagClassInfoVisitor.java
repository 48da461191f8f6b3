/*
 * Per-class visitor for the Stag plugin. After the generic visitor handles a field or method, it
 * also records that field or method in the shared metadata, unless a matching declaration is
 * already stored there.
 */
package com.zt.jrebel.android.java.incremental.plugins.stag;

import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class StagClassInfoVisitor extends GenericClassInfoVisitor {

  public StagClassInfoVisitor(String className, MarkedClassManager markerManager,
                              StagPlugin plugin, AnnotationMatcher matcher) {

    super(className, markerManager, plugin, matcher);
  }

  @Override
  public void visitFieldInfo(FieldInfo fi) {
    super.visitFieldInfo(fi);
    // The containsDeclaration check means a field visited more than once is stored once; the
    // method hook below does the same for methods.
    if (!metadata.containsDeclaration(fi))
      metadata.add(fi);
  }

  @Override
  public void visitMethodInfo(MethodInfo mi) {
    super.visitMethodInfo(mi);
    if (!metadata.containsDeclaration(mi))
      metadata.add(mi);
  }

}
