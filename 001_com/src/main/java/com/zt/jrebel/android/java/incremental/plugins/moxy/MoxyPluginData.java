/*
 * Wire protobuf message holding the saved state of a MoxyPlugin: the annotation marker manager
 * (tag 1), the annotation metadata groups (tag 2) and the MVP class manager (tag 3), all required.
 * The Builder collects the fields, and build rejects any that are missing. ADAPTER writes the
 * three fields in tag order followed by any unknown fields. When reading, it loops over tags until
 * the message ends and keeps unrecognized tags as unknown fields, so they survive re-encoding.
 * equals and hashCode cover the unknown fields as well as the three known fields.
 */
package com.zt.jrebel.android.java.incremental.plugins.moxy;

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

public final class MoxyPluginData extends Message<MoxyPluginData, MoxyPluginData.Builder> {

    private static final long serialVersionUID = 0L;

    /**
     * Used by MoxyPlugin.deserialize to decode saved bytes and, through the Message base, by
     * encode when saving.
     */
    public static final ProtoAdapter<MoxyPluginData> ADAPTER = new ProtoAdapter_MoxyPluginData();

    /**
     * Tag numbers identify fields in stored bytes; changing one would make previously saved state
     * decode into the wrong field or fail.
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

    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData mvpClasses;

    public MoxyPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, MarkedClassData mvpClasses) {
        // Convenience form for new messages that carry no unknown fields.
        this(markerManager, metadata, mvpClasses, ByteString.EMPTY);
    }

    public MoxyPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata,
                          MarkedClassData mvpClasses, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
        this.mvpClasses = mvpClasses;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        builder.mvpClasses = mvpClasses;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MoxyPluginData)) {
            return false;
        }
        MoxyPluginData o = (MoxyPluginData) other;
        // Unknown fields take part, so two messages with equal known fields but different extra
        // data are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata)
                && Internal.equals(mvpClasses, o.mvpClasses);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks "not yet computed"; a hash that really works out to 0 is recomputed on every
        // call but gives the same value.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            result = result * 37 + (mvpClasses != null ? mvpClasses.hashCode() : 0);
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
        if (mvpClasses != null) {
            builder.append(", mvpClasses=").append(mvpClasses);
        }
        // Each present field is prefixed with ", ", and replace swaps the first separator for the
        // type name; for example, only metadata set gives "MoxyPluginData{metadata=...}", and no
        // field set gives "MoxyPluginData{}".
        return builder.replace(0, 2, "MoxyPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MoxyPluginData, Builder> {

        public MarkedClassData markerManager;

        public AnnotationMetaDataGroupsData metadata;

        public MarkedClassData mvpClasses;

        public Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder mvpClasses(MarkedClassData mvpClasses) {
            this.mvpClasses = mvpClasses;
            return this;
        }

        @Override
        public MoxyPluginData build() {
            // All three fields are required, so a message missing any of them cannot be built; the
            // exception names the null fields.
            if (markerManager == null
                    || metadata == null
                    || mvpClasses == null) {
                throw Internal.missingRequiredFields(
                        markerManager,"markerManager",
                        metadata, "metadata",
                        mvpClasses, "mvpClasses"
                );
            }
            return new MoxyPluginData(markerManager, metadata, mvpClasses, buildUnknownFields());
        }

    }

    private static final class ProtoAdapter_MoxyPluginData extends ProtoAdapter<MoxyPluginData> {
        ProtoAdapter_MoxyPluginData() {
            // The message is length-prefixed when embedded or written.
            super(FieldEncoding.LENGTH_DELIMITED, MoxyPluginData.class);
        }

        @Override
        public int encodedSize(MoxyPluginData value) {
            // Must equal the exact byte count that encode writes, since the size is written before
            // the message.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(3, value.mvpClasses)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MoxyPluginData value) throws IOException {
            // Fields are written in tag order, with unknown fields appended last.
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 3, value.mvpClasses);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MoxyPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token pairs with endMessage so that the reader stops at this message's end,
            // where nextTag returns -1.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.mvpClasses(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read using its own wire encoding and stored, so
                        // newer data survives a decode-and-encode cycle.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Input lacking any of the three tags fails here through the required-field check.
            return builder.build();
        }

        @Override
        public MoxyPluginData redact(MoxyPluginData value) {
            // Redaction is applied to each nested message, and the unknown fields are dropped;
            // this message has no fields of its own to redact.
            Builder builder = value.newBuilder();
            if (builder.markerManager != null) {
                builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            }
            if (builder.metadata != null) {
                builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            }
            if (builder.mvpClasses != null) {
                builder.mvpClasses = MarkedClassData.ADAPTER.redact(builder.mvpClasses);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
