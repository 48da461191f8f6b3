/*
 * Defines a Wire protobuf message with no declared fields. Decoding stores every field it meets as
 * an unknown field, and encoding writes those stored bytes back unchanged. ADAPTER.decode fills a
 * Builder field by field, build() wraps the collected unknown fields in an immutable message, and
 * newBuilder() turns a message back into a Builder. Equality and hashing depend only on those
 * unknown-field bytes.
 */
package com.zt.jrebel.java.incremental.plugins.dagger;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class DaggerComponentData extends Message<DaggerComponentData, DaggerComponentData.Builder> {
    /**
     * Shared codec for this type; each constructor passes it to the Message base class.
     */
    public static final ProtoAdapter<DaggerComponentData> ADAPTER = new ProtoAdapter_DaggerComponentData();

    private static final long serialVersionUID = 0L;

    public DaggerComponentData() {
        // Starts with no unknown fields, so encodedSize() reports zero bytes for such an instance.
        this(ByteString.EMPTY);
    }

    public DaggerComponentData(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        // Carries the retained unknown fields over, so calling build() on an unchanged builder
        // gives an equal message.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DaggerComponentData)) return false;
        // With no declared fields, two instances are equal exactly when their unknown-field bytes
        // match.
        return unknownFields().equals(((DaggerComponentData) other).unknownFields());
    }

    @Override public int hashCode() {
        // Recomputed on every call instead of being cached.
        return unknownFields().hashCode();
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // On an empty builder, replace(0, 2, ...) clamps the end to length 0 and only inserts the
        // prefix, so the result is always "DaggerComponentData{}".
        return builder.replace(0, 2, "DaggerComponentData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DaggerComponentData, Builder> {
        public Builder() {
        }

        @Override public DaggerComponentData build() {
            return new DaggerComponentData(buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DaggerComponentData extends ProtoAdapter<DaggerComponentData> {
        ProtoAdapter_DaggerComponentData() {
            super(FieldEncoding.LENGTH_DELIMITED, DaggerComponentData.class);
        }

        @Override public int encodedSize(DaggerComponentData value) {
            // Must agree with encode(): both count only the raw unknown-field bytes.
            return value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, DaggerComponentData value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override public DaggerComponentData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed to endMessage after the loop; nextTag
            // returns -1 once this message's bytes are consumed.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    default: {
                        // Every tag lands here: the wire encoding selects a raw adapter to read
                        // the value, and tag, encoding and value are kept for encode().
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public DaggerComponentData redact(DaggerComponentData value) {
            Builder builder = value.newBuilder();
            // Dropping the unknown fields leaves nothing, so redaction always yields an empty
            // message.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
