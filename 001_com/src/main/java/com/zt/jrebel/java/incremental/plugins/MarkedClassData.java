/*
 * Protobuf message holding one repeated list of strings, globallyMarked, on the shaded Wire
 * runtime. The list is optional, so build has no required-field check, and an empty list encodes
 * to no bytes beyond any kept unknown fields. ADAPTER writes each element under tag 1 and decodes
 * by appending every tag-1 string to a fresh Builder. Unknown tags are kept and written back after
 * the list. HierarchyPluginData carries one instance of this type as its required markedClasses
 * field.
 */
package com.zt.jrebel.java.incremental.plugins;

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

public final class MarkedClassData extends Message<MarkedClassData, MarkedClassData.Builder> {
    public static final ProtoAdapter<MarkedClassData> ADAPTER = new ProtoAdapter_MarkedClassData();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> globallyMarked;

    public MarkedClassData(List<String> globallyMarked) {
        this(globallyMarked, ByteString.EMPTY);
    }

    /**
     * The stored list is an unmodifiable copy, so neither the caller nor a builder can change it
     * afterwards.
     */
    public MarkedClassData(List<String> globallyMarked, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.globallyMarked = Internal.immutableCopyOf("globallyMarked", globallyMarked);
    }

    /**
     * Copies the list into a new mutable one for the builder, so later builder edits leave this
     * instance untouched.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.globallyMarked = Internal.copyOf("globallyMarked", globallyMarked);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MarkedClassData)) return false;
        MarkedClassData o = (MarkedClassData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && globallyMarked.equals(o.globallyMarked);
    }

    /**
     * Lazily computed as u*37+v from the unknown-field hash u and list hash v, then cached in the
     * inherited hashCode field. A result of 0 is recomputed on each call.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + globallyMarked.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!globallyMarked.isEmpty()) builder.append(", globallyMarked=").append(globallyMarked);
        // With an empty list nothing is appended before replace, so the output is
        // MarkedClassData{}. Otherwise the leading ", " becomes the type name.
        return builder.replace(0, 2, "MarkedClassData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MarkedClassData, Builder> {
        public List<String> globallyMarked;

        public Builder() {
            globallyMarked = Internal.newMutableList();
        }

        /**
         * Stores the given list itself after checking for null elements. Build takes the copy.
         */
        public Builder globallyMarked(List<String> globallyMarked) {
            Internal.checkElementsNotNull(globallyMarked);
            this.globallyMarked = globallyMarked;
            return this;
        }

        @Override public MarkedClassData build() {
            return new MarkedClassData(globallyMarked, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_MarkedClassData extends ProtoAdapter<MarkedClassData> {
        ProtoAdapter_MarkedClassData() {
            super(FieldEncoding.LENGTH_DELIMITED, MarkedClassData.class);
        }

        @Override public int encodedSize(MarkedClassData value) {
            // Counts one tag plus a length-prefixed string per element. This must equal the bytes
            // encode writes.
            return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.globallyMarked)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, MarkedClassData value) throws IOException {
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.globallyMarked);
            writer.writeBytes(value.unknownFields());
        }

        @Override public MarkedClassData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Duplicates are kept: each occurrence of tag 1 appends, even if the string is
                    // already in the list.
                    case 1: builder.globallyMarked.add(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Unrecognized tags are read raw by their wire encoding and held in the
                        // builder, so encode emits them again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Only unknown fields are removed. The globallyMarked strings are kept.
         */
        @Override public MarkedClassData redact(MarkedClassData value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
