/*
 * Protobuf message holding a required string key and a repeated list of strings, built on the
 * shaded Wire runtime. Instances are immutable. Callers assemble one through Builder, whose build
 * enforces the key, while ADAPTER converts instances to and from wire bytes. Decoding feeds each
 * field into a fresh Builder and ends with build, so bytes lacking tag 1 fail to decode. Unknown
 * tags read during decoding are kept and written back after the known fields on encode, so a round
 * trip preserves them.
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
import java.util.List;

public final class StringListPair extends Message<StringListPair, StringListPair.Builder> {
    /**
     * Shared codec for this type. The WireField annotations below name the same tags it reads and
     * writes.
     */
    public static final ProtoAdapter<StringListPair> ADAPTER = new ProtoAdapter_StringListPair();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_KEY = "";

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String key;

    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> values;

    public StringListPair(String key, List<String> values) {
        this(key, values, ByteString.EMPTY);
    }

    /**
     * The key is stored as given, so a null key can come only through this constructor, not
     * through Builder.build. The list is stored as an unmodifiable copy, so later changes to the
     * caller's list do not show here.
     */
    public StringListPair(String key, List<String> values, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.key = key;
        this.values = Internal.immutableCopyOf("values", values);
    }

    /**
     * The builder gets a fresh mutable copy of values, so edits through it leave this instance
     * unchanged.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.key = key;
        builder.values = Internal.copyOf("values", values);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StringListPair)) return false;
        StringListPair o = (StringListPair) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(key, o.key)
                && values.equals(o.values);
    }

    /**
     * Caches the hash in the inherited hashCode field, where 0 means not yet computed, so a hash
     * that really is 0 is recomputed on every call. With unknown-field hash u, key hash k and list
     * hash v, the result is (u*37+k)*37+v.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (key != null ? key.hashCode() : 0);
            result = result * 37 + values.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (key != null) builder.append(", key=").append(key);
        if (!values.isEmpty()) builder.append(", values=").append(values);
        // Each present part starts with ", ", and replacing the first two characters swaps that
        // leading separator for the type name. With no key and an empty list the builder is empty
        // and replace just inserts, giving StringListPair{}.
        return builder.replace(0, 2, "StringListPair{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<StringListPair, Builder> {
        public String key;

        public List<String> values;

        public Builder() {
            values = Internal.newMutableList();
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /**
         * Keeps the caller's list itself after rejecting null elements. Later edits to that list
         * change what build copies.
         */
        public Builder values(List<String> values) {
            Internal.checkElementsNotNull(values);
            this.values = values;
            return this;
        }

        /**
         * Only key is required. An empty values list is valid.
         */
        @Override public StringListPair build() {
            if (key == null) {
                throw Internal.missingRequiredFields(key, "key");
            }
            return new StringListPair(key, values, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_StringListPair extends ProtoAdapter<StringListPair> {
        ProtoAdapter_StringListPair() {
            super(FieldEncoding.LENGTH_DELIMITED, StringListPair.class);
        }

        /**
         * Must agree byte for byte with encode. Each list element costs its own tag plus a
         * length-prefixed string, and an empty list adds nothing.
         */
        @Override public int encodedSize(StringListPair value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.values)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, StringListPair value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.values);
            writer.writeBytes(value.unknownFields());
        }

        @Override public StringListPair decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes. The token from beginMessage
            // must be handed back to endMessage after the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // If tag 1 appears more than once, the last value wins.
                    case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
                    // Each occurrence of tag 2 appends one element, keeping wire order.
                    case 2: builder.values.add(ProtoAdapter.STRING.decode(reader)); break;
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
         * Strips unknown fields only. Key and values are carried through unchanged, and build
         * rechecks the key.
         */
        @Override public StringListPair redact(StringListPair value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
