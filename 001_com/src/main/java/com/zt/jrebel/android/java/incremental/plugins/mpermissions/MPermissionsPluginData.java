/*
 * Wire protobuf message that holds the persisted state of the permissions plugin: marked-class
 * data under tag 1 and grouped annotation metadata under tag 2, both required. The nested Builder
 * collects the fields and refuses to build unless both are set. The private ProtoAdapter sizes,
 * encodes, decodes and redacts the message, and ADAPTER is the entry point used to turn bytes back
 * into a message. Tags it does not recognize are kept as unknown fields while decoding and written
 * back after the known fields when encoding, so they survive a round trip.
 */
package com.zt.jrebel.android.java.incremental.plugins.mpermissions;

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

public final class MPermissionsPluginData extends Message<MPermissionsPluginData, MPermissionsPluginData.Builder> {
    /**
     * Single shared adapter, passed to the Message superclass by every instance and used by
     * MPermissionsPlugin.deserialize.
     */
    public static final ProtoAdapter<MPermissionsPluginData> ADAPTER = new ProtoAdapter_MPermissionsPluginData();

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

    public MPermissionsPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
        // Convenience form for a message with no preserved unknown fields.
        this(markerManager, metadata, ByteString.EMPTY);
    }

    /**
     * No null check happens here; only Builder.build enforces the required fields.
     */
    public MPermissionsPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata,
                                  ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    @Override
    public MPermissionsPluginData.Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        // Unknown fields are copied so a message rebuilt from this builder still encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MPermissionsPluginData)) return false;
        MPermissionsPluginData o = (MPermissionsPluginData) other;
        // Unknown fields take part in equality, so two messages with the same known fields but
        // different preserved extra tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
        // a hash that works out to 0 is recomputed on every call.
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
        // Each present field adds a leading ", ", and replace swaps the first two characters for
        // the opening text; with both fields set this gives
        // "MPermissionsPluginData{markerManager=..., metadata=...}", and with neither it gives
        // "MPermissionsPluginData{}".
        return builder.replace(0, 2, "MPermissionsPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MPermissionsPluginData, Builder> {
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
        public MPermissionsPluginData build() {
            // Decoding also ends here, so bytes lacking tag 1 or tag 2 fail with the exception
            // built by missingRequiredFields.
            if (markerManager == null
                    || metadata == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager",
                        metadata, "metadata");
            }
            return new MPermissionsPluginData(markerManager, metadata, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_MPermissionsPluginData extends ProtoAdapter<MPermissionsPluginData> {
        ProtoAdapter_MPermissionsPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, MPermissionsPluginData.class);
        }

        @Override
        public int encodedSize(MPermissionsPluginData value) {
            // Must agree with encode: both tagged fields plus the raw unknown-field bytes, nothing
            // more.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MPermissionsPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            // Unknown fields are written last, after the known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MPermissionsPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message; if a tag repeats, the later value
            // replaces the earlier one through the builder setter.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.markerManager(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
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
        public MPermissionsPluginData redact(MPermissionsPluginData value) {
            Builder builder = value.newBuilder();
            // Nested messages are redacted by their own adapters, and unknown fields are dropped
            // from the result.
            if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
