/*
 * Adapts the shared many-to-one annotation plugin to the DeepLink and DeepLinkHandler annotations
 * and saves its state as a Wire protobuf message. toWire packs the marker manager and metadata
 * into DeepLinkPluginData, and deserialize decodes those bytes back into a new plugin through the
 * private constructor, so both sides must agree on the fields used. toWire fills only fields 1 and
 * 3.
 */
package com.zt.jrebel.android.java.incremental.plugins.deeplink;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public class DeepLinkPlugin extends ManyToOnePlugin {

  /**
   * An instance field despite its constant-style name. It is matched by the fully qualified
   * annotation names, so moving either annotation to another package stops it matching.
   */
  private final AnnotationMatcher MATCHER =
      AnnotationMatchers.specific("com.airbnb.deeplinkdispatch.DeepLink",
          "com.airbnb.deeplinkdispatch.DeepLinkHandler");

  public DeepLinkPlugin() {
  }

  /**
   * Reached only from deserialize. It rebuilds the base state from the decoded marked classes and
   * the metadata groups.
   */
  private DeepLinkPlugin(DeepLinkPluginData data) {
    super(new MarkedClassManager(data.markedClasses), AnnotationMetaData.metaDataFromWire(data.metadata));
  }


  /**
   * Throws IOException on malformed bytes. The build inside the adapter also throws when tag 1 or
   * tag 3 is absent.
   */
  public static DeepLinkPlugin deserialize(ByteString data) throws IOException {
    return new DeepLinkPlugin(DeepLinkPluginData.ADAPTER.decode(data));
  }

  @Override public byte[] toWire() {
    return new DeepLinkPluginData.Builder()
        .markedClasses(markerManager.toWire())
        .metadata(AnnotationMetaData.metaDataToWire(metadata))
        .build()
        .encode();
  }

  @Override public AnnotationProcessorType getType() {
    return AnnotationProcessorType.DEEPLINK;
  }

  @Override protected AnnotationMatcher getAnnotationMatcher() {
    return MATCHER;
  }
}
