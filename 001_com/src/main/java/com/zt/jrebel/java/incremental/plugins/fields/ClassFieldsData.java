/*
 * Defines a Wire protobuf message pairing a required class name (tag 1) with a repeated list of
 * FieldInfoData entries (tag 2), plus any unrecognised fields kept as raw bytes. ADAPTER.decode
 * reads tags into a mutable Builder and finishes with build(), which rejects a missing class name;
 * the message then holds an immutable list. newBuilder() turns a message back into a Builder for
 * edits. encodedSize() and encode() walk the same fields in the same order so the predicted size
 * matches the bytes written, and the hash code is cached after first use.
 */
package com.zt.jrebel.java.incremental.plugins.fields;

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

public final class ClassFieldsData extends Message<ClassFieldsData, ClassFieldsData.Builder> {
    public static final ProtoAdapter<ClassFieldsData> ADAPTER = new ProtoAdapter_ClassFieldsData();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_CLASSNAME = "";

    /**
     * Required field: build() rejects null, although the public constructors do not check it.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String className;

    /**
     * Each element is written as a separate tag-2 field, in list order.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.fields.FieldInfoData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<FieldInfoData> fields;

    public ClassFieldsData(String className, List<FieldInfoData> fields) {
        this(className, fields, ByteString.EMPTY);
    }

    public ClassFieldsData(String className, List<FieldInfoData> fields, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.className = className;
        // Stored as an immutable list so the message cannot change after construction, which the
        // hash caching in hashCode() relies on.
        this.fields = Internal.immutableCopyOf("fields", fields);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.className = className;
        // The builder needs its own mutable list because decode() and callers append to
        // builder.fields directly.
        builder.fields = Internal.copyOf("fields", fields);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ClassFieldsData)) return false;
        ClassFieldsData o = (ClassFieldsData) other;
        // Unknown fields count too, so messages with equal className and fields but different
        // unrecognised data are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(className, o.className)
                && fields.equals(o.fields);
    }

    @Override public int hashCode() {
        // hashCode is a cache field inherited from Message; 0 means not yet computed, so a true
        // result of 0 is recomputed each call. Example: unknown-field hash 1, className hash 2,
        // fields hash 3 gives (1*37+2)*37+3 = 1446.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (className != null ? className.hashCode() : 0);
            result = result * 37 + fields.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present part starts with ", "; replace(0, 2, ...) swaps the first one for the
        // prefix, so className Foo and no fields gives "ClassFieldsData{className=Foo}".
        if (className != null) builder.append(", className=").append(className);
        if (!fields.isEmpty()) builder.append(", fields=").append(fields);
        return builder.replace(0, 2, "ClassFieldsData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ClassFieldsData, Builder> {
        public String className;

        public List<FieldInfoData> fields;

        public Builder() {
            // Starts as an empty list rather than null so decode() can append to it directly.
            fields = Internal.newMutableList();
        }

        public Builder className(String className) {
            this.className = className;
            return this;
        }

        public Builder fields(List<FieldInfoData> fields) {
            // Rejects lists containing null elements; the given list itself is stored and is only
            // copied when build() creates the message.
            Internal.checkElementsNotNull(fields);
            this.fields = fields;
            return this;
        }

        @Override public ClassFieldsData build() {
            if (className == null) {
                // Decoding input without tag 1 also fails here, since decode() ends by calling
                // build().
                throw Internal.missingRequiredFields(className, "className");
            }
            return new ClassFieldsData(className, fields, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ClassFieldsData extends ProtoAdapter<ClassFieldsData> {
        ProtoAdapter_ClassFieldsData() {
            super(FieldEncoding.LENGTH_DELIMITED, ClassFieldsData.class);
        }

        @Override public int encodedSize(ClassFieldsData value) {
            // Sum of the tag-prefixed sizes of each part; must equal the byte count encode()
            // produces.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.className)
                    + FieldInfoData.ADAPTER.asRepeated().encodedSizeWithTag(2, value.fields)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, ClassFieldsData value) throws IOException {
            // Written in tag order 1 then 2, followed by the raw unknown-field bytes.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.className);
            FieldInfoData.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.fields);
            writer.writeBytes(value.unknownFields());
        }

        @Override public ClassFieldsData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A repeated tag 1 overwrites the earlier value, so the last one wins.
                    case 1: builder.className(ProtoAdapter.STRING.decode(reader)); break;
                    // Each tag-2 occurrence appends one decoded FieldInfoData, keeping wire order.
                    case 2: builder.fields.add(FieldInfoData.ADAPTER.decode(reader)); break;
                    default: {
                        // Unrecognised tags are kept raw so a later encode() writes them out
                        // again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public ClassFieldsData redact(ClassFieldsData value) {
            Builder builder = value.newBuilder();
            // Replaces each FieldInfoData with its redacted form; className stays as is and only
            // unknown fields are dropped.
            Internal.redactElements(builder.fields, FieldInfoData.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
