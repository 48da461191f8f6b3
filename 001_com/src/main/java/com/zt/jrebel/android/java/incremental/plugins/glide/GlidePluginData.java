/*
 * Holds serialized plugin state as a Wire protocol-buffer message. It has three required
 * MarkedClassData sets, a repeated list of StringPair entries and required annotation metadata,
 * and it keeps any unrecognised fields as raw bytes. Instances are immutable: a Builder collects
 * values, build() enforces the required fields, and newBuilder() copies an instance back into a
 * Builder for edits. The nested adapter in ADAPTER writes tags 1 to 5 in order and sends decoded
 * values back through the Builder. Decoded messages therefore pass the same required-field check
 * as ones built by hand.
 */
package com.zt.jrebel.android.java.incremental.plugins.glide;

import com.zt.jrebel.java.incremental.StringPair;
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

public final class GlidePluginData extends Message<GlidePluginData, GlidePluginData.Builder> {
  /**
   * Shared by every instance through super(ADAPTER, ...); Wire locates such adapters by the
   * "Class#ADAPTER" strings seen on the fields below.
   */
  public static final ProtoAdapter<GlidePluginData> ADAPTER = new ProtoAdapter_GlidePluginData();

  private static final long serialVersionUID = 0L;

  /**
   * Tags 1 to 5 fix the wire format, so renumbering a tag breaks reading bytes written earlier.
   * Builder.build() succeeds only if every REQUIRED field is non-null.
   */
  @WireField(
      tag = 1,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData markedClasses;

  @WireField(
      tag = 2,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData extensionMarker;

  @WireField(
      tag = 3,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData libraryModuleMarker;

  /**
   * REPEATED: each StringPair is written under tag 4 as its own entry, and decoding appends them
   * in order. An empty list writes nothing.
   */
  @WireField(
      tag = 4,
      adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StringPair> classToModule;

  @WireField(
      tag = 5,
      adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final AnnotationMetaDataGroupsData metadata;

  public GlidePluginData(MarkedClassData markedClasses, MarkedClassData extensionMarker,
      MarkedClassData libraryModuleMarker, List<StringPair> classToModule,
      AnnotationMetaDataGroupsData metadata) {
    // Convenience form with no unknown fields, so encoding writes only tags 1 to 5.
    this(markedClasses, extensionMarker, libraryModuleMarker, classToModule, metadata, ByteString.EMPTY);
  }

  public GlidePluginData(MarkedClassData markedClasses, MarkedClassData extensionMarker,
      MarkedClassData libraryModuleMarker, List<StringPair> classToModule,
      AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.markedClasses = markedClasses;
    this.extensionMarker = extensionMarker;
    this.libraryModuleMarker = libraryModuleMarker;
    this.classToModule = Internal.immutableCopyOf("classToModule", classToModule);
    this.metadata = metadata;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.markedClasses = markedClasses;
    builder.extensionMarker = extensionMarker;
    builder.libraryModuleMarker = libraryModuleMarker;
    builder.classToModule = Internal.copyOf("classToModule", classToModule);
    builder.metadata = metadata;
    // Unknown fields are carried over, so a message rebuilt from this builder still holds them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // Unknown fields take part in equality, so two messages with equal known fields but different
    // extra bytes are not equal.
    if (other == this) return true;
    if (!(other instanceof GlidePluginData)) return false;
    GlidePluginData o = (GlidePluginData) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markedClasses, o.markedClasses)
        && Internal.equals(extensionMarker, o.extensionMarker)
        && Internal.equals(libraryModuleMarker, o.libraryModuleMarker)
        && Internal.equals(classToModule, o.classToModule)
        && Internal.equals(metadata, o.metadata);
  }

  @Override
  public int hashCode() {
    // Message's cached hashCode field uses 0 to mean "not yet computed", so a result that happens
    // to be 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (markedClasses != null ? markedClasses.hashCode() : 0);
      result = result * 37 + (extensionMarker != null ? extensionMarker.hashCode() : 0);
      result = result * 37 + (libraryModuleMarker != null ? libraryModuleMarker.hashCode() : 0);
      result = result * 37 + (classToModule != null ? classToModule.hashCode() : 1);
      result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (markedClasses != null) builder.append(", markedClasses=").append(markedClasses);
    if (extensionMarker != null) builder.append(", extensionMarker=").append(extensionMarker);
    if (libraryModuleMarker != null) builder.append(", libraryModuleMarker=").append(libraryModuleMarker);
    if (classToModule != null) builder.append(", classToModule=").append(classToModule);
    if (metadata != null) builder.append(", metadata=").append(metadata);
    // Each appended part starts with ", ", and replacing the first two characters swaps that
    // leading separator for the prefix. For example, ", markedClasses=A, metadata=B" becomes
    // "GlidePluginData{markedClasses=A, metadata=B}".
    return builder.replace(0, 2, "GlidePluginData{").append('}').toString();
  }

  /**
   * Mutable collector used both by callers and by decode(). Its fields are public, so redact()
   * rewrites them directly.
   */
  public static final class Builder extends Message.Builder<GlidePluginData, Builder> {
    public MarkedClassData markedClasses;

    public MarkedClassData extensionMarker;

    public MarkedClassData libraryModuleMarker;

    public List<StringPair> classToModule;

    public AnnotationMetaDataGroupsData metadata;

    public Builder() {
      // Starts with an empty list so decode() can append tag-4 entries without a null check.
      classToModule = Internal.newMutableList();
    }

    public Builder markedClasses(MarkedClassData markedClasses) {
      this.markedClasses = markedClasses;
      return this;
    }

    public Builder extensionMarker(MarkedClassData extensionMarker) {
      this.extensionMarker = extensionMarker;
      return this;
    }

    public Builder libraryModuleMarker(MarkedClassData libraryModuleMarker) {
      this.libraryModuleMarker = libraryModuleMarker;
      return this;
    }

    public Builder classToModule(List<StringPair> classToModule) {
      // Rejects a list that holds null elements now rather than at encode time. The list is stored
      // as given, so later changes made by the caller show up in this builder.
      Internal.checkElementsNotNull(classToModule);
      this.classToModule = classToModule;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    @Override
    public GlidePluginData build() {
      // Only the four singular fields are checked, so classToModule may be empty. The thrown error
      // names whichever of them are null.
      if (markedClasses == null
          || extensionMarker == null
          || libraryModuleMarker == null
          || metadata == null) {
        throw Internal.missingRequiredFields(markedClasses, "markedClasses",
            extensionMarker, "extensionMarker",
            libraryModuleMarker, "libraryModuleMarker",
            metadata, "metadata");
      }
      return new GlidePluginData(markedClasses, extensionMarker, libraryModuleMarker, classToModule, metadata, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GlidePluginData extends ProtoAdapter<GlidePluginData> {
    ProtoAdapter_GlidePluginData() {
      super(FieldEncoding.LENGTH_DELIMITED, GlidePluginData.class);
    }

    @Override
    public int encodedSize(GlidePluginData value) {
      // Must equal the byte count encode() writes, because Wire uses this value for the length
      // prefix of a length-delimited message.
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.extensionMarker)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(3, value.libraryModuleMarker)
          + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(4, value.classToModule)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(5, value.metadata)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GlidePluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
      MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.extensionMarker);
      MarkedClassData.ADAPTER.encodeWithTag(writer, 3, value.libraryModuleMarker);
      if (value.classToModule != null) {
        StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.classToModule);
      }
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 5, value.metadata);
      // Unknown fields are written back raw after the known tags, so data from unrecognised tags
      // survives a decode-then-encode round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GlidePluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage/endMessage bound the loop to this message's bytes, and nextTag() returns -1
      // at that bound.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated occurrence of a singular tag overwrites the earlier value, while tag 4
          // appends every occurrence.
          case 1: builder.markedClasses(MarkedClassData.ADAPTER.decode(reader)); break;
          case 2: builder.extensionMarker(MarkedClassData.ADAPTER.decode(reader)); break;
          case 3: builder.libraryModuleMarker(MarkedClassData.ADAPTER.decode(reader)); break;
          case 4: builder.classToModule.add(StringPair.ADAPTER.decode(reader)); break;
          case 5: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
          default: {
            // An unknown tag is read with the raw adapter for its wire type and kept on the
            // builder, not dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() throws if the input lacked any of tags 1, 2, 3 or 5.
      return builder.build();
    }

    @Override
    public GlidePluginData redact(GlidePluginData value) {
      // Works on a builder copy, so the given value is left unchanged. Nested messages are
      // redacted through their own adapters.
      Builder builder = value.newBuilder();
      if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
      if (builder.extensionMarker != null) builder.extensionMarker = MarkedClassData.ADAPTER.redact(builder.extensionMarker);
      if (builder.libraryModuleMarker != null) builder.libraryModuleMarker = MarkedClassData.ADAPTER.redact(builder.libraryModuleMarker);
      Internal.redactElements(builder.classToModule, StringPair.ADAPTER);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      // Unknown fields are dropped entirely, so the redacted result holds only tags 1 to 5.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
