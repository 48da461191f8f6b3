/*
 * Dagger2Plugin fills a Builder in toWire and decodes through ADAPTER in deserialize. The marker
 * manager data travels under tag 1 and the annotation metadata groups under tag 2, and both are
 * required. The adapter's encode, encodedSize and decode must agree on tags and order. Fields with
 * unknown tags are kept as unknown fields, so they survive a decode followed by a re-encode.
 */
package com.zt.jrebel.android.java.incremental.plugins.dagger2;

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

/**
 * Wire message holding the serialized state of the Dagger2 plugin.
 *
 * @see com.zt.jrebel.android.java.incremental.plugins.dagger2.Dagger2Plugin
 */
public final class Dagger2PluginData extends Message<Dagger2PluginData, Dagger2PluginData.Builder> {
    /**
     * Shared adapter used for encoding, decoding, sizing and redaction; each message also passes
     * it to its superclass.
     */
    public static final ProtoAdapter<Dagger2PluginData> ADAPTER = new ProtoAdapter_Dagger2PluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers are part of the stored format; changing one makes earlier data decode into the
     * wrong field or into unknown fields.
     */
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
     * Creates a message with no unknown fields; unlike Builder.build, neither constructor rejects
     * null fields.
     */
    public Dagger2PluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
        this(markerManager, metadata, ByteString.EMPTY);
    }

    public Dagger2PluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    @Override
    public Dagger2PluginData.Builder newBuilder() {
        Dagger2PluginData.Builder builder = new Dagger2PluginData.Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Dagger2PluginData)) return false;
        Dagger2PluginData o = (Dagger2PluginData) other;
        // Unknown fields take part in equality, so messages with the same known fields but
        // different preserved unknown data are unequal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
        // a state that hashes to exactly 0 is recomputed on every call. Each field is folded in
        // with factor 37, and a null field counts as 0.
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
        // Each present field starts with a comma and a space, so replacing the first two
        // characters turns that separator into the opening. With both fields null the builder is
        // empty and the result is Dagger2PluginData{}.
        return builder.replace(0, 2, "Dagger2PluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Dagger2PluginData, Dagger2PluginData.Builder> {
        public MarkedClassData markerManager;

        public AnnotationMetaDataGroupsData metadata;

        public Builder() {
        }

        public Dagger2PluginData.Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Dagger2PluginData.Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public Dagger2PluginData build() {
            // Enforces the REQUIRED labels: a missing field makes building fail, so decode also
            // fails on input that lacks tag 1 or tag 2.
            if (markerManager == null
                    || metadata == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager",
                        metadata, "metadata");
            }
            return new Dagger2PluginData(markerManager, metadata, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Dagger2PluginData extends ProtoAdapter<Dagger2PluginData> {
        ProtoAdapter_Dagger2PluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, Dagger2PluginData.class);
        }

        @Override
        public int encodedSize(Dagger2PluginData value) {
            // Must match exactly what encode writes: both tagged fields plus the raw unknown
            // bytes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Dagger2PluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Dagger2PluginData decode(ProtoReader reader) throws IOException {
            Dagger2PluginData.Builder builder = new Dagger2PluginData.Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message; when a tag appears twice, the last
            // decoded value wins.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: {
                        builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    }
                    default: {
                        // Any other tag is read by its wire encoding and stored raw, and encode
                        // writes these fields back after the known ones.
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
        public Dagger2PluginData redact(Dagger2PluginData value) {
            Dagger2PluginData.Builder builder = value.newBuilder();
            // Redacts both nested messages and drops unknown fields, then rebuilds, so the
            // required-field check still applies to the result.
            if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
