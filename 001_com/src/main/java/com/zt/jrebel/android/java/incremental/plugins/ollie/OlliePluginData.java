/*
 * Wire protobuf message that holds the persisted state of the Ollie plugin: general marked-class
 * data under tag 1, grouped annotation metadata under tag 2 and the Table-annotation marker under
 * tag 3, all required. The nested Builder gathers the three fields and refuses to build unless
 * every one is set. The private ProtoAdapter sizes, encodes, decodes and redacts the message, and
 * ADAPTER is the entry point used by OlliePlugin.deserialize. Tags outside 1 to 3 are kept as
 * unknown fields while decoding and written back after the known fields when encoding, so a round
 * trip keeps them.
 */
package com.zt.jrebel.android.java.incremental.plugins.ollie;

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

public final class OlliePluginData extends Message<OlliePluginData, OlliePluginData.Builder> {
    /**
     * Single shared adapter, passed to the Message superclass by every instance.
     */
    public static final ProtoAdapter<OlliePluginData> ADAPTER = new ProtoAdapter_OlliePluginData();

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

    /**
     * Encoded with the same adapter as tag 1, since both are marked-class data; the tag number
     * alone tells them apart.
     */
    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData tableMarker;

    public OlliePluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata,
                           MarkedClassData tableMarker) {
        // Convenience form for a message with no preserved unknown fields.
        this(markerManager, metadata, tableMarker, ByteString.EMPTY);
    }

    /**
     * No null check happens here; only Builder.build enforces the required fields.
     */
    public OlliePluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata,
                           MarkedClassData tableMarker, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
        this.tableMarker = tableMarker;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        builder.tableMarker = tableMarker;
        // Unknown fields are copied so a message rebuilt from this builder still encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OlliePluginData)) return false;
        OlliePluginData o = (OlliePluginData) other;
        // Unknown fields take part in equality, so messages that differ only in preserved extra
        // tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata)
                && Internal.equals(tableMarker, o.tableMarker);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
        // a hash that works out to 0 is recomputed each call; fields are folded in tag order with
        // multiplier 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            result = result * 37 + (tableMarker != null ? tableMarker.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (markerManager != null) builder.append(", markerManager=").append(markerManager);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        if (tableMarker != null) builder.append(", tableMarker=").append(tableMarker);
        // Each present field adds a leading ", ", which replace swaps for the opening text; with
        // all three set this gives "OlliePluginData{markerManager=..., metadata=...,
        // tableMarker=...}", and with none it gives "OlliePluginData{}".
        return builder.replace(0, 2, "OlliePluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<OlliePluginData, Builder> {
        public MarkedClassData markerManager;

        public AnnotationMetaDataGroupsData metadata;

        public MarkedClassData tableMarker;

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

        public Builder tableMarker(MarkedClassData tableMarker) {
            this.tableMarker = tableMarker;
            return this;
        }

        @Override
        public OlliePluginData build() {
            // Decoding also ends here, so bytes lacking any of tags 1, 2 or 3 fail with the
            // exception built by missingRequiredFields.
            if (markerManager == null
                    || metadata == null
                    || tableMarker == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager",
                        metadata, "metadata",
                        tableMarker, "tableMarker");
            }
            return new OlliePluginData(markerManager, metadata, tableMarker, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_OlliePluginData extends ProtoAdapter<OlliePluginData> {
        ProtoAdapter_OlliePluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, OlliePluginData.class);
        }

        @Override
        public int encodedSize(OlliePluginData value) {
            // Must agree with encode: the three tagged fields plus the raw unknown-field bytes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(3, value.tableMarker)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, OlliePluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 3, value.tableMarker);
            // Unknown fields are written last, after all three known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public OlliePluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message; if a tag repeats, the later value
            // replaces the earlier one through the builder setter.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.markerManager(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
                    case 3: builder.tableMarker(MarkedClassData.ADAPTER.decode(reader)); break;
                    default: {
                        // Reads an unrecognized field by its wire encoding and keeps it, so state
                        // written with extra tags survives a decode and re-encode.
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
        public OlliePluginData redact(OlliePluginData value) {
            Builder builder = value.newBuilder();
            // Each nested message is redacted by its own adapter, and unknown fields are dropped
            // from the result.
            if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            if (builder.tableMarker != null) builder.tableMarker = MarkedClassData.ADAPTER.redact(builder.tableMarker);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
