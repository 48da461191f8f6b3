/*
 * Wire protocol-buffer message holding a lifecycle plugin's persisted state: tag 1 carries the
 * marked-class data and tag 2 the per-class annotation metadata, and both are required. ADAPTER
 * writes the fields in tag order followed by any unknown bytes. Decoding collects fields into a
 * Builder whose build() throws when either required field is missing. Unknown tags met while
 * decoding are kept and written out again on encode, so extra fields survive a round trip.
 * LifeCyclePlugin uses ADAPTER.decode in deserialize and the Builder in toWire.
 */
package com.zt.jrebel.android.java.incremental.plugins.lifecycle;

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

public final class LifeCyclePluginData extends Message<LifeCyclePluginData, LifeCyclePluginData.Builder> {
    /**
     * Codec used for both encoding and decoding, and handed to the Message superclass by every
     * constructor.
     */
    public static final ProtoAdapter<LifeCyclePluginData> ADAPTER = new ProtoAdapter_LifeCyclePluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Required field 1; the adapter string names the codec for the nested marked-class message.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markerManager;

    /**
     * Required field 2, holding the per-class annotation metadata groups encoded by their own
     * codec.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    /**
     * Convenience constructor for messages with no unknown fields.
     */
    public LifeCyclePluginData(MarkedClassData markerManager,
            AnnotationMetaDataGroupsData metadata) {
        this(markerManager, metadata, ByteString.EMPTY);
    }

    public LifeCyclePluginData(MarkedClassData markerManager,
            AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    /**
     * Copies the values and unknown fields into a new Builder, so a changed copy can be built
     * while this immutable message stays as it is.
     */
    @Override
    public LifeCyclePluginData.Builder newBuilder() {
        LifeCyclePluginData.Builder builder = new LifeCyclePluginData.Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Equality also compares unknown fields, so two messages with the same known fields but
     * different extra bytes are unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LifeCyclePluginData)) {
            return false;
        } else {
            LifeCyclePluginData o = (LifeCyclePluginData) other;
            return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(
                    this.markerManager, o.markerManager) && Internal.equals(this.metadata,
                    o.metadata);
        }
    }

    /**
     * The hash is computed lazily and cached in the inherited hashCode field, where 0 means not
     * yet computed; a hash that really equals 0 is recomputed on each call. It combines the
     * unknown fields and then each known field with multiplier 37.
     */
    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.markerManager != null ? this.markerManager.hashCode() : 0);
            result = result * 37 + (this.metadata != null ? this.metadata.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.markerManager != null) {
            builder.append(", markerManager=").append(this.markerManager);
        }

        if (this.metadata != null) {
            builder.append(", metadata=").append(this.metadata);
        }

        // Each field is appended with a leading ", "; replacing the first two characters turns ",
        // markerManager=X, metadata=Y" into "LifeCyclePluginData{markerManager=X, metadata=Y}".
        return builder.replace(0, 2, "LifeCyclePluginData{").append('}').toString();
    }

    private static final class ProtoAdapter_LifeCyclePluginData extends ProtoAdapter<LifeCyclePluginData> {
        ProtoAdapter_LifeCyclePluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, LifeCyclePluginData.class);
        }

        @Override
        public int encodedSize(LifeCyclePluginData value) {
            // The size is the two tagged fields plus the raw unknown bytes, which is exactly what
            // encode writes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager) + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(
                    2, value.metadata) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LifeCyclePluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LifeCyclePluginData decode(ProtoReader reader) throws IOException {
            LifeCyclePluginData.Builder builder = new LifeCyclePluginData.Builder();
            // beginMessage bounds reading to this message; nextTag returns -1 at that bound, and
            // endMessage must receive the same token.
            long token = reader.beginMessage();

            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                case 1:
                    builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                    break;
                case 2:
                    builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                    break;
                default:
                    // An unrecognized tag is read with the raw adapter for its wire encoding and
                    // stored in the builder, so encode can write it out again.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                }
            }

            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LifeCyclePluginData redact(LifeCyclePluginData value) {
            LifeCyclePluginData.Builder builder = value.newBuilder();
            if (builder.markerManager != null) {
                builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            }

            if (builder.metadata != null) {
                builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<LifeCyclePluginData, LifeCyclePluginData.Builder> {
        public MarkedClassData markerManager;

        public AnnotationMetaDataGroupsData metadata;

        public LifeCyclePluginData.Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public LifeCyclePluginData.Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public LifeCyclePluginData build() {
            // Both required fields must be set; otherwise the exception built by
            // Internal.missingRequiredFields is thrown, naming the missing ones, e.g. "metadata"
            // when only markerManager was given.
            if (this.markerManager != null && this.metadata != null) {
                return new LifeCyclePluginData(this.markerManager, this.metadata,
                        this.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.markerManager, "markerManager",
                        this.metadata, "metadata");
            }
        }
    }
}
