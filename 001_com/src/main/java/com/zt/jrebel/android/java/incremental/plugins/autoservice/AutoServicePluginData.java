/*
 * Wire protobuf message that holds an AutoServicePlugin's persisted state: the marked class data
 * (tag 1, required), the repeated service interface names (tag 2) and the annotation metadata
 * groups (tag 3, required). The Builder collects the fields, and build fails when either required
 * field is missing. The nested ProtoAdapter encodes fields in tag order and decodes by looping
 * over tags into a Builder. It keeps unrecognized tags as unknown fields, so they survive a decode
 * followed by a re-encode.
 */
package com.zt.jrebel.android.java.incremental.plugins.autoservice;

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

public final class AutoServicePluginData extends Message<AutoServicePluginData, AutoServicePluginData.Builder> {
  /**
   * Single adapter instance used for encoding, decoding and size computation of this message type.
   */
  public static final ProtoAdapter<AutoServicePluginData> ADAPTER = new ProtoAdapter_AutoServicePluginData();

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

  public AutoServicePluginData(MarkedClassData markedClasses, List<String> serviceInterfaces,
      AnnotationMetaDataGroupsData metadata) {
    // Convenience form with no unknown fields.
    this(markedClasses, serviceInterfaces, metadata, ByteString.EMPTY);
  }

  public AutoServicePluginData(MarkedClassData markedClasses, List<String> serviceInterfaces,
      AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.markedClasses = markedClasses;
    // Stored as an immutable copy, so later changes to the caller's list do not affect the
    // message.
    this.serviceInterfaces = Internal.immutableCopyOf("serviceInterfaces", serviceInterfaces);
    this.metadata = metadata;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.markedClasses = markedClasses;
    // The builder gets a mutable copy, so adding to it does not change this message.
    builder.serviceInterfaces = Internal.copyOf("serviceInterfaces", serviceInterfaces);
    builder.metadata = metadata;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AutoServicePluginData)) return false;
    AutoServicePluginData o = (AutoServicePluginData) other;
    // Unknown fields take part in equality, so two messages with the same known fields but
    // different extra tags are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markedClasses, o.markedClasses)
        && Internal.equals(serviceInterfaces, o.serviceInterfaces)
        && Internal.equals(metadata, o.metadata);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A cached value of zero means the hash has not been computed yet; the result is stored in the
    // inherited hashCode field.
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
    // Each present field is prefixed with a comma and a space, and the first two characters are
    // then replaced by the type name. For instance, a message with only markedClasses set yields
    // AutoServicePluginData{markedClasses=...}.
    return builder.replace(0, 2, "AutoServicePluginData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<AutoServicePluginData, Builder> {
    public MarkedClassData markedClasses;

    public List<String> serviceInterfaces;

    public AnnotationMetaDataGroupsData metadata;

    public Builder() {
      // Starts with an empty mutable list so that decode can append tag 2 values one at a time.
      serviceInterfaces = Internal.newMutableList();
    }

    public Builder markedClasses(MarkedClassData markedClasses) {
      this.markedClasses = markedClasses;
      return this;
    }

    public Builder serviceInterfaces(List<String> serviceInterfaces) {
      // Rejects lists that contain null elements; the list is kept by reference, not copied, until
      // build copies it.
      Internal.checkElementsNotNull(serviceInterfaces);
      this.serviceInterfaces = serviceInterfaces;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    @Override
    public AutoServicePluginData build() {
      // Only tags 1 and 3 are checked; an empty serviceInterfaces list is allowed.
      if (markedClasses == null
          || metadata == null) {
        throw Internal.missingRequiredFields(markedClasses, "markedClasses",
            metadata, "metadata");
      }
      return new AutoServicePluginData(markedClasses, serviceInterfaces, metadata, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_AutoServicePluginData extends ProtoAdapter<AutoServicePluginData> {
    ProtoAdapter_AutoServicePluginData() {
      super(FieldEncoding.LENGTH_DELIMITED, AutoServicePluginData.class);
    }

    @Override
    public int encodedSize(AutoServicePluginData value) {
      // Must agree byte for byte with encode: tag 2 contributes one string entry per interface
      // name, and unknown fields add their raw length.
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.serviceInterfaces)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(3, value.metadata)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, AutoServicePluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
      if (value.serviceInterfaces != null) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.serviceInterfaces);
      }
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 3, value.metadata);
      // Unknown fields are written last, after the known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public AutoServicePluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. Fields may arrive in any order, and a
      // repeated tag 1 or 3 keeps the last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.markedClasses(MarkedClassData.ADAPTER.decode(reader)); break;
          // Each occurrence of tag 2 appends one name, so two tag 2 entries give a two-element
          // list.
          case 2: builder.serviceInterfaces.add(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognized tags are decoded by their wire encoding and kept, so re-encoding
            // preserves them.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if tag 1 or tag 3 never appeared.
      return builder.build();
    }

    @Override
    public AutoServicePluginData redact(AutoServicePluginData value) {
      Builder builder = value.newBuilder();
      if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      // Redacts the nested messages and drops unknown fields; the service interface names are kept
      // as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
