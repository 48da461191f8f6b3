/*
 * Defines the Wire protobuf message that persists RoomPlugin state: a required marker-manager
 * record (tag 1), required annotation metadata (tag 2) and a repeated list of module-to-DAO string
 * pairs (tag 3). RoomPlugin.toWire fills a Builder and encodes it, and RoomPlugin.deserialize
 * decodes bytes through ADAPTER. ADAPTER's decode loop feeds a Builder tag by tag and then calls
 * build, so a payload lacking tag 1 or 2 fails there. Unrecognised tags are kept as unknown fields
 * and written back on encode, so extra data survives a round trip.
 */
package com.zt.jrebel.android.java.incremental.plugins.room;

import com.zt.jrebel.java.incremental.StringListPair;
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
import java.util.List;

public final class RoomPluginData extends Message<RoomPluginData, RoomPluginData.Builder> {
    public static final ProtoAdapter<RoomPluginData> ADAPTER = new RoomPluginDataProtoAdapter();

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

    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> moduleDAOClasses;

    public RoomPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, List<StringListPair> moduleDAOClasses) {
        this(markerManager, metadata, moduleDAOClasses, ByteString.EMPTY);
    }

    public RoomPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, List<StringListPair> moduleDAOClasses, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
        // The list is stored as an immutable copy, so later changes to the caller's or builder's
        // list do not reach this message.
        this.moduleDAOClasses = Internal.immutableCopyOf("moduleDAOClasses", moduleDAOClasses);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        // The builder gets its own mutable copy, so edits made through it, as redact does, leave
        // this message unchanged.
        builder.moduleDAOClasses = Internal.copyOf("moduleDAOClasses", moduleDAOClasses);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RoomPluginData)) return false;
        RoomPluginData o = (RoomPluginData) other;
        // Unknown fields take part in equality: two messages with the same known fields but
        // different extra tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(metadata, o.metadata)
                && Internal.equals(moduleDAOClasses, o.moduleDAOClasses);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache inherited from Message where 0 means not yet computed; each part is
        // folded in as result * 37 + part, and a null list contributes 1 rather than 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            result = result * 37 + (moduleDAOClasses != null ? moduleDAOClasses.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (markerManager != null) builder.append(", markerManager=").append(markerManager);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        if (moduleDAOClasses != null) builder.append(", moduleDAOClasses=").append(moduleDAOClasses);
        // Every part starts with ", ", so replacing the first two characters yields
        // RoomPluginData{markerManager=..., ...}; with all fields null the builder is empty and
        // the result is RoomPluginData{}.
        return builder.replace(0, 2, "RoomPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RoomPluginData, Builder> {
        public MarkedClassData markerManager;

        public AnnotationMetaDataGroupsData metadata;

        public List<StringListPair> moduleDAOClasses;

        public Builder() {
            // Starting with a mutable list lets decode append pairs one at a time without going
            // through moduleDAOClasses(...).
            moduleDAOClasses = Internal.newMutableList();
        }

        public Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder moduleDAOClasses(List<StringListPair> moduleDAOClasses) {
            // A list holding a null element is rejected before it replaces the current one.
            Internal.checkElementsNotNull(moduleDAOClasses);
            this.moduleDAOClasses = moduleDAOClasses;
            return this;
        }

        @Override
        public RoomPluginData build() {
            // Only the two REQUIRED message fields are checked; an empty DAO list is valid.
            if (markerManager == null
                    || metadata == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager",
                        metadata, "metadata");
            }
            return new RoomPluginData(markerManager, metadata, moduleDAOClasses, buildUnknownFields());
        }
    }

    private static final class RoomPluginDataProtoAdapter extends ProtoAdapter<RoomPluginData> {
        RoomPluginDataProtoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, RoomPluginData.class);
        }

        @Override
        public int encodedSize(RoomPluginData value) {
            // The size must match exactly what encode writes: the three tagged fields plus the raw
            // unknown-field bytes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(3, value.moduleDAOClasses)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RoomPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            if (value.moduleDAOClasses != null) {
                StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.moduleDAOClasses);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RoomPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message. Repeated tag 3 entries accumulate,
            // while a second tag 1 or 2 overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.markerManager(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
                    case 3: builder.moduleDAOClasses.add(StringListPair.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // An unknown tag is decoded by its wire encoding alone and kept on the
                        // builder so encode can emit it again.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RoomPluginData redact(RoomPluginData value) {
            // Redaction works on a copy from newBuilder, redacts the nested messages and each list
            // element, and drops all unknown fields before rebuilding.
            Builder builder = value.newBuilder();
            if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            Internal.redactElements(builder.moduleDAOClasses, StringListPair.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
