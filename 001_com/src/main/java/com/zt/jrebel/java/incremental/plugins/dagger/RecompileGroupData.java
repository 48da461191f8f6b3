/*
 * Defines a Wire protobuf message with no declared fields that round-trips whatever it decodes as
 * unknown fields. ADAPTER.decode stores each field's tag, encoding and value in a Builder, build()
 * makes an immutable message from them, and encode() writes the same bytes out again. newBuilder()
 * reverses build() for editing. Equality and hashing depend only on the stored bytes, and
 * redaction empties them.
 */
package com.zt.jrebel.java.incremental.plugins.dagger;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class RecompileGroupData extends Message<RecompileGroupData, RecompileGroupData.Builder> {
    /**
     * Singleton codec shared by all instances and given to the Message base by each constructor.
     */
    public static final ProtoAdapter<RecompileGroupData> ADAPTER = new ProtoAdapter_RecompileGroupData();

    private static final long serialVersionUID = 0L;

    public RecompileGroupData() {
        // Creates an instance with no unknown fields, which encodes to zero bytes.
        this(ByteString.EMPTY);
    }

    public RecompileGroupData(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        // Copies the retained unknown fields, so building straight away gives an equal message.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RecompileGroupData)) return false;
        // The unknown-field bytes are the only state, so comparing them is enough.
        return unknownFields().equals(((RecompileGroupData) other).unknownFields());
    }

    @Override public int hashCode() {
        // Not cached; derived from the unknown-field bytes on each call.
        return unknownFields().hashCode();
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // With an empty builder, replace(0, 2, ...) clamps to length 0 and inserts the prefix, so
        // output is always "RecompileGroupData{}".
        return builder.replace(0, 2, "RecompileGroupData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RecompileGroupData, Builder> {
        public Builder() {
        }

        @Override public RecompileGroupData build() {
            return new RecompileGroupData(buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_RecompileGroupData extends ProtoAdapter<RecompileGroupData> {
        ProtoAdapter_RecompileGroupData() {
            // Length-delimited wire type: when nested, this message is written as a
            // length-prefixed field.
            super(FieldEncoding.LENGTH_DELIMITED, RecompileGroupData.class);
        }

        @Override public int encodedSize(RecompileGroupData value) {
            // Must match encode(), which emits only the raw unknown-field bytes.
            return value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, RecompileGroupData value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override public RecompileGroupData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message; the loop then exits and endMessage
            // gets the token from beginMessage.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    default: {
                        // There are no known tags, so every field is decoded raw by its encoding's
                        // adapter and kept for encode().
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public RecompileGroupData redact(RecompileGroupData value) {
            Builder builder = value.newBuilder();
            // Redaction clears every unknown field and so returns an empty message.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
