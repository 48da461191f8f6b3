/*
 * Holds the saved deep-link plugin state as a Wire protobuf message: required marked classes (tag
 * 1), repeated service-interface strings (tag 2) and required metadata groups (tag 3). Builder
 * gathers the values, build checks the required ones, and the nested adapter turns instances into
 * bytes and back. Unknown tags are kept on decode and written back on encode.
 */
package com.zt.jrebel.android.java.incremental.plugins.deeplink;

import com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData;
import com.zt.jrebel.java.incremental.plugins.MarkedClassData;
import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.com.squareup.wire.WireField;
import com.zt.shaded.com.squareup.wire.internal.Internal;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;
import java.util.List;

public final class DeepLinkPluginData extends Message<DeepLinkPluginData, DeepLinkPluginData.Builder> {
  /**
   * The single codec used by encode, by DeepLinkPlugin.deserialize and by the superclass
   * constructor.
   */
  public static final ProtoAdapter<DeepLinkPluginData> ADAPTER = new ProtoAdapter_DeepLinkPluginData();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData markedClasses;

  @WireField(
      tag = 2,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> serviceInterfaces;

  @WireField(
      tag = 3,
      adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final AnnotationMetaDataGroupsData metadata;

  public DeepLinkPluginData(MarkedClassData markedClasses, List<String> serviceInterfaces, AnnotationMetaDataGroupsData metadata) {
    this(markedClasses, serviceInterfaces, metadata, ByteString.EMPTY);
  }

  /**
   * The list is copied into an immutable one, so later edits to the caller's list don't reach the
   * message.
   */
  public DeepLinkPluginData(MarkedClassData markedClasses, List<String> serviceInterfaces, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.markedClasses = markedClasses;
    this.serviceInterfaces = Internal.immutableCopyOf("serviceInterfaces", serviceInterfaces);
    this.metadata = metadata;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.markedClasses = markedClasses;
    // Gives the builder a mutable copy, so edits made through the builder leave this message
    // unchanged.
    builder.serviceInterfaces = Internal.copyOf("serviceInterfaces", serviceInterfaces);
    builder.metadata = metadata;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DeepLinkPluginData)) return false;
    DeepLinkPluginData o = (DeepLinkPluginData) other;
    // Unknown fields count too, so two messages with the same known fields but different unknown
    // tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markedClasses, o.markedClasses)
        && Internal.equals(serviceInterfaces, o.serviceInterfaces)
        && Internal.equals(metadata, o.metadata);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // real hash of 0 is therefore recomputed on every call. Null fields add 0, or 1 for the list.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (markedClasses != null ? markedClasses.hashCode() : 0);
      result = result * 37 + (serviceInterfaces != null ? serviceInterfaces.hashCode() : 1);
      result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (markedClasses != null) builder.append(", markedClasses=").append(markedClasses);
    if (serviceInterfaces != null) builder.append(", serviceInterfaces=").append(serviceInterfaces);
    if (metadata != null) builder.append(", metadata=").append(metadata);
    // Each part starts with ", ", and the replace swaps the first two characters for the prefix.
    // If every field is null the builder is empty, and replace on it still gives
    // "DeepLinkPluginData{}".
    return builder.replace(0, 2, "DeepLinkPluginData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DeepLinkPluginData, Builder> {
    public MarkedClassData markedClasses;

    public List<String> serviceInterfaces;

    public AnnotationMetaDataGroupsData metadata;

    public Builder() {
      // Starts with a mutable list so that decode can append tag-2 values one at a time.
      serviceInterfaces = Internal.newMutableList();
    }

    public Builder markedClasses(MarkedClassData markedClasses) {
      this.markedClasses = markedClasses;
      return this;
    }

    public Builder serviceInterfaces(List<String> serviceInterfaces) {
      // Rejects null elements here, before the list is stored as given.
      Internal.checkElementsNotNull(serviceInterfaces);
      this.serviceInterfaces = serviceInterfaces;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    @Override
    public DeepLinkPluginData build() {
      // Both required fields must be set. Otherwise the exception names whichever of them are
      // missing, and serviceInterfaces may stay empty.
      if (markedClasses == null
          || metadata == null) {
        throw Internal.missingRequiredFields(markedClasses, "markedClasses",
            metadata, "metadata");
      }
      return new DeepLinkPluginData(markedClasses, serviceInterfaces, metadata, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DeepLinkPluginData extends ProtoAdapter<DeepLinkPluginData> {
    ProtoAdapter_DeepLinkPluginData() {
      super(FieldEncoding.LENGTH_DELIMITED, DeepLinkPluginData.class);
    }

    @Override
    public int encodedSize(DeepLinkPluginData value) {
      // The sum must match what encode writes, including the unknown-field bytes.
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.serviceInterfaces)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(3, value.metadata)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DeepLinkPluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
      if (value.serviceInterfaces != null) ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.serviceInterfaces);
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 3, value.metadata);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DeepLinkPluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token returned here must be passed to endMessage after the loop so the reader leaves
      // the nested message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // If tag 1 occurs more than once, each later value replaces the earlier one.
            builder.markedClasses(MarkedClassData.ADAPTER.decode(reader));
            break;
          }
          case 2: {
            // Each tag-2 record appends one string, so three records decode to a list of three.
            builder.serviceInterfaces.add(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 3: {
            builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
            break;
          }
          default: {
            // Unknown tags are read raw with their wire encoding and stored, so re-encoding keeps
            // them.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public DeepLinkPluginData redact(DeepLinkPluginData value) {
      Builder builder = value.newBuilder();
      // Only the nested messages are redacted, and the strings stay as they are. Unknown fields
      // are then dropped.
      if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
