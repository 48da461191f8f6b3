/*
 * Defines a Wire protobuf message with no declared fields; all content it decodes is kept as
 * unknown fields and re-emitted unchanged on encode. ADAPTER.decode feeds each field into a
 * Builder, build() creates the immutable message, and newBuilder() copies the bytes back into a
 * Builder for editing. Because no fields are declared, equality, hashing, size and redaction are
 * all computed from those unknown-field bytes alone.
 */
package com.zt.jrebel.java.incremental.plugins.dagger;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class RecompileGroupsData extends Message<RecompileGroupsData, RecompileGroupsData.Builder> {
    /**
     * Codec singleton; every constructor passes it to the Message base.
     */
    public static final ProtoAdapter<RecompileGroupsData> ADAPTER = new ProtoAdapter_RecompileGroupsData();

    private static final long serialVersionUID = 0L;

    public RecompileGroupsData() {
        // No unknown fields means this instance encodes to zero bytes.
        this(ByteString.EMPTY);
    }

    public RecompileGroupsData(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        // Carries over the unknown fields so the builder reproduces this message on build().
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RecompileGroupsData)) return false;
        // Two instances are equal exactly when their unknown-field bytes are equal.
        return unknownFields().equals(((RecompileGroupsData) other).unknownFields());
    }

    @Override public int hashCode() {
        // Recomputed each call from the unknown-field bytes rather than cached.
        return unknownFields().hashCode();
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // Since nothing is appended first, replace(0, 2, ...) just inserts the prefix, yielding
        // "RecompileGroupsData{}" every time.
        return builder.replace(0, 2, "RecompileGroupsData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RecompileGroupsData, Builder> {
        public Builder() {
        }

        @Override public RecompileGroupsData build() {
            return new RecompileGroupsData(buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_RecompileGroupsData extends ProtoAdapter<RecompileGroupsData> {
        ProtoAdapter_RecompileGroupsData() {
            super(FieldEncoding.LENGTH_DELIMITED, RecompileGroupsData.class);
        }

        @Override public int encodedSize(RecompileGroupsData value) {
            // Has to agree with encode(), which writes only the unknown-field bytes.
            return value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, RecompileGroupsData value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override public RecompileGroupsData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage's token must reach endMessage once nextTag returns -1 and the loop
            // ends.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    default: {
                        // Every field takes this path: its wire encoding selects a raw adapter to
                        // read the value, and the result is kept to be written back later.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public RecompileGroupsData redact(RecompileGroupsData value) {
            Builder builder = value.newBuilder();
            // Redaction drops all unknown fields, leaving an empty message.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
