/*
 * Defines a Wire protobuf message with no declared fields whose whole content is kept as unknown
 * fields. ADAPTER.decode collects each tag, its wire encoding and its value into a Builder, then
 * build() produces the message; encode() writes the stored bytes back as they were. newBuilder()
 * copies those bytes into a new Builder. Equality and hashing look at nothing but those bytes.
 */
package com.zt.jrebel.java.incremental.plugins.dagger;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class InjectionData extends Message<InjectionData, InjectionData.Builder> {
    /**
     * Codec for this type; each constructor passes it to the Message base.
     */
    public static final ProtoAdapter<InjectionData> ADAPTER = new ProtoAdapter_InjectionData();

    private static final long serialVersionUID = 0L;

    public InjectionData() {
        // No unknown fields, so the instance encodes to zero bytes.
        this(ByteString.EMPTY);
    }

    public InjectionData(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        // Seeds the builder with the current unknown fields so a rebuilt message stays equal to
        // this one.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof InjectionData)) return false;
        // Equality reduces to comparing the unknown-field bytes, the only content.
        return unknownFields().equals(((InjectionData) other).unknownFields());
    }

    @Override public int hashCode() {
        // Computed from the unknown-field bytes on every call, not cached.
        return unknownFields().hashCode();
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // Nothing is appended first, so replace(0, 2, ...) only inserts the prefix and the result
        // is always "InjectionData{}".
        return builder.replace(0, 2, "InjectionData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<InjectionData, Builder> {
        public Builder() {
        }

        @Override public InjectionData build() {
            return new InjectionData(buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_InjectionData extends ProtoAdapter<InjectionData> {
        ProtoAdapter_InjectionData() {
            super(FieldEncoding.LENGTH_DELIMITED, InjectionData.class);
        }

        @Override public int encodedSize(InjectionData value) {
            // Kept in step with encode(), which writes only the unknown-field bytes.
            return value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, InjectionData value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override public InjectionData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage is required by endMessage; nextTag signals the end of
            // this message with -1.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    default: {
                        // All tags fall through to this branch; each value is read by the raw
                        // adapter for its wire encoding and kept for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public InjectionData redact(InjectionData value) {
            Builder builder = value.newBuilder();
            // Clearing the unknown fields removes everything, so the redacted result is empty.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
