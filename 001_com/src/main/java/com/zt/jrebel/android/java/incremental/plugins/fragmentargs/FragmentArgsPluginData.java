/*
 * Wire protobuf message holding the saved state of FragmentArgsPlugin: the marked-class data under
 * tag 1 and the annotation metadata groups under tag 2, both required. The nested ProtoAdapter
 * writes both fields followed by any unknown fields kept from an earlier decode. Reading fills a
 * Builder tag by tag, and its build call rejects a message missing either field. newBuilder copies
 * an instance back into a Builder, which redact relies on to produce an altered copy.
 */
package com.zt.jrebel.android.java.incremental.plugins.fragmentargs;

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
 * Wire for {@link FragmentArgsPlugin}
 *
 */
public final class FragmentArgsPluginData extends Message<FragmentArgsPluginData, FragmentArgsPluginData.Builder> {
    /**
     * Handed to the Message superclass by every instance, and used by
     * FragmentArgsPlugin.deserialize to decode saved bytes.
     */
    public static final ProtoAdapter<FragmentArgsPluginData> ADAPTER = new ProtoAdapter_FragmentArgsPluginData();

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

    public FragmentArgsPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
        // ByteString.EMPTY means no unknown fields, so nothing extra is written after the two
        // tagged fields.
        this(markerManager, metadata, ByteString.EMPTY);
    }

    public FragmentArgsPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        // Carries the unknown fields over so a message rebuilt from this builder re-encodes them
        // unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FragmentArgsPluginData)) {
            return false;
        }
        FragmentArgsPluginData o = (FragmentArgsPluginData) other;
        // Unknown fields take part in equality, so two messages with the same known fields but
        // different extra tags are unequal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, with zero meaning not yet computed, so a
        // hash that truly comes out as zero is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 before adding the next field, and a
            // null field counts as 0.
            result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (markerManager != null) {
            builder.append(", markerManager=").append(markerManager);
        }
        if (metadata != null) {
            builder.append(", metadata=").append(metadata);
        }
        // Every present field was prefixed with ", ", and the first two characters are replaced by
        // the class name and brace. Fields a and b give "FragmentArgsPluginData{markerManager=a,
        // metadata=b}". With both null the empty buffer yields "FragmentArgsPluginData{}".
        return builder.replace(0, 2, "FragmentArgsPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FragmentArgsPluginData, Builder> {
        public MarkedClassData markerManager;
        public AnnotationMetaDataGroupsData metadata;

        public Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public FragmentArgsPluginData build() {
            // Both fields are REQUIRED in the wire schema, so a missing one throws through
            // Internal.missingRequiredFields, which names the absent fields. This also covers
            // decoding bytes that lack tag 1 or tag 2.
            if (markerManager == null
                    || metadata == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager",
                        metadata, "metadata");
            }
            return new FragmentArgsPluginData(markerManager, metadata, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_FragmentArgsPluginData extends ProtoAdapter<FragmentArgsPluginData> {
        ProtoAdapter_FragmentArgsPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, FragmentArgsPluginData.class);
        }

        @Override
        public int encodedSize(FragmentArgsPluginData value) {
            // Must match exactly what encode writes: both tagged fields plus the raw unknown-field
            // bytes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FragmentArgsPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            // Unknown fields go last, written as raw bytes after the known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FragmentArgsPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the current message, which ends the loop.
            // beginMessage and endMessage limit the read to this message's own length.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.markerManager(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
                    default: {
                        // Tags this schema does not know are decoded by their wire encoding and
                        // kept, so they survive a read followed by a re-write.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws here if either required tag was absent from the input.
            return builder.build();
        }

        @Override
        public FragmentArgsPluginData redact(FragmentArgsPluginData value) {
            Builder builder = value.newBuilder();
            if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            // The redacted copy keeps only the two known fields, each redacted by its own adapter.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
