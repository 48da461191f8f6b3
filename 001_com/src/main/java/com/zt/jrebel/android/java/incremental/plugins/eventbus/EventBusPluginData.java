/*
 * Wire protobuf message holding the event bus plugin's persisted state: marked classes (tag 1,
 * required), service interface names (tag 2, repeated) and annotation metadata groups (tag 3,
 * required). The message is immutable; Builder is its mutable counterpart, and the nested adapter
 * converts between the two and bytes. Tags the adapter does not know are kept as unknown fields,
 * so they survive a decode and re-encode.
 */
package com.zt.jrebel.android.java.incremental.plugins.eventbus;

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

public final class EventBusPluginData extends Message<EventBusPluginData, EventBusPluginData.Builder> {
  /**
   * Shared codec used by encode, decode and redact; the WireField annotations also refer to nested
   * adapters by name.
   */
  public static final ProtoAdapter<EventBusPluginData> ADAPTER = new ProtoAdapter_EventBusPluginData();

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

  public EventBusPluginData(MarkedClassData markedClasses, List<String> serviceInterfaces, AnnotationMetaDataGroupsData metadata) {
    this(markedClasses, serviceInterfaces, metadata, ByteString.EMPTY);
  }

  public EventBusPluginData(MarkedClassData markedClasses, List<String> serviceInterfaces, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.markedClasses = markedClasses;
    // Wire's immutable copy keeps later changes to the caller's list out of this message.
    this.serviceInterfaces = Internal.immutableCopyOf("serviceInterfaces", serviceInterfaces);
    this.metadata = metadata;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.markedClasses = markedClasses;
    // A mutable copy, so edits through the builder never touch this message.
    builder.serviceInterfaces = Internal.copyOf("serviceInterfaces", serviceInterfaces);
    builder.metadata = metadata;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof EventBusPluginData)) return false;
    EventBusPluginData o = (EventBusPluginData) other;
    // Unknown fields count toward equality, so two messages with the same known fields but
    // different extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markedClasses, o.markedClasses)
        && Internal.equals(serviceInterfaces, o.serviceInterfaces)
        && Internal.equals(metadata, o.metadata);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed; a
    // message whose hash really is 0 is recomputed on each call.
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
    // Each present field is written with a leading ", ", and replace(0, 2, ...) turns the first
    // separator into the prefix: with only metadata set, ", metadata=X" becomes
    // "EventBusPluginData{metadata=X}". With no fields set, the result is "EventBusPluginData{}".
    return builder.replace(0, 2, "EventBusPluginData{").append('}').toString();
  }
  public static final class Builder extends Message.Builder<EventBusPluginData, Builder> {
    public MarkedClassData markedClasses;

    public List<String> serviceInterfaces;

    public AnnotationMetaDataGroupsData metadata;

    public Builder() {
      // Starts with an empty mutable list so decode can append one string per tag-2 entry.
      serviceInterfaces = Internal.newMutableList();
    }

    public Builder markedClasses(MarkedClassData markedClasses) {
      this.markedClasses = markedClasses;
      return this;
    }

    public Builder serviceInterfaces(List<String> serviceInterfaces) {
      // Rejects null elements, then keeps the given list itself rather than a copy.
      Internal.checkElementsNotNull(serviceInterfaces);
      this.serviceInterfaces = serviceInterfaces;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    @Override
    public EventBusPluginData build() {
      // Only the two required fields are checked; an empty serviceInterfaces list is allowed.
      // Wire's helper builds the error naming whichever are missing.
      if (markedClasses == null
          || metadata == null) {
        throw Internal.missingRequiredFields(markedClasses, "markedClasses",
            metadata, "metadata");
      }
      return new EventBusPluginData(markedClasses, serviceInterfaces, metadata, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_EventBusPluginData extends ProtoAdapter<EventBusPluginData> {
    ProtoAdapter_EventBusPluginData() {
      super(FieldEncoding.LENGTH_DELIMITED, EventBusPluginData.class);
    }

    @Override
    public int encodedSize(EventBusPluginData value) {
      // Sum of each tagged field's size plus the raw unknown bytes; it has to agree with what
      // encode writes.
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.serviceInterfaces)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(3, value.metadata)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, EventBusPluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
      if (value.serviceInterfaces != null) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.serviceInterfaces);
      }
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 3, value.metadata);
      // Unknown fields are written last, as the raw bytes kept from decoding.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public EventBusPluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.markedClasses(MarkedClassData.ADAPTER.decode(reader)); break;
          // Repeated field: each tag-2 entry appends one string, in the order read.
          case 2: builder.serviceInterfaces.add(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
          // An unrecognized tag is read with the raw adapter for its wire encoding and kept on the
          // builder rather than dropped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if tag 1 or tag 3 never appeared in the input.
      return builder.build();
    }

    @Override
    public EventBusPluginData redact(EventBusPluginData value) {
      // Nested messages are redacted through their own adapters and unknown fields are dropped;
      // the service interface strings are kept unchanged.
      Builder builder = value.newBuilder();
      if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
