/*
 * Protobuf message holding two required strings, key and value, on the shaded Wire runtime.
 * Builder collects the fields, and build refuses to produce an instance unless both are set.
 * ADAPTER encodes instances and decodes bytes back through a fresh Builder, so input missing
 * either tag fails at build. Unknown tags met while decoding are stored with the instance and
 * emitted after the known fields when it is encoded again.
 */
package com.zt.jrebel.java.incremental;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.com.squareup.wire.WireField;
import com.zt.shaded.com.squareup.wire.internal.Internal;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class StringPair extends Message<StringPair, StringPair.Builder> {
    public static final ProtoAdapter<StringPair> ADAPTER = new ProtoAdapter_StringPair();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_VALUE = "";

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String key;

    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String value;

    public StringPair(String key, String value) {
        this(key, value, ByteString.EMPTY);
    }

    /**
     * Stores both strings as given. Unlike build, this constructor does not reject null.
     */
    public StringPair(String key, String value, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.key = key;
        this.value = value;
    }

    /**
     * Strings are immutable, so the builder can share them. Only the unknown fields need
     * re-adding.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.key = key;
        builder.value = value;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StringPair)) return false;
        StringPair o = (StringPair) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(key, o.key)
                && Internal.equals(value, o.value);
    }

    /**
     * The hash is cached in the inherited hashCode field, with 0 meaning unset. For example, with
     * unknown-field hash 0, key hash 1 and value hash 2, the result is (0*37+1)*37+2 = 39.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (key != null ? key.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (key != null) builder.append(", key=").append(key);
        if (value != null) builder.append(", value=").append(value);
        // The first ", " is overwritten by the type name. For example, key "a" and value "b" give
        // StringPair{key=a, value=b}.
        return builder.replace(0, 2, "StringPair{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<StringPair, Builder> {
        public String key;

        public String value;

        public Builder() {
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override public StringPair build() {
            // Both fields are required, and the exception names whichever of them is still null.
            if (key == null || value == null) {
                throw Internal.missingRequiredFields(key, "key", value, "value");
            }
            return new StringPair(key, value, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_StringPair extends ProtoAdapter<StringPair> {
        ProtoAdapter_StringPair() {
            super(FieldEncoding.LENGTH_DELIMITED, StringPair.class);
        }

        /**
         * The sum must equal what encode writes, including the raw unknown-field bytes.
         */
        @Override public int encodedSize(StringPair value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, StringPair value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
            writer.writeBytes(value.unknownFields());
        }

        @Override public StringPair decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // The loop ends when nextTag returns -1 at the end of this message. The begin token
            // must be passed back to endMessage.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A repeated tag overwrites the earlier value, so the last occurrence wins.
                    case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.value(ProtoAdapter.STRING.decode(reader)); break;
                    // Unknown tags are decoded raw by their wire encoding and kept, so a later
                    // encode writes them back.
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
         * Removes unknown fields only. Key and value pass through, and build rechecks that both
         * are present.
         */
        @Override public StringPair redact(StringPair value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
