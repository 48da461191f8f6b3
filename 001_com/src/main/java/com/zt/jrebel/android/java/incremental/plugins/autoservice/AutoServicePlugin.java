/*
 * Tracks AutoService-annotated classes and the service interface names their annotations list,
 * persists both with the annotation metadata through AutoServicePluginData, and asks for matching
 * sibling files to be deleted. A plugin starts empty or is restored by deserialize.
 * createClassInfoVisitor hands out visitors that call back into addServiceInterface, toWire writes
 * the accumulated state, and getFilesToDelete reads it.
 */
package com.zt.jrebel.android.java.incremental.plugins.autoservice;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.ClassNames;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutoServicePlugin extends ManyToOnePlugin {

  // the fq names of all service interfaces known by this plugin
  private Set<String> serviceInterfaces = new HashSet<>();

  public AutoServicePlugin() {
  }

  private AutoServicePlugin(AutoServicePluginData data) {
    super(new MarkedClassManager(data.markedClasses),
        AnnotationMetaData.metaDataFromWire(data.metadata));
    // The names are copied into a mutable HashSet because later visits add to it, while the
    // decoded message holds an immutable list.
    this.serviceInterfaces = new HashSet<>(data.serviceInterfaces);
  }

  public static AutoServicePlugin deserialize(ByteString bytes) throws IOException {
    AutoServicePluginData proto = AutoServicePluginData.ADAPTER.decode(bytes);
    return new AutoServicePlugin(proto);
  }

  @Override public AnnotationProcessorType getType() {
    return AnnotationProcessorType.AUTOSERVICE;
  }

  @Override public byte[] toWire() {
    AutoServicePluginData data = new AutoServicePluginData.Builder()
        .markedClasses(markerManager.toWire())
      .serviceInterfaces(new ArrayList<>(serviceInterfaces))
      .metadata(AnnotationMetaData.metaDataToWire(metadata))
      .build();
    return data.encode();
  }

  private static final AnnotationMatcher ANNOTATION_MATCHER =
      AnnotationMatchers.specific(ClassNames.shadeGuard("com|google.auto.service.AutoService"));

  @Override public AnnotationMatcher getAnnotationMatcher() {
    return ANNOTATION_MATCHER;
  }

  @Override @Nullable public ClassInfoVisitor createClassInfoVisitor(String className) {
    // Passing this lets the visitor record interfaces into this plugin's set.
    return new AutoServiceClassInfoVisitor(className, markerManager, this, getAnnotationMatcher());
  }

  void addServiceInterface(String serviceType) {
    // Duplicates collapse in the set, so an interface named by several classes is stored once.
    serviceInterfaces.add(serviceType);
  }

  @Override public List<DeleteSpec> getFilesToDelete(Set<File> unused) {
    List<DeleteSpec> spec = new ArrayList<>();
    // No spec is returned when no marked class is activated, which leaves the list empty.
    if (!markerManager.getActivatedClasses().isEmpty()) {
      spec.add(new SiblingDeleteSpec("META-INF.services.Dummy",
          EnumSet.of(DeleteSpec.Kind.CLASSES)) {
        @Override public boolean shouldDelete(String unusedSourceClass, String toDelete) {
          // Only candidates whose name is one of the recorded service interfaces are deleted; the
          // source class argument is ignored.
          return serviceInterfaces.contains(toDelete);
        }
      });
    }
    return spec;
  }
}
