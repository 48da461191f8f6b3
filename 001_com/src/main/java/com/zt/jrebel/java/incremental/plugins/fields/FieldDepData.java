/*
 * Defines a Wire protobuf message linking a required FieldInfoData key (tag 1) to a repeated list
 * of string entries (tag 2), plus unrecognised fields kept as raw bytes. ADAPTER.decode reads tags
 * into a mutable Builder and ends with build(), which rejects a missing key; the message keeps the
 * strings in an immutable list. newBuilder() reverses this for edits. encodedSize() and encode()
 * cover the same fields in the same order, and the hash code is cached once computed.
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

public final class FieldDepData extends Message<FieldDepData, FieldDepData.Builder> {
    public static final ProtoAdapter<FieldDepData> ADAPTER = new ProtoAdapter_FieldDepData();

    private static final long serialVersionUID = 0L;

    /**
     * Required field: build() throws when it is null, though the public constructors do not check
     * it.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.fields.FieldInfoData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final FieldInfoData key;

    /**
     * Each string is written as its own tag-2 field, preserving list order and duplicates.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> classes;

    public FieldDepData(FieldInfoData key, List<String> classes) {
        this(key, classes, ByteString.EMPTY);
    }

    public FieldDepData(FieldInfoData key, List<String> classes, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.key = key;
        // Held as an immutable list so the message cannot change after construction, which the
        // cached hash in hashCode() depends on.
        this.classes = Internal.immutableCopyOf("classes", classes);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.key = key;
        // The builder gets a mutable list because decode() and callers append to builder.classes
        // directly.
        builder.classes = Internal.copyOf("classes", classes);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FieldDepData)) return false;
        FieldDepData o = (FieldDepData) other;
        // Unknown fields take part in equality alongside key and classes.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(key, o.key)
                && classes.equals(o.classes);
    }

    @Override public int hashCode() {
        // hashCode is a cache inherited from Message; 0 means not yet computed, so a genuine
        // result of 0 is recomputed every call. Example: unknown-field hash 1, key hash 2, classes
        // hash 3 gives (1*37+2)*37+3 = 1446.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (key != null ? key.hashCode() : 0);
            result = result * 37 + classes.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present part starts with ", ", which replace(0, 2, ...) below turns into the
        // "FieldDepData{" prefix; a key alone gives "FieldDepData{key=...}".
        if (key != null) builder.append(", key=").append(key);
        if (!classes.isEmpty()) builder.append(", classes=").append(classes);
        return builder.replace(0, 2, "FieldDepData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FieldDepData, Builder> {
        public FieldInfoData key;

        public List<String> classes;

        public Builder() {
            // Starts as an empty list so decode() can add to it without a null check.
            classes = Internal.newMutableList();
        }

        public Builder key(FieldInfoData key) {
            this.key = key;
            return this;
        }

        public Builder classes(List<String> classes) {
            // Rejects a list with null elements; the list itself is stored as given until build()
            // makes the message's own copy.
            Internal.checkElementsNotNull(classes);
            this.classes = classes;
            return this;
        }

        @Override public FieldDepData build() {
            // Decoding input that lacks tag 1 fails here too, because decode() returns build().
            if (key == null) {
                throw Internal.missingRequiredFields(key, "key");
            }
            return new FieldDepData(key, classes, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_FieldDepData extends ProtoAdapter<FieldDepData> {
        ProtoAdapter_FieldDepData() {
            super(FieldEncoding.LENGTH_DELIMITED, FieldDepData.class);
        }

        @Override public int encodedSize(FieldDepData value) {
            // Sum of tagged sizes for key and each string plus the unknown-field bytes; must match
            // encode().
            return FieldInfoData.ADAPTER.encodedSizeWithTag(1, value.key)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.classes)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, FieldDepData value) throws IOException {
            // Written as tag 1, then one tag-2 field per string, then the raw unknown-field bytes.
            FieldInfoData.ADAPTER.encodeWithTag(writer, 1, value.key);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.classes);
            writer.writeBytes(value.unknownFields());
        }

        @Override public FieldDepData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A repeated tag 1 overwrites the earlier key, so the last occurrence wins.
                    case 1: builder.key(FieldInfoData.ADAPTER.decode(reader)); break;
                    // Each tag-2 occurrence appends one string, in wire order.
                    case 2: builder.classes.add(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Unrecognised tags are decoded raw and stored so encode() writes them
                        // back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public FieldDepData redact(FieldDepData value) {
            Builder builder = value.newBuilder();
            // Only the nested key is redacted; the classes strings are left unchanged and unknown
            // fields are cleared next.
            if (builder.key != null) builder.key = FieldInfoData.ADAPTER.redact(builder.key);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
