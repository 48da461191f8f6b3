/*
 * Tracks which classes carry the UseStag annotation through the inherited marker manager and
 * metadata, and uses that to choose which generated sources to delete. The plugin is built either
 * fresh from processor arguments or restored by deserialize from encoded StagPluginData. toWire
 * writes back the same two parts. getFilesToDelete asks the marker manager for unmarked classes
 * and builds sibling delete specs for each class's type adapter and for its package's StagFactory.
 * It adds a spec for the shared Stag class when no class is globally marked.
 */
package com.zt.jrebel.android.java.incremental.plugins.stag;

import com.zt.jrebel.android.java.AnnotationProcessorType;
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
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StagPlugin extends ManyToOnePlugin {

  private static final Logger log = LoggerFactory.getLogger(StagPlugin.class);

  /**
   * Only this one fully qualified annotation name is matched, not other annotations from the same
   * package.
   */
  private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific("com.vimeo.stag.UseStag");

  /**
   * Transient, so it is not part of the encoded state; deserialize takes the arguments again from
   * its caller.
   */
  private final transient Map<String, String> processorArgs;

  public StagPlugin(Map<String, String> processorArgs) {

    this.processorArgs = processorArgs;
  }

  @Override
  protected AnnotationMatcher getAnnotationMatcher() {

    return ANNOTATION_MATCHER;
  }

  @Override
  @Nullable
  public ClassInfoVisitor createClassInfoVisitor(String className) {

    return new StagClassInfoVisitor(className, markerManager, this, getAnnotationMatcher());
  }

  public static StagPlugin deserialize(ByteString data, Map<String, String> processorArgs) throws IOException {

    return new StagPlugin(StagPluginData.ADAPTER.decode(data), processorArgs);
  }

  /**
   * Marker state and metadata come from the decoded message, but processorArgs are never encoded
   * and must be passed in.
   */
  private StagPlugin(StagPluginData data, Map<String, String> processorArgs) {

    super(new MarkedClassManager(data.markerManager), AnnotationMetaData.metaDataFromWire(data.metadata));

    this.processorArgs = processorArgs;
  }

  @Override
  public byte[] toWire() {

    return new StagPluginData.Builder().markerManager(markerManager.toWire()).metadata(
         AnnotationMetaData.metaDataToWire(metadata)).build().encode();
  }

  @Override
  public AnnotationProcessorType getType() {

    return AnnotationProcessorType.STAG;
  }

  /**
   * The spec deletes a sibling only when its name contains one of the suffixes and equals
   * className plus that suffix plus ".java", ignoring case. Example: className "com.a.Foo" with
   * "$TypeAdapter" is compared against "com.a.Foo$TypeAdapter.java".
   */
  private static DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {

    return new SiblingDeleteSpec(className) {

      @Override
      public boolean shouldDelete(String className, String siblingFileName) {

        for (String validSuffix : validSuffixes) {
          // The loop returns on the first suffix the name contains, so later suffixes are not
          // tried even if this comparison fails.
          if (siblingFileName.contains(validSuffix))
            return siblingFileName.equalsIgnoreCase(className + validSuffix + ".java");
        }
        return false;
      }
    };
  }

  @Override
  public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {

    List<DeleteSpec> toDelete = new ArrayList<>();

    for (String className : markerManager.getUnmarkedClasses()) {
      DeleteSpec deleteSpec = constructDeleteSpec(className, "$TypeAdapter");

      if (deleteSpec != null)
        toDelete.add(deleteSpec);

      // Package part of the name, e.g. "com.a.Foo" gives "com.a" and a spec for
      // "com.a.StagFactory". A name without a dot gives ".StagFactory".
      int lastIndex = className.lastIndexOf('.');
      String dir = lastIndex != -1 ? className.substring(0, lastIndex) : "";
      // One factory spec is added per unmarked class, so several unmarked classes in one package
      // give repeated specs for the same factory.
      deleteSpec = constructDeleteSpec(dir + ".StagFactory", "");

      if (deleteSpec != null)
        toDelete.add(deleteSpec);
    }

    // The shared Stag class is removed only when no class remains globally marked.
    if (markerManager.getGloballyMarkedClasses().isEmpty()) {

      String stagPackage = "com.vimeo.stag.generated";

      // The processor argument replaces the default package, e.g. "my.gen" gives a spec for
      // "my.gen.Stag".
      if (processorArgs.containsKey("stagGeneratedPackageName"))
        stagPackage = processorArgs.get("stagGeneratedPackageName");

      DeleteSpec deleteSpec = constructDeleteSpec(stagPackage + ".Stag", "");

      toDelete.add(deleteSpec);
    }

    return toDelete;
  }
}
