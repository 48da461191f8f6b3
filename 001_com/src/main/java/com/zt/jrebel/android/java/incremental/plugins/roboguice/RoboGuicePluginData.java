/*
 * Immutable Wire protobuf message holding a plugin's saved state as two required nested messages:
 * marked-class data on tag 1 and annotation metadata groups on tag 2. The nested Builder gathers
 * both and refuses to build if either is null. The private adapter writes tag 1, then tag 2, then
 * any preserved unknown bytes. Decoding reads tags into a fresh Builder until the message ends and
 * then builds it. newBuilder copies a message back into a Builder, which redact uses to produce a
 * cleaned copy.
 */
package com.zt.jrebel.android.java.incremental.plugins.roboguice;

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

public final class RoboGuicePluginData extends Message<RoboGuicePluginData, RoboGuicePluginData.Builder> {
    /**
     * Shared codec; the constructors pass it to Message, and the plugin's toWire and deserialize
     * go through it.
     */
    public static final ProtoAdapter<RoboGuicePluginData> ADAPTER = new ProtoAdapter_RoboGuicePluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Required nested message on tag 1; Builder.build() throws when it is null.
     */
    @WireField(
        tag = 1,
        adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
        label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markerManager;

    /**
     * Required nested message on tag 2, under the same rule as tag 1.
     */
    @WireField(
        tag = 2,
        adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
        label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    public RoboGuicePluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
        this(markerManager, metadata, ByteString.EMPTY);
    }

    /**
     * Unknown fields keep tags that this class does not recognise, so re-encoding a decoded
     * message keeps them. The required fields are not checked here, only in Builder.build().
     */
    public RoboGuicePluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (!(other instanceof RoboGuicePluginData)) {
                return false;
            } else {
                RoboGuicePluginData o = (RoboGuicePluginData)other;
                // Unknown fields are compared too, so messages that differ only in unrecognised
                // tags are unequal; Internal.equals is used for each pair.
                return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.markerManager, o.markerManager) && Internal.equals(this.metadata, o.metadata);
            }
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not computed; each
        // field folds in as result * 37 + fieldHash, and a null field adds 0.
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
        // Each present field starts with ", " so that the separator can be handled in one place
        // afterwards.
        if (this.markerManager != null) {
            builder.append(", markerManager=").append(this.markerManager);
        }

        if (this.metadata != null) {
            builder.append(", metadata=").append(this.metadata);
        }

        // The first two characters, the leading ", ", are replaced by the class prefix: ",
        // markerManager=A" becomes "RoboGuicePluginData{markerManager=A}".
        return builder.replace(0, 2, "RoboGuicePluginData{").append('}').toString();
    }

    /**
     * Mutable collector whose public fields redact assigns directly before calling build().
     */
    public static final class Builder extends Message.Builder<RoboGuicePluginData, Builder> {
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
        public RoboGuicePluginData build() {
            // Both fields must be set; the thrown exception names whichever one is null.
            if (this.markerManager != null && this.metadata != null) {
                return new RoboGuicePluginData(this.markerManager, this.metadata, this.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.markerManager, "markerManager", this.metadata, "metadata");
            }
        }
    }

    private static final class ProtoAdapter_RoboGuicePluginData extends ProtoAdapter<RoboGuicePluginData> {
        ProtoAdapter_RoboGuicePluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, RoboGuicePluginData.class);
        }

        @Override
        public int encodedSize(RoboGuicePluginData value) {
            // The size counts each tagged field plus the raw unknown bytes, matching exactly what
            // encode writes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager) + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RoboGuicePluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            // Unknown fields go last as raw bytes, after the two known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RoboGuicePluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage is returned to endMessage so the reader can check that
            // this nested message was fully consumed.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                // A value of -1 from nextTag marks the end of the message; build() then throws if
                // either required field never appeared.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        // If a tag appears more than once, the later value replaces the earlier
                        // one in the builder.
                        builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unknown tags are decoded with the raw codec for their wire encoding and
                        // kept for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        @Override
        public RoboGuicePluginData redact(RoboGuicePluginData value) {
            // The result is a new message with both nested values redacted by their own adapters
            // and the unknown fields removed.
            Builder builder = value.newBuilder();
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
}
