/*
 * Protobuf message joining two required nested messages, a MarkedClassData under tag 1 and an
 * AnnotationMetaDataGroupsData under tag 2, on the shaded Wire runtime. Builder gathers both, and
 * build throws unless each is set, so decoding bytes that lack either tag fails. ADAPTER encodes
 * by handing each field to the nested type's ADAPTER and decodes by doing the reverse into a fresh
 * Builder. Redaction walks down into both nested messages, dropping unknown fields at every level.
 */
package com.zt.jrebel.java.incremental.plugins;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.com.squareup.wire.WireField;
import com.zt.shaded.com.squareup.wire.internal.Internal;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class HierarchyPluginData extends Message<HierarchyPluginData, HierarchyPluginData.Builder> {
    public static final ProtoAdapter<HierarchyPluginData> ADAPTER = new ProtoAdapter_HierarchyPluginData();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markedClasses;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    public HierarchyPluginData(MarkedClassData markedClasses, AnnotationMetaDataGroupsData metadata) {
        this(markedClasses, metadata, ByteString.EMPTY);
    }

    /**
     * Stores both nested messages by reference. Null is not rejected here, only in Builder.build.
     */
    public HierarchyPluginData(MarkedClassData markedClasses, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markedClasses = markedClasses;
        this.metadata = metadata;
    }

    /**
     * The builder shares the same nested instances. Replacing one through the builder leaves this
     * instance's fields alone.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markedClasses = markedClasses;
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HierarchyPluginData)) return false;
        HierarchyPluginData o = (HierarchyPluginData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markedClasses, o.markedClasses)
                && Internal.equals(metadata, o.metadata);
    }

    /**
     * Computed once and cached in the inherited hashCode field while nonzero, as (u*37+m)*37+d for
     * unknown-field hash u, markedClasses hash m and metadata hash d. The nested hashCode calls
     * use their own caches.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markedClasses != null ? markedClasses.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (markedClasses != null) builder.append(", markedClasses=").append(markedClasses);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        // Nested messages print through their own toString. For example, with both nested lists
        // empty the output is HierarchyPluginData{markedClasses=MarkedClassData{},
        // metadata=AnnotationMetaDataGroupsData{}}.
        return builder.replace(0, 2, "HierarchyPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<HierarchyPluginData, Builder> {
        public MarkedClassData markedClasses;

        public AnnotationMetaDataGroupsData metadata;

        public Builder() {
        }

        public Builder markedClasses(MarkedClassData markedClasses) {
            this.markedClasses = markedClasses;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override public HierarchyPluginData build() {
            // Both nested messages are required, but an empty MarkedClassData or
            // AnnotationMetaDataGroupsData still counts as present.
            if (markedClasses == null || metadata == null) {
                throw Internal.missingRequiredFields(markedClasses, "markedClasses", metadata, "metadata");
            }
            return new HierarchyPluginData(markedClasses, metadata, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_HierarchyPluginData extends ProtoAdapter<HierarchyPluginData> {
        ProtoAdapter_HierarchyPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, HierarchyPluginData.class);
        }

        @Override public int encodedSize(HierarchyPluginData value) {
            // Each nested message costs its tag, a length prefix and its own encodedSize. The
            // total must add up to exactly what encode writes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, HierarchyPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            writer.writeBytes(value.unknownFields());
        }

        @Override public HierarchyPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1. beginMessage and endMessage bracket the nested read.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // If a tag appears more than once, the later decoded message replaces the
                    // earlier one rather than being merged with it.
                    case 1: builder.markedClasses(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public HierarchyPluginData redact(HierarchyPluginData value) {
            Builder builder = value.newBuilder();
            // The null checks cover builders made from instances built through the constructor
            // with a null field. Each present nested message is redacted by its own adapter.
            if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
