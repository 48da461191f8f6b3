/*
 * Wire protobuf message holding the persisted Dagger1Plugin state, with the marked-class data as
 * field 1 and the annotation metadata as field 2. Both fields are required: Builder.build throws
 * if either is absent, and decode ends by calling build. Unrecognised tags are kept as unknown
 * fields and written back on encode, so a decode followed by an encode does not drop them.
 */
package com.zt.jrebel.android.java.incremental.plugins.dagger1;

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

public final class Dagger1PluginData extends Message<Dagger1PluginData, Dagger1PluginData.Builder> {

    /**
     * Single codec shared by encode, decode and Dagger1Plugin.deserialize.
     */
    public static final ProtoAdapter<Dagger1PluginData> ADAPTER = new ProtoAdapter_Dagger1PluginData();

    private static final long serialVersionUID = 0L;
    /**
     * Tags 1 and 2 must match the cases in the adapter's decode switch and the numbers used in
     * encode.
     */
    @WireField(tag = 1, adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER", label = WireField.Label.REQUIRED)
    public final MarkedClassData markerManager;
    @WireField(tag = 2, adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER", label = WireField.Label.REQUIRED)
    public final AnnotationMetaDataGroupsData metadata;

    public Dagger1PluginData(final MarkedClassData markerManager, final AnnotationMetaDataGroupsData metadata) {
        // No unknown fields by default, which are carried as an empty ByteString.
        this(markerManager, metadata, ByteString.EMPTY);
    }

    public Dagger1PluginData(final MarkedClassData markerManager, final AnnotationMetaDataGroupsData metadata, final ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    @Override
    public Builder newBuilder() {
        final Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        // Unknown fields are copied too, so rebuilding from the builder keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) return true;
        if (!(other instanceof Dagger1PluginData)) return false;
        final Dagger1PluginData o = (Dagger1PluginData) other;
        // Unknown fields take part in equality, so two messages with equal known fields but
        // different extra tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // hash that really computes to 0 is simply recomputed on each call.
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
        final StringBuilder builder = new StringBuilder();
        if (markerManager != null) builder.append(", markerManager=").append(markerManager);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        // Each part starts with ", ", and replace(0, 2, ...) swaps the first separator for the
        // class prefix; with both fields null the builder is empty, the end index clamps to 0 and
        // the result is "Dagger1PluginData{}".
        return builder.replace(0, 2, "Dagger1PluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Dagger1PluginData, Builder> {
        public MarkedClassData markerManager;
        public AnnotationMetaDataGroupsData metadata;

        public Builder markerManager(final MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Builder metadata(final AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public Dagger1PluginData build() {
            // missingRequiredFields builds an exception naming each null field, which is then
            // thrown.
            if (markerManager == null || metadata == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager",
                        metadata, "metadata");
            }
            return new Dagger1PluginData(markerManager, metadata, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Dagger1PluginData extends ProtoAdapter<Dagger1PluginData> {
        ProtoAdapter_Dagger1PluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, Dagger1PluginData.class);
        }

        @Override
        public int encodedSize(final Dagger1PluginData value) {
            // Must agree byte for byte with encode: both tagged fields plus the raw length of the
            // unknown fields.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(final ProtoWriter writer, final Dagger1PluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            // Unknown fields go after the known ones, exactly as they were captured during decode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Dagger1PluginData decode(final ProtoReader reader) throws IOException {
            final Builder builder = new Builder();
            final long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    // Tags other than 1 and 2 are read with their own wire encoding and kept
                    // instead of being skipped.
                    default: {
                        final FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        final Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() applies the required-field check, so a message lacking tag 1 or tag 2 fails
            // to decode.
            return builder.build();
        }

        @Override
        public Dagger1PluginData redact(final Dagger1PluginData value) {
            final Builder builder = value.newBuilder();
            // Nested messages are redacted through their own adapters.
            if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            // Unknown fields are dropped from a redacted copy because their contents cannot be
            // inspected.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
