/*
 * Wire protocol buffer message holding StagPlugin's saved state: marker data under tag 1 and
 * annotation metadata groups under tag 2, both required. The Builder collects the two fields, and
 * build() throws when either is missing. The nested adapter encodes the fields in tag order
 * followed by any unknown fields. It decodes by reading tags until the message ends and keeps
 * unrecognised tags as unknown fields, so they are written out again on re-encode.
 */
package com.zt.jrebel.android.java.incremental.plugins.stag;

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

public final class StagPluginData extends Message<StagPluginData, StagPluginData.Builder> {
  /**
   * Shared adapter used by StagPlugin.deserialize to decode and, through the Message base, to
   * encode.
   */
  public static final ProtoAdapter<StagPluginData> ADAPTER = new ProtoAdapter_StagPluginData();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData markerManager;

  @WireField(
      tag = 2,
      adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final AnnotationMetaDataGroupsData metadata;

  public StagPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
    // A message built this way carries no unknown fields.
    this(markerManager, metadata, ByteString.EMPTY);
  }

  public StagPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata,
      ByteString unknownFields) {
    // The base class keeps the unknown fields so encode can write them back unchanged.
    super(ADAPTER, unknownFields);
    this.markerManager = markerManager;
    this.metadata = metadata;
  }

  @Override
  public Builder newBuilder() {
    // Copies both fields and the unknown fields, so building the copy unchanged gives an equal
    // message.
    Builder builder = new Builder();
    builder.markerManager = markerManager;
    builder.metadata = metadata;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StagPluginData)) return false;
    StagPluginData o = (StagPluginData) other;
    // Unknown fields take part in equality, so two messages with equal fields but different extra
    // tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markerManager, o.markerManager)
        && Internal.equals(metadata, o.metadata);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, and 0 means not yet computed, so a real hash of 0
    // is recomputed on each call. The value is (unknown * 37 + marker) * 37 + metadata.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
      result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (markerManager != null) builder.append(", markerManager=").append(markerManager);
    if (metadata != null) builder.append(", metadata=").append(metadata);
    // Each present field adds a leading ", ", and replace(0, 2, ...) turns the first one into the
    // prefix. Both present gives "StagPluginData{markerManager=..., metadata=...}", and neither
    // present gives "StagPluginData{}". Unknown fields are not shown.
    return builder.replace(0, 2, "StagPluginData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<StagPluginData, Builder> {
    public MarkedClassData markerManager;

    public AnnotationMetaDataGroupsData metadata;

    public Builder() {
    }

    public Builder markerManager(MarkedClassData markerManager) {
      this.markerManager = markerManager;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    @Override
    public StagPluginData build() {
      // Both fields are labelled REQUIRED, so a build without either fails instead of producing a
      // partial message.
      if (markerManager == null
          || metadata == null) {
        throw Internal.missingRequiredFields(markerManager, "markerManager",
            metadata, "metadata");
      }
      return new StagPluginData(markerManager, metadata, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_StagPluginData extends ProtoAdapter<StagPluginData> {
    ProtoAdapter_StagPluginData() {
      // LENGTH_DELIMITED because the message is written as a length-prefixed block when nested or
      // stored.
      super(FieldEncoding.LENGTH_DELIMITED, StagPluginData.class);
    }

    @Override
    public int encodedSize(StagPluginData value) {
      // Must add up the same parts encode writes, including the raw unknown-field bytes, or length
      // prefixes will be wrong.
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StagPluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StagPluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage to close this message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.markerManager(MarkedClassData.ADAPTER.decode(reader)); break;
          case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
          default: {
            // Tags other than 1 and 2 are read with their own wire encoding and kept, so data from
            // a newer schema is not dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // If the input lacked tag 1 or 2, build() throws here, so a decode of incomplete data fails.
      return builder.build();
    }

    @Override
    public StagPluginData redact(StagPluginData value) {
      Builder builder = value.newBuilder();
      if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      // Redaction clears unknown fields and passes each sub-message through its own adapter's
      // redact.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
