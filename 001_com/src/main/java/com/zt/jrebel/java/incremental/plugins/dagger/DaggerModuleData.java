/*
 * Defines a Wire protobuf message that declares no fields of its own and carries whatever it
 * decodes as opaque unknown fields. ADAPTER reads each tagged field into a Builder, build()
 * freezes those bytes into the message, and encode() writes them back verbatim. A decode followed
 * by an encode therefore keeps the content intact. Equality, hashing and redaction all act on
 * those bytes alone.
 */
package com.zt.jrebel.java.incremental.plugins.dagger;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class DaggerModuleData extends Message<DaggerModuleData, DaggerModuleData.Builder> {
    /**
     * Codec singleton; the constructors hand it to the Message superclass.
     */
    public static final ProtoAdapter<DaggerModuleData> ADAPTER = new ProtoAdapter_DaggerModuleData();

    private static final long serialVersionUID = 0L;

    public DaggerModuleData() {
        // Defaults to no unknown fields, so the encoded form is zero bytes long.
        this(ByteString.EMPTY);
    }

    public DaggerModuleData(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        // Copies the stored unknown fields into the fresh builder so nothing is lost when it is
        // rebuilt.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DaggerModuleData)) return false;
        // Only the unknown-field bytes can differ between instances, so they alone decide
        // equality.
        return unknownFields().equals(((DaggerModuleData) other).unknownFields());
    }

    @Override public int hashCode() {
        // No caching; the hash is derived from the unknown-field bytes each time.
        return unknownFields().hashCode();
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // The builder is empty, so replace(0, 2, ...) just inserts the prefix and the output is
        // always "DaggerModuleData{}".
        return builder.replace(0, 2, "DaggerModuleData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DaggerModuleData, Builder> {
        public Builder() {
        }

        @Override public DaggerModuleData build() {
            return new DaggerModuleData(buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DaggerModuleData extends ProtoAdapter<DaggerModuleData> {
        ProtoAdapter_DaggerModuleData() {
            // LENGTH_DELIMITED means this message is written with a length prefix when nested in
            // another message.
            super(FieldEncoding.LENGTH_DELIMITED, DaggerModuleData.class);
        }

        @Override public int encodedSize(DaggerModuleData value) {
            // Size equals exactly what encode() writes: the raw unknown-field bytes.
            return value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, DaggerModuleData value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override public DaggerModuleData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage must be paired with the same token; the loop stops when
            // nextTag returns -1.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    default: {
                        // With no known tags, every field is read through its encoding's raw
                        // adapter and stored so it can be re-emitted.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public DaggerModuleData redact(DaggerModuleData value) {
            Builder builder = value.newBuilder();
            // Clearing the unknown fields removes all content, giving an empty message.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
