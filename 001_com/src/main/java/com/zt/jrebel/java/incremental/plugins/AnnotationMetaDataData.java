/*
 * Protobuf message carrying a single repeated list of declaration strings, on the shaded Wire
 * runtime. It has no required field, so build has no presence check and an empty list is a valid
 * instance. ADAPTER writes each list element under tag 1. Decoding appends every tag-1 string to a
 * fresh Builder in wire order, and unknown tags are kept and written back after the list on
 * encode. AnnotationMetaDataGroupsData nests instances of this type as its repeated values.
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

public final class AnnotationMetaDataData extends Message<AnnotationMetaDataData, AnnotationMetaDataData.Builder> {
    public static final ProtoAdapter<AnnotationMetaDataData> ADAPTER = new ProtoAdapter_AnnotationMetaDataData();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> declarations;

    public AnnotationMetaDataData(List<String> declarations) {
        this(declarations, ByteString.EMPTY);
    }

    /**
     * Keeps an unmodifiable copy of the list, so the instance cannot be changed through the
     * caller's list.
     */
    public AnnotationMetaDataData(List<String> declarations, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.declarations = Internal.immutableCopyOf("declarations", declarations);
    }

    /**
     * Gives the builder its own mutable copy of the list, so adding through it does not touch this
     * instance.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.declarations = Internal.copyOf("declarations", declarations);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AnnotationMetaDataData)) return false;
        AnnotationMetaDataData o = (AnnotationMetaDataData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && declarations.equals(o.declarations);
    }

    /**
     * Lazy hash cached in the inherited hashCode field. With unknown-field hash u and list hash v
     * it is u*37+v, and it is recomputed whenever that comes out as 0.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + declarations.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!declarations.isEmpty()) builder.append(", declarations=").append(declarations);
        // Replaces the leading ", " with the type name. With an empty list nothing was appended,
        // and the result is AnnotationMetaDataData{}.
        return builder.replace(0, 2, "AnnotationMetaDataData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AnnotationMetaDataData, Builder> {
        public List<String> declarations;

        public Builder() {
            declarations = Internal.newMutableList();
        }

        /**
         * Stores the given list by reference after rejecting null elements. Build makes the copy.
         */
        public Builder declarations(List<String> declarations) {
            Internal.checkElementsNotNull(declarations);
            this.declarations = declarations;
            return this;
        }

        @Override public AnnotationMetaDataData build() {
            return new AnnotationMetaDataData(declarations, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_AnnotationMetaDataData extends ProtoAdapter<AnnotationMetaDataData> {
        ProtoAdapter_AnnotationMetaDataData() {
            super(FieldEncoding.LENGTH_DELIMITED, AnnotationMetaDataData.class);
        }

        @Override public int encodedSize(AnnotationMetaDataData value) {
            // Each element is counted with its own tag, and an empty list contributes zero bytes.
            // This must match what encode writes.
            return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.declarations)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, AnnotationMetaDataData value) throws IOException {
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.declarations);
            writer.writeBytes(value.unknownFields());
        }

        @Override public AnnotationMetaDataData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Appends directly to the builder's list, which the Builder constructor
                    // created empty and mutable.
                    case 1: builder.declarations.add(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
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
         * Only unknown fields are dropped. Declarations survive redaction.
         */
        @Override public AnnotationMetaDataData redact(AnnotationMetaDataData value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
