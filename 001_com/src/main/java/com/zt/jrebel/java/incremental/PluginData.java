/*
 * Pairs a required string id with a required block of raw bytes as an immutable Wire protobuf
 * message, so binary content can travel under a string label. Construction goes through
 * Builder.build(), which rejects a missing id or payload. The adapter's decode fills a Builder
 * from tags 1 and 2, keeps any other tags as unknown fields, and finishes with build().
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

public final class PluginData extends Message<PluginData, PluginData.Builder> {
    public static final ProtoAdapter<PluginData> ADAPTER = new ProtoAdapter_PluginData();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_ID = "";
    public static final ByteString DEFAULT_DATA = ByteString.EMPTY;

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String id;

    /**
     * The payload is held as an okio ByteString, which is immutable, so holding the reference does
     * not open the bytes to later change.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#BYTES",
            label = WireField.Label.REQUIRED
    )
    public final ByteString data;

    public PluginData(String id, ByteString data) {
        this(id, data, ByteString.EMPTY);
    }

    public PluginData(String id, ByteString data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.data = data;
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = id;
        builder.data = data;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PluginData)) return false;
        PluginData o = (PluginData) other;
        // ByteString compares by content, so two payloads with the same bytes are equal even when
        // they are different objects.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(data, o.data);
    }

    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        // The payload is printed through ByteString.toString, not decoded as text.
        if (data != null) builder.append(", data=").append(data);
        return builder.replace(0, 2, "PluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<PluginData, Builder> {
        public String id;

        public ByteString data;

        public Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder data(ByteString data) {
            this.data = data;
            return this;
        }

        @Override public PluginData build() {
            // Only null fails: an empty ByteString or an empty id counts as present, so a record
            // with zero bytes of data still builds.
            if (id == null || data == null) {
                throw Internal.missingRequiredFields(id, "id", data, "data");
            }
            return new PluginData(id, data, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_PluginData extends ProtoAdapter<PluginData> {
        ProtoAdapter_PluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, PluginData.class);
        }

        @Override public int encodedSize(PluginData value) {
            // Both fields are always sized. An id of 3 characters and 10 data bytes give (1+1+3) +
            // (1+1+10) = 17 bytes before any unknown fields.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                    + ProtoAdapter.BYTES.encodedSizeWithTag(2, value.data)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, PluginData value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
            ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.data);
            writer.writeBytes(value.unknownFields());
        }

        @Override public PluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
                    // The payload is read as one length-prefixed block; a second tag 2 replaces
                    // the first payload rather than joining onto it.
                    case 2: builder.data(ProtoAdapter.BYTES.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws when tag 1 or tag 2 never appeared, so an incomplete record cannot be
            // decoded.
            return builder.build();
        }

        @Override public PluginData redact(PluginData value) {
            // Rebuilding still requires id and data; redaction only clears the unknown fields and
            // keeps the payload as it is.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
