/*
 * Visitor for one class in the StorIO SQLite plugin. Beside the generic marking, it notes whether
 * the class carries the StorIOSQLiteType annotation. When visiting ends, it adds the class to a
 * separate table marker or removes it from there.
 */
package com.zt.jrebel.android.java.incremental.plugins.storiosqllite;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

public class StorIOSQLLiteClassInfoVisitor extends GenericClassInfoVisitor {

  private final MarkedClassManager tableMarker;
  /**
   * Set in visitClassInfo and read in postProcess, so postProcess must run after the class has
   * been visited. Nothing here sets it back to false.
   */
  private boolean tableDetected;

  public StorIOSQLLiteClassInfoVisitor(String className, MarkedClassManager manager, MarkedClassManager tableMarker,
                                       StorIOSQLLitePlugin plugin, AnnotationMatcher matcher) {

    super(className, manager, plugin, matcher);

    this.tableMarker = tableMarker;
  }

  @Override
  public void visitClassInfo(ClassInfo ci) {

    super.visitClassInfo(ci);

    AnnotationInfo ai = ci.getAnnotation("com.pushtorefresh.storio.sqlite.annotations.StorIOSQLiteType");
    if (ai != null)
      tableDetected = true;
  }

  @Override
  public void postProcess() {

    super.postProcess();

    // Removing when the annotation is absent means a class that lost the annotation drops out of
    // the table marker.
    if (tableDetected)
      tableMarker.addClass(className);
    else
      tableMarker.removeMarkedClass(className);
  }

}
