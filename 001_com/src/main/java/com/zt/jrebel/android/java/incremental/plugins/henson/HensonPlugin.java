/*
 * Tracks marked classes for incremental builds plus the name of a delegate class. It saves both
 * into HensonPluginData via toWire() and restores them through the ByteString constructor. Class
 * visitors mark classes in the MarkedClassManager, and the APT source visitor records the delegate
 * name through addHensonDelegateClass. commit() and rollBack() forward to the manager. The marked
 * set decides which extra classes get recompiled and whether the Henson.java source is deleted.
 */
package com.zt.jrebel.android.java.incremental.plugins.henson;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AbstractProcessingPlugin;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.dart.DartPlugin;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HensonPlugin extends AbstractProcessingPlugin {
  private static final Logger log = LoggerFactory.getLogger(HensonPlugin.class);

  private final MarkedClassManager hensonClasses;

  private String hensonDelegateClassName = "";

  public HensonPlugin() {
    hensonClasses = new MarkedClassManager();
  }

  public HensonPlugin(ByteString bytes) throws IOException {
    // Restores state written by toWire(); a decode failure surfaces as IOException.
    HensonPluginData data = HensonPluginData.ADAPTER.decode(bytes);
    hensonDelegateClassName = data.hensonDelegateClassName;
    hensonClasses = new MarkedClassManager(data.hensonClasses);
  }

  @Override
  public byte[] toWire() {
    return new HensonPluginData.Builder()
        .hensonClasses(hensonClasses.toWire())
        .hensonDelegateClassName(hensonDelegateClassName)
        .build()
        .encode();
  }

  @Override
  public void commit() {
    hensonClasses.commit();
  }

  @Override
  public void rollBack() {
    hensonClasses.rollBack();
  }

  @Override
  public AnnotationProcessorType getType() {
    return AnnotationProcessorType.HENSON;
  }

  @Nullable
  @Override
  public ClassInfoVisitor createClassInfoVisitor(String className) {
    // Passes the matcher defined on DartPlugin, so classes are marked here by that same matcher.
    return new GenericClassInfoVisitor(className, hensonClasses, this, DartPlugin.ANNOTATION_MATCHER);
  }

  @Nullable
  @Override
  public ClassInfoVisitor createAptSourceVisitor(String className) {
    return new HensonAptClassInfoVisitor(className, this);
  }

  @Override
  public boolean isActivated() {
    return hensonClasses.isActivated();
  }

  @Override
  public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
    final Set<String> extraDeps = new HashSet<>();
    // One marked class in the change set is enough to recompile every globally marked class. The
    // loop stops there because further matches would add the same set. If no marked class changed,
    // the result is empty.
    for (String extra : changedClasses) {
      if (hensonClasses.isActivated(extra)) {
        extraDeps.addAll(hensonClasses.getGloballyMarkedClasses());
        break;
      }
    }
    return extraDeps;
  }

  @Override
  public void classNameRemoved(String className) {
    hensonClasses.removeMarkedClass(className);
  }

  /**
   * Package-private and called from HensonAptClassInfoVisitor.postProcess(); the last call wins.
   */
  void addHensonDelegateClass(String name) {
    this.hensonDelegateClassName = name;
  }

  @Override
  public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
    // With no marked classes left, the generated Henson source is stale
    if (hensonClasses.getGloballyMarkedClasses().isEmpty() && hensonDelegateClassName != null) {
      return Collections.<DeleteSpec>singletonList(new SiblingDeleteSpec(hensonDelegateClassName) {
        @Override
        public boolean shouldDelete(String simpleName, String fileName) {
          // Matches the file name case-insensitively, so "henson.java" is deleted as well;
          // simpleName is not consulted.
          return "Henson.java".equalsIgnoreCase(fileName);
        }
      });
    }
    return Collections.emptyList();
  }
}
