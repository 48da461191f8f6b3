/*
 * Holds three required nested records and turns them into and out of protobuf bytes with the Wire
 * runtime. Values are built through Builder, which refuses to finish while any of the three is
 * null. The nested adapter writes them under tags 1, 2 and 3 and reads them back through a
 * Builder. Tags it does not know are carried along as unknown fields, so a decode followed by an
 * encode writes them again. Fields are final; the only thing that changes after construction is
 * the hash cached in the inherited Message field.
 */
package com.zt.jrebel.android.java.incremental.plugins.storiosqllite;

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

public final class StorIOSQLLitePluginData extends Message<StorIOSQLLitePluginData, StorIOSQLLitePluginData.Builder> {
    /**
     * Shared codec for this type; the constructor hands it to Message, so inherited encoding and
     * decoding go through it.
     */
    public static final ProtoAdapter<StorIOSQLLitePluginData> ADAPTER = new ProtoAdapter_StorIOSQLLitePluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Field number 1 on the wire; REQUIRED here matches the null check in Builder.build, and the
     * constructors do not enforce it.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markerManager;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData tableMarker;
    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    /**
     * For values made in code: no unknown fields are attached.
     */
    public StorIOSQLLitePluginData(MarkedClassData markerManager, MarkedClassData tableMarker,AnnotationMetaDataGroupsData metadata) {
        this(markerManager, tableMarker,metadata, ByteString.EMPTY);
    }

    /**
     * Keeps the unknownFields it is given, so fields that decode read under unrecognized tags are
     * written again by encode. It does no null checks of its own; only Builder.build does.
     */
    public StorIOSQLLitePluginData(MarkedClassData markerManager, MarkedClassData tableMarker, AnnotationMetaDataGroupsData metadata , ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.tableMarker = tableMarker;
        this.metadata = metadata;
    }

    /**
     * Copies the three fields and the unknown bytes into a fresh Builder, so a changed copy can be
     * built without touching this instance.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.tableMarker = tableMarker;
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two values are equal only when their unknown-field bytes also match, so the same three
     * fields decoded with an extra unknown tag give an unequal value.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof StorIOSQLLitePluginData)) {
            return false;
        }
        StorIOSQLLitePluginData o = (StorIOSQLLitePluginData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markerManager, o.markerManager)
                && Internal.equals(tableMarker, o.tableMarker)
                && Internal.equals(metadata, o.metadata);
    }

    /**
     * Caches the result in the inherited hashCode field, where 0 marks it as not yet computed, so
     * a value whose hash really is 0 is recomputed on every call. Each step multiplies by 37 and
     * adds the next field's hash, using 0 for a null field.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
            result = result * 37 + (tableMarker != null ? tableMarker.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Each present field is written with a leading ", ", and then the first two characters are
     * swapped for the class name and brace. With only markerManager set to x, ", markerManager=x"
     * becomes "StorIOSQLLitePluginData{markerManager=x}". With no fields, the empty builder still
     * gives "StorIOSQLLitePluginData{}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (markerManager != null) builder.append(", markerManager=").append(markerManager);
        if (tableMarker != null) builder.append(", tableMarker=").append(tableMarker);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        return builder.replace(0, 2, "StorIOSQLLitePluginData{").append('}').toString();
    }

    /**
     * Length-delimited codec that maps the three fields to tags 1 to 3 and keeps any other tag as
     * a raw unknown field.
     */
    private static final class ProtoAdapter_StorIOSQLLitePluginData extends ProtoAdapter<StorIOSQLLitePluginData> {
        ProtoAdapter_StorIOSQLLitePluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, StorIOSQLLitePluginData.class);
        }

        /**
         * Must agree byte for byte with encode: the tagged size of each field plus the raw unknown
         * bytes, which encode appends unchanged.
         */
        @Override
        public int encodedSize(StorIOSQLLitePluginData value) {
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.tableMarker)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(3,value.metadata)
                    + value.unknownFields().size();
        }

        /**
         * Writes the known fields in tag order and then the saved unknown bytes, so unknown fields
         * always end up after the known ones, wherever they stood in the input.
         */
        @Override
        public void encode(ProtoWriter writer, StorIOSQLLitePluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.tableMarker);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 3,value.metadata);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public StorIOSQLLitePluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes. If a tag appears twice, the
            // later value replaces the earlier one in the builder.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.tableMarker(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    default:
                        // Any other tag is read with the adapter for its wire type and stored by
                        // number, so encode can write it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build throws when the input lacked tag 1, 2 or 3.
            return builder.build();
        }

        /**
         * Returns a copy in which each nested record has been redacted by its own adapter and all
         * unknown fields have been dropped.
         */
        @Override
        public StorIOSQLLitePluginData redact(StorIOSQLLitePluginData value) {
            Builder builder = value.newBuilder();
            if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            if (builder.tableMarker != null) builder.tableMarker = MarkedClassData.ADAPTER.redact(builder.tableMarker);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable collector used by decode and newBuilder; its fields are public and may be set
     * directly or through the chaining setters.
     */
    public static final class Builder extends Message.Builder<StorIOSQLLitePluginData, Builder> {

        public MarkedClassData markerManager;
        public MarkedClassData tableMarker;
        public AnnotationMetaDataGroupsData metadata;
        public Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Builder tableMarker(MarkedClassData tableMarker) {
            this.tableMarker = tableMarker;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata){
            this.metadata = metadata;
            return this;
        }


        @Override
        public StorIOSQLLitePluginData build() {
            // All three fields are required; Internal.missingRequiredFields reports the names of
            // those still null instead of producing a partial value.
            if (markerManager == null || tableMarker == null || metadata == null) {
                throw Internal.missingRequiredFields(markerManager, "markerManager",
                        tableMarker, "tableMarker",
                        metadata,"metadata");
            }
            return new StorIOSQLLitePluginData(markerManager, tableMarker,metadata, buildUnknownFields());
        }
    }
}
