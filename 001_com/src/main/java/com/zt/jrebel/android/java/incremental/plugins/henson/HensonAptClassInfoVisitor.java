/*
 * Visitor that ignores every class, field, method and constructor callback and acts only in
 * postProcess(). There it registers the visited class with the plugin as the delegate class if its
 * simple name is exactly "Henson" (case-sensitive).
 */
package com.zt.jrebel.android.java.incremental.plugins.henson;

import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;

public class HensonAptClassInfoVisitor implements ClassInfoVisitor {
  private final String className;
  private final HensonPlugin plugin;

  public HensonAptClassInfoVisitor(String className, HensonPlugin plugin) {
    this.className = className;

    this.plugin = plugin;
  }

  @Override
  public void visitClassInfo(ClassInfo ci) { 
  }

  @Override
  public void visitFieldInfo(FieldInfo fi) { 
  }

  @Override
  public void visitMethodInfo(MethodInfo mi) { 
  }

  @Override
  public void visitConstructorInfo(ConstructorInfo ci) { 
  }

  @Override
  public void postProcess() {
    // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name is
    // used; for example, "a.b.Henson" and "Henson" both give "Henson".
    String name = className.substring(className.lastIndexOf('.') + 1);
    if (name.equals("Henson")) {
      plugin.addHensonDelegateClass(className);
    }
  }
}
