/*
 * A Wire protocol buffer message holding the saved state of the router plugin: marker-manager data
 * under tag 1 and annotation metadata groups under tag 2, both required. The Builder collects
 * fields, and build rejects a missing one. The nested adapter writes the fields in tag order
 * followed by any unrecognized bytes kept from decoding. It reads tags until the message ends,
 * keeping unknown tags so that re-encoding preserves them.
 */
package com.zt.jrebel.android.java.incremental.plugins.activityrouter;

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

final public class ActivityRouterPluginData extends
        Message<ActivityRouterPluginData, ActivityRouterPluginData.Builder> {

    /**
     * Used by ActivityRouterPlugin.deserialize to decode and, through Message, by encode() to
     * write.
     */
    public static final ProtoAdapter<ActivityRouterPluginData> ADAPTER = new ProtoAdapter_ActivityRouterPluginData();

    /**
     * Additional data for the {@link MarkedClassManager}
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markerManager;

    /**
     * Data to hold the {@link AnnotationMetaData} groups
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    private static final long serialVersionUID = 0L;

    public ActivityRouterPluginData(MarkedClassData markerManager,
            AnnotationMetaDataGroupsData metadata) {
        // Builds a message with no unknown fields.
        this(markerManager, metadata, ByteString.EMPTY);
    }

    /**
     * No null check here; required fields are enforced only in Builder.build, so values are taken
     * as given.
     */
    public ActivityRouterPluginData(MarkedClassData markerManager,
            AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    /**
     * Copies both fields and the unknown fields, so a modified copy keeps any unrecognized data.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ActivityRouterPluginData)) return false;
        ActivityRouterPluginData o = (ActivityRouterPluginData) other;
        // Unknown fields take part in equality, so two messages with equal known fields but
        // different extra tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata);
    }

    @Override public int hashCode() {
        // The hash is cached in the inherited field, with 0 meaning not yet computed; a hash that
        // really works out to 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        // Each present field appends ", name=value"; replace(0, 2, ...) swaps the leading ", " for
        // the class prefix. With both fields null the buffer is empty, the range is clamped, and
        // the result is "ActivityRouterPluginData{}".
        StringBuilder builder = new StringBuilder();
        if (markerManager != null) builder.append(", markerManager=").append(markerManager);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        return builder.replace(0, 2, "ActivityRouterPluginData{")
                .append('}')
                .toString();
    }

    /**
     * Mutable holder filled by decode, newBuilder or callers before build.
     */
    public static final class Builder
            extends Message.Builder<ActivityRouterPluginData, Builder> {
        /**
         * Additional data for the {@link MarkedClassManager}
         */
        public MarkedClassData markerManager;

        /**
         * Data to hold the {@link AnnotationMetaData} groups
         */
        public AnnotationMetaDataGroupsData metadata;

        public Builder() {
        }

        /**
         * Additional data for the {@link MarkedClassManager}
         */
        public Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        /**
         * Data to hold the {@link AnnotationMetaData} groups
         */
        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override public ActivityRouterPluginData build() {
            // Throws with the names of whichever required fields are missing.
            if (markerManager == null || metadata == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager", metadata,
                        "metadata");
            }
            return new ActivityRouterPluginData(markerManager, metadata, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ActivityRouterPluginData
            extends ProtoAdapter<ActivityRouterPluginData> {
        ProtoAdapter_ActivityRouterPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, ActivityRouterPluginData.class);
        }

        /**
         * Has to equal the number of bytes encode writes: the two tagged fields plus the raw
         * unknown bytes.
         */
        @Override public int encodedSize(ActivityRouterPluginData value) {
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, ActivityRouterPluginData value)
                throws IOException {
            // Writes tag 1, then tag 2, then the retained unknown bytes unchanged.
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            writer.writeBytes(value.unknownFields());
        }

        @Override public ActivityRouterPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the length-delimited body; nextTag returns -1
            // once it ends.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    }
                    // An unrecognized tag is read with the raw adapter for its wire encoding and
                    // kept, so it survives a decode and encode round trip.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws if either required tag was absent from the input.
            return builder.build();
        }

        /**
         * Redacts both nested messages and drops unknown fields; the required fields copied from
         * the value are kept for build.
         */
        @Override public ActivityRouterPluginData redact(ActivityRouterPluginData value) {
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
