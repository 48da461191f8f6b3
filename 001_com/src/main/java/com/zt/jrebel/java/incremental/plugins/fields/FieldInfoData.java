/*
 * Holds one field record as a Wire protobuf message made of three required strings under tags 1 to
 * 3: a name, a value and the class that declares it. Instances are immutable, so a change goes
 * through newBuilder, then edits on the Builder, then build, which refuses any null field. The
 * nested adapter writes the three strings in tag order and then any unknown bytes kept from
 * decoding. Its decode fills a Builder, so data read from the wire passes the same required-field
 * check.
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

public final class FieldInfoData extends Message<FieldInfoData, FieldInfoData.Builder> {
    /**
     * Every instance passes this to Message, and callers use it to encode and decode. It is the
     * first static, so it is set before any instance can exist.
     */
    public static final ProtoAdapter<FieldInfoData> ADAPTER = new ProtoAdapter_FieldInfoData();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_VALUE = "";
    public static final String DEFAULT_DECLARINGCLASS = "";

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String name;

    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String value;

    @WireField(
            tag = 3,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String declaringClass;

    /**
     * Has no unknown fields and no null check here, so only Builder.build enforces the required
     * fields.
     */
    public FieldInfoData(String name, String value, String declaringClass) {
        this(name, value, declaringClass, ByteString.EMPTY);
    }

    /**
     * Builder.build calls this with the unknown bytes collected during decode, so re-encoding
     * keeps tags this class does not know.
     */
    public FieldInfoData(String name, String value, String declaringClass, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.value = value;
        this.declaringClass = declaringClass;
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = name;
        builder.value = value;
        builder.declaringClass = declaringClass;
        // Copies the unknown fields over, so a copy made through the builder encodes to the same
        // bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FieldInfoData)) return false;
        FieldInfoData o = (FieldInfoData) other;
        // Unknown fields take part, so two messages with equal strings but different extra bytes
        // are unequal. Internal.equals is used for the strings as well, and the null checks in
        // hashCode and toString also cover null fields.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(name, o.name)
                && Internal.equals(value, o.value)
                && Internal.equals(declaringClass, o.declaringClass);
    }

    @Override public int hashCode() {
        // hashCode is the cache inherited from Message, where 0 means not yet computed, so a hash
        // that happens to be 0 is recomputed on each call. Fields combine as result*37+h, and a
        // null counts as 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            result = result * 37 + (declaringClass != null ? declaringClass.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (value != null) builder.append(", value=").append(value);
        if (declaringClass != null) builder.append(", declaringClass=").append(declaringClass);
        // Each part starts with ", ", and replace swaps those first two characters for the prefix.
        // So name=a, value=b gives FieldInfoData{name=a, value=b}. With all fields null the buffer
        // is empty and the result is FieldInfoData{}.
        return builder.replace(0, 2, "FieldInfoData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FieldInfoData, Builder> {
        public String name;

        public String value;

        public String declaringClass;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder declaringClass(String declaringClass) {
            this.declaringClass = declaringClass;
            return this;
        }

        @Override public FieldInfoData build() {
            // An empty string passes but null does not. Each value goes in with its field name, so
            // the error can report the missing ones together.
            if (name == null || value == null || declaringClass == null) {
                throw Internal.missingRequiredFields(name, "name", value, "value", declaringClass, "declaringClass");
            }
            return new FieldInfoData(name, value, declaringClass, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_FieldInfoData extends ProtoAdapter<FieldInfoData> {
        ProtoAdapter_FieldInfoData() {
            // LENGTH_DELIMITED is how this message is framed when it is nested inside another one.
            super(FieldEncoding.LENGTH_DELIMITED, FieldInfoData.class);
        }

        /**
         * Must agree byte for byte with encode. A string under tags 1 to 15 costs one key byte, a
         * length varint and its UTF-8 bytes, so a name of "ab" adds 1+1+2 = 4.
         */
        @Override public int encodedSize(FieldInfoData value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.declaringClass)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, FieldInfoData value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.declaringClass);
            // The unknown bytes go last, after the known tags, as data that is already encoded.
            writer.writeBytes(value.unknownFields());
        }

        @Override public FieldInfoData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must go back to endMessage, so that reading stays within
            // this message's length.
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message. A tag seen twice keeps its last
            // value, because each case overwrites the builder field.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.value(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.declaringClass(ProtoAdapter.STRING.decode(reader)); break;
                    // Tags other than 1 to 3 are read by their wire encoding and kept as unknown
                    // fields rather than failing the decode.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws from build when the input lacked any of the three tags.
            return builder.build();
        }

        @Override public FieldInfoData redact(FieldInfoData value) {
            // No field here is marked as redacted, so only the unknown fields are dropped and the
            // three strings pass through unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
