/*
 * Protobuf message (via Wire) holding DataEnumPlugin's saved state: marker-class data at tag 1 and
 * annotation metadata groups at tag 2, both required. The Builder collects the fields, and build()
 * rejects a message that lacks either one. ADAPTER writes the two tags in order, followed by any
 * unknown fields. When reading, it loops over tags until the message ends and keeps unrecognized
 * tags as unknown fields, so they survive a decode/encode round trip. equals and hashCode cover
 * both fields plus the unknown fields, and the hash is cached after it is first computed.
 */
package com.zt.jrebel.android.java.incremental.plugins.dataenum;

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

public final class DataEnumPluginData extends Message<DataEnumPluginData, DataEnumPluginData.Builder> {
  public static final ProtoAdapter<DataEnumPluginData> ADAPTER = new ProtoAdapter_DataEnumPluginData();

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

  public DataEnumPluginData(MarkedClassData markerManager,
      AnnotationMetaDataGroupsData metadata) {
    // Builds a message with no unknown fields.
    this(markerManager, metadata, ByteString.EMPTY);
  }

  public DataEnumPluginData(MarkedClassData markerManager,
      AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.markerManager = markerManager;
    this.metadata = metadata;
  }

  @Override
  public Builder newBuilder() {
    // Copies both fields and the unknown fields, so building again without changes yields an equal
    // message.
    DataEnumPluginData.Builder builder = new Builder();
    builder.markerManager = markerManager;
    builder.metadata = metadata;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DataEnumPluginData)) return false;
    DataEnumPluginData o = (DataEnumPluginData) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markerManager, o.markerManager)
        && Internal.equals(metadata, o.metadata);
  }

  @Override
  public int hashCode() {
    // The inherited cached hash uses 0 for "not yet computed". A result that happens to be 0 is
    // therefore recomputed on each call.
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
    // Each field is appended with a leading ", ", and replacing the first two characters turns
    // that into the prefix. For example, with both fields set this gives
    // "DataEnumPluginData{markerManager=..., metadata=...}", and with neither set the empty
    // builder becomes "DataEnumPluginData{}".
    return builder.replace(0, 2, "DataEnumPluginData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DataEnumPluginData, Builder> {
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
    public DataEnumPluginData build() {
      // The thrown exception names whichever of the two fields is missing.
      if (markerManager == null
          || metadata == null) {
        throw Internal.missingRequiredFields(markerManager, "markerManager",
            metadata, "metadata");
      }
      return new DataEnumPluginData(markerManager, metadata, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DataEnumPluginData extends ProtoAdapter<DataEnumPluginData> {
    ProtoAdapter_DataEnumPluginData() {
      super(FieldEncoding.LENGTH_DELIMITED, DataEnumPluginData.class);
    }

    @Override
    public int encodedSize(DataEnumPluginData value) {
      // Size is the two tagged field sizes plus the raw byte length of the unknown fields, which
      // are written unchanged.
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DataEnumPluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DataEnumPluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. A repeated tag overwrites the earlier value
      // in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.markerManager(MarkedClassData.ADAPTER.decode(reader)); break;
          case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
          default: {
            // Unknown tags are decoded by their wire encoding alone and kept, so data from newer
            // writers is not lost.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the message opened by beginMessage, using its token to check that the reader ends
      // at the expected position.
      reader.endMessage(token);
      // Throws if the bytes lacked tag 1 or tag 2.
      return builder.build();
    }

    @Override
    public DataEnumPluginData redact(DataEnumPluginData value) {
      // Nested values are redacted by their own adapters, and the unknown fields are dropped
      // because their content cannot be inspected.
      Builder builder = value.newBuilder();
      if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
