/*
 * A Wire protocol buffer message with one set of marked classes, grouped annotation metadata and a
 * list of string-to-list pairs. Instances are immutable; they are changed by copying into a
 * Builder with newBuilder() and calling build(), which refuses a missing parcelerClasses or
 * metadata. The nested adapter writes the fields under tags 1 to 3 and reads them back by filling
 * a fresh Builder, so decoding applies the same required-field check. Unrecognized tags are kept
 * as unknown fields and written back unchanged.
 */
package com.zt.jrebel.android.java.incremental.plugins.parceler;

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

public final class ParcelerPluginData extends Message<ParcelerPluginData, ParcelerPluginData.Builder> {
    public static final ProtoAdapter<ParcelerPluginData> ADAPTER = new ProtoAdapter_ParcelerPluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers here are repeated as literals in encodedSize, encode and decode, so all four
     * must change together. REQUIRED is checked only in Builder.build(), while the constructors
     * accept null.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData parcelerClasses;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    /**
     * Each tag-3 entry on the wire is one element, kept in arrival order. The list is never null
     * on an instance, since equals and hashCode use it without a null check.
     */
    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> externalParcelClasses;

    public ParcelerPluginData(MarkedClassData parcelerClasses, AnnotationMetaDataGroupsData metadata, List<StringListPair> externalParcelClasses) {
        this(parcelerClasses, metadata, externalParcelClasses, ByteString.EMPTY);
    }

    /**
     * The list becomes a read-only copy through immutableCopyOf, which throws if the list itself
     * is null; the two message fields are stored as given.
     */
    public ParcelerPluginData(MarkedClassData parcelerClasses, AnnotationMetaDataGroupsData metadata, List<StringListPair> externalParcelClasses, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.parcelerClasses = parcelerClasses;
        this.metadata = metadata;
        this.externalParcelClasses = Internal.immutableCopyOf("externalParcelClasses", externalParcelClasses);
    }

    /**
     * The builder gets a mutable copy of the list so that redact can replace elements in place
     * without touching this instance; unknown fields come along so a rebuild keeps them.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.parcelerClasses = parcelerClasses;
        builder.metadata = metadata;
        builder.externalParcelClasses = Internal.copyOf("externalParcelClasses", externalParcelClasses);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ParcelerPluginData)) return false;
        ParcelerPluginData o = (ParcelerPluginData) other;
        // Unknown fields count toward equality, so matching known fields alone are not enough.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(parcelerClasses, o.parcelerClasses)
                && Internal.equals(metadata, o.metadata)
                && externalParcelClasses.equals(o.externalParcelClasses);
    }

    /**
     * The result is cached in the inherited hashCode field, with 0 meaning unset. For hashes u, p,
     * m, e of the unknown fields, parcelerClasses, metadata and the list, the value is
     * ((u*37+p)*37+m)*37+e, with a null field counting as 0.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (parcelerClasses != null ? parcelerClasses.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            result = result * 37 + externalParcelClasses.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        // Each present field adds ", name=value", and replace(0, 2, ...) turns the first separator
        // into "ParcelerPluginData{". With only metadata set, ", metadata=M" becomes
        // "ParcelerPluginData{metadata=M}", and an empty buffer gives "ParcelerPluginData{}".
        StringBuilder builder = new StringBuilder();
        if (parcelerClasses != null) builder.append(", parcelerClasses=").append(parcelerClasses);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        if (!externalParcelClasses.isEmpty()) builder.append(", externalParcelClasses=").append(externalParcelClasses);
        return builder.replace(0, 2, "ParcelerPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ParcelerPluginData, Builder> {
        public MarkedClassData parcelerClasses;

        public AnnotationMetaDataGroupsData metadata;

        public List<StringListPair> externalParcelClasses;

        /**
         * Starts with an empty mutable list so decode can append elements to it directly.
         */
        public Builder() {
            externalParcelClasses = Internal.newMutableList();
        }

        public Builder parcelerClasses(MarkedClassData parcelerClasses) {
            this.parcelerClasses = parcelerClasses;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Fails on null elements but stores the caller's list as is; build() copies it later.
         */
        public Builder externalParcelClasses(List<StringListPair> externalParcelClasses) {
            Internal.checkElementsNotNull(externalParcelClasses);
            this.externalParcelClasses = externalParcelClasses;
            return this;
        }

        @Override public ParcelerPluginData build() {
            // An empty list is allowed, but a null parcelerClasses or metadata throws, with the
            // missing names listed.
            if (parcelerClasses == null || metadata == null) {
                throw Internal.missingRequiredFields(parcelerClasses, "parcelerClasses", metadata, "metadata");
            }
            return new ParcelerPluginData(parcelerClasses, metadata, externalParcelClasses, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ParcelerPluginData extends ProtoAdapter<ParcelerPluginData> {
        ProtoAdapter_ParcelerPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, ParcelerPluginData.class);
        }

        /**
         * Must equal the byte count encode produces; a null field or empty list contributes 0, and
         * unknown fields add their raw length.
         */
        @Override public int encodedSize(ParcelerPluginData value) {
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.parcelerClasses)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
                    + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(3, value.externalParcelClasses)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, ParcelerPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.parcelerClasses);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.externalParcelClasses);
            writer.writeBytes(value.unknownFields());
        }

        @Override public ParcelerPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Loops until nextTag returns -1 at the message end. A repeated tag 1 or 2 keeps the
            // last value, and each tag 3 appends one element. Any other tag is decoded by the raw
            // adapter of its wire encoding and stored as an unknown field, so re-encoding keeps
            // it.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.parcelerClasses(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
                    case 3: builder.externalParcelClasses.add(StringListPair.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Building after endMessage makes input without tag 1 or 2 fail instead of giving a
            // partial message.
            return builder.build();
        }

        /**
         * Redacts a builder copy, leaving the given value untouched: nested messages and each list
         * element go through their own adapters, then unknown fields are dropped.
         */
        @Override public ParcelerPluginData redact(ParcelerPluginData value) {
            Builder builder = value.newBuilder();
            if (builder.parcelerClasses != null) builder.parcelerClasses = MarkedClassData.ADAPTER.redact(builder.parcelerClasses);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            Internal.redactElements(builder.externalParcelClasses, StringListPair.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
